package com.nornelin.module.service;

import com.nornelin.baselib.bean.TAreasEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 区域地址服务
 */
public interface LocationService {

    /**
     * 获取区域信息
     *
     * @param tAreasEntity
     * @return
     */
    @POST("areas/list/all")
    Observable<Object> listAreas(@Body TAreasEntity tAreasEntity);

}
