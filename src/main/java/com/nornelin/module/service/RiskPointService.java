/*
 * Declares one Retrofit POST that lists risk points for a posted entity, returning an RxJava
 * Observable of Object.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.TRiskPointEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface RiskPointService {

    /**
     * 风险点列表
     *
     * @return
     */
    @POST("risk/point/list/all")
    Observable<Object> listAllRiskPoint(@Body TRiskPointEntity tRiskPointEntity);

}
