package com.nornelin.module.service;

import com.nornelin.module.model.TLaborTeamEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 劳务企业
 */
public interface LaborService {
    /**
     * 获取劳务企业
     *
     * @param tLaborTeamEntity
     * @return
     */
    @POST("teams/list/all")
    Observable<Object> listTeams(@Body TLaborTeamEntity tLaborTeamEntity);
}
