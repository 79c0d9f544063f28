/*
 * Declares Retrofit calls for user lists, company and project tree statistics, and labor teams.
 * The two body-free tree queries use GET, while the other calls POST an entity or a CommonForm.
 * Each returns an RxJava Observable of Object.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.module.model.TLaborTeamEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

/**
 * projectTeamAll posts the same TLaborTeamEntity body to the same teams/list/all path as
 * LaborService.listTeams, so either interface reaches that endpoint.
 */
public interface UserService {


    /**
     * 获取相应账户信息
     *
     * @param sysUserForm
     * @return
     */
    @POST("users/list")
    Observable<Object> listUsers(@Body SysUserEntity sysUserForm);

    /**
     * 桌面端用户信息获取
     *
     * @param sysUserForm
     * @return
     */
    @POST("users/list/pc")
    Observable<Object> listPcUsers(@Body SysUserEntity sysUserForm);

    /**
     * 企业团队用户统计
     *
     * @return
     */
    @GET("statistics/company/project/laborTeam/tree")
    Observable<Object> companyProjectTeamTree();

    /**
     * 企业部门用户统计
     *
     * @return
     */
    @GET("statistics/company/project/userCount/tree")
    Observable<Object> companyProjectUserTree();

    /**
     * 劳务团队列表
     *
     * @return
     */
    @POST("teams/list/all")
    Observable<Object> projectTeamAll(@Body TLaborTeamEntity tLaborTeamEntity);
    /**
     * 项目部门
     *
     * @return
     */
    @POST("statistics/project/dept/tree")
    Observable<Object> projectDeptTree(@Body CommonForm commonForm);


}
