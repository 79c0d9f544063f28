/*
 * Declares Retrofit calls for risks: listing them, reading a risk's detail and log, recalling or
 * publishing it, and saving a log entry. Each returns an RxJava Observable of Object.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.TRiskInfoEntity;
import com.nornelin.baselib.bean.TRiskLogEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface RiskService {
    @POST("risk/list")
    Observable<Object> listRisk(@Body TRiskInfoEntity tRiskInfoEntity);

    /**
     * The detail and log reads are GETs keyed only by riskId in the path; a riskId of "r1" gives
     * risk/info/detail/r1 and risk/info/log/r1.
     */
    @GET("risk/info/detail/{riskId}")
    Observable<Object> riskInfoDetail(@Path("riskId") String riskId);

    @GET("risk/info/log/{riskId}")
    Observable<Object> riskInfoLog(@Path("riskId") String riskId);

    /**
     * 回退
     *
     * @param riskId
     * @return
     */
    @POST("risk/recall/{riskId}")
    Observable<Object> riskRecall(@Path("riskId") String riskId);
    /**
     * 发布
     *
     * @param riskId
     * @return
     */
    @POST("risk/publish/{riskId}")
    Observable<Object> riskPublish(@Path("riskId") String riskId);


    /**
     * 保存风险的日志
     *
     * @param tRiskLogEntity
     * @return
     */
    @POST("risk/log/save")
    Observable<Object> riskLogSave(@Body TRiskLogEntity tRiskLogEntity);
}
