package com.nornelin.safety.service;

import com.nornelin.baselib.bean.SysDictEntity;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TMessageEntity;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 公共接口
 *
 */
public interface CommonService {

    //获取APK版本号
    @GET("open/version")
    Observable<Object> getApkVersion();

    //用户登录
    @POST("loginApp")
    Observable<Object> login(@Body SysUserEntity sysUserEntity);

    //微信登陆
    @POST("loginAndroidWithWx")
    Observable<Object> loginWithWx(@Body HashMap<String, Object> paras);

    //查询用户权限
    @POST("users/permissions")
    Observable<Object> getUserPermissions();

    //查询字典表
    @POST("dicts/list/all")
    Observable<Object> qryDictAll(@Body SysDictEntity filterEntity);

    //获取我的消息列表
    @POST("msg/list")
    Observable<Object> messageList(@Body TMessageEntity tMessageEntity);

    //获取我的消息未读消息数量
    @GET("msg/cnt")
    Observable<Object> messageCnt();

    //设置消息已读
    @POST("msg/read")
    Observable<Object> messageReadOne(@Body TMessageEntity tMessageEntity);

    //设置全部消息已读
    @POST("msg/read/all")
    Observable<Object> messageReadAll();

    //获取未输入签名数量（countersign）
    @GET("problem/countersign/unSignatureNum")
    Observable<Object> unSignatureNum();
}
