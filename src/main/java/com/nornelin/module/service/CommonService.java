package com.nornelin.module.service;

import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.NvrBean;
import com.nornelin.module.model.SysLogEntity;
import com.nornelin.module.model.TIpcPresetEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 公共接口调用
 */
public interface CommonService {

    /**
     * 存储日志
     *
     * @return
     */
    @POST("logs/add")
    Observable<Object> saveLogs(@Body SysLogEntity logEntity);

    /**
     * 根据用户id获取用户信息
     *
     * @return
     */
    @GET("users/id/{id}")
    Observable<Object> getOneUserInfo(@Path("id") Long id);

    /**
     * 根据ipc获取单个ipc信息
     *
     * @param ipcBean
     * @return
     */
    @POST("getOneIpc")
    Observable<Object> getOneIpc(@Body IpcBean ipcBean);

    /**
     * 保存摄像头信息并绑定到NVR
     *
     * @param ipcBean
     * @return
     */
    @POST("saveIpc")
    Observable<Object> saveIpc(@Body IpcBean ipcBean);

    /**
     * 保存Nvr设备信息
     *
     * @param nvrBean
     * @return
     */
    @POST("saveNvr")
    Observable<Object> saveNvr(@Body NvrBean nvrBean);

    /**
     * 删除摄像头
     *
     * @param ipcBean
     * @return
     */
    @POST("deleteIpc")
    Observable<Object> deleteIpc(@Body IpcBean ipcBean);

    /**
     * 查询云台信息
     *
     * @param tIpcPresetEntity
     * @return
     */
    @POST("listByIpcId")
    Observable<Object> listByIpcId(@Body TIpcPresetEntity tIpcPresetEntity);

    /**
     * 保存云台
     *
     * @param tIpcPresetEntity
     * @return
     */
    @POST("save")
    Observable<Object> saveIpcPreset(@Body TIpcPresetEntity tIpcPresetEntity);

    /**
     * 删除云台
     *
     * @param tIpcPresetEntity
     * @return
     */
    @POST("deleteIpcPreset")
    Observable<Object> deleteIpcPreset(@Body TIpcPresetEntity tIpcPresetEntity);


}
