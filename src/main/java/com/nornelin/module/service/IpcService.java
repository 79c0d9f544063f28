/*
 * Declares Retrofit POST calls for listing a project's cameras and renaming a camera, each
 * returning an RxJava Observable of Object that sends on subscription.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.TProjectInfoEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IpcService {
    /**
     * 获取项目摄像头列表
     *
     * @param ipcBean
     * @return
     */
    @POST("camera/project/show")
    Observable<Object> getProjectIpcList(@Body IpcBean ipcBean);

    /**
     * 获取项目摄像头列表
     *
     * @param tProjectInfoEntity
     * @return
     */
    @POST("dashboard/getOneProjectIpc")
    Observable<Object> getOneProjectIpc(@Body TProjectInfoEntity tProjectInfoEntity);
    /**
     * Posts the whole IpcBean, serialized by the client's converter; the parameter's name does not
     * change the body type.
     */
    @POST("camera/updateCameraName")
    Observable<Object> updateCameraName(@Body IpcBean tProjectInfoEntity);



}
