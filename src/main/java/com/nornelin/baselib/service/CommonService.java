/*
 * Retrofit API interface: each method POSTs to a path relative to the client's base URL and
 * returns an Observable that emits the untyped response body.
 */
package com.nornelin.baselib.service;

import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.UploadFile;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * @Description 基础服务类
 */
public interface CommonService {

    @POST("loginApp")
    Observable<Object> login(@Body SysUserEntity user);

    @POST("loginAppWithQrcode")
    Observable<Object> loginWithQrcode(@Body SysUserEntity user);

    /**
     * Multipart upload of one part whose name and content type come from the given Part.
     */
    @Multipart
    @POST("upload/imageR")
    Observable<Object> uploadSingleImg(@Part MultipartBody.Part file);

    @POST("upload/qnToken")
    Observable<Object> getUploadToken(@Body UploadFile uploadFile);


    /**
     * The plain String body is written by the configured converter.
     */
    @POST("getEzvizAccessToken")
    Observable<Object> getEzvizAccessToken(@Body String appKey);
}
