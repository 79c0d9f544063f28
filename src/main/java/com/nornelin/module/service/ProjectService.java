/*
 * Declares Retrofit calls for project lists, the nearest-project lookup, project details and
 * managers, and the dashboard statistics. Inputs reach the server in one of three ways: a request
 * body, a path segment, or URL query parameters. getThrityDayNum and getProjectCloseAndOver, for
 * example, send id as a query value on a POST that has no body. Many dashboard calls take no input
 * at all. Each method returns an RxJava Observable of Object whose request starts on subscription.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.TProjectInfoEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 项目服务
 */
public interface ProjectService {
    /**
     * 项目列表
     *
     * @param tProjectInfoEntity
     * @return
     */
    @POST("project/list/all")
    Observable<Object> listProjects(@Body TProjectInfoEntity tProjectInfoEntity);

    /**
     * 本月项目问题情况
     *
     * @return
     */
    @POST("dashboard/getTotalProjectOrderByCompany")
    Observable<Object> getTotalProjectOrderByCompany();

    /**
     * 问题增长趋势
     *
     * @return
     */
    @POST("dashboard/getProblemSort")
    Observable<Object> getProblemTypeSNum();

    /**
     * 常见问题分析
     *
     * @return
     */
    @POST("dashboard/getSQProblemNum")
    Observable<Object> getProblemTypeNum();


    /**
     * Posts with neither a body nor parameters; like the other dashboard calls here, its reply
     * arrives as an untyped Object.
     */
    @POST("dashboard/getMap")
    Observable<Object> getMap();

    /**
     * 问题总体趋势
     *
     * @return
     */
    @POST("dashboard/getWeekProblems")
    Observable<Object> getProblemIncrease30();

    /**
     * 工程是否关闭
     *
     * @param id
     * @return
     */
    @POST("dashboard/getThrityDayNum")
    Observable<Object> getThrityDayNum(@Query("id") String id);

    /**
     * 项目问题解决情况
     *
     * @param id
     * @return
     */
    @POST("dashboard/getPieChart")
    Observable<Object> getProjectCloseAndOver(@Query("id") String id);

    /**
     * 项目信息
     *
     * @param pcid
     * @return
     */
    @GET("dashboard/getProjectInfo")
    Observable<Object> oneProjectCloseDelayDetail(@Query("pcid") String pcid);


    /**
     * 今日行程信息
     *
     * @return
     */
    @POST("dashboard/getTodayActivity")
    Observable<Object> getTodayActivity();

    /**
     * 工程类型统计
     *
     * @return
     */
    @POST("dashboard/getProjectType")
    Observable<Object> getProjectTypeNum();

    /**
     * 查询最近的项目
     *
     * @param tProjectInfoEntity
     * @return
     */
    @POST("project/nearest")
    Observable<Object> getNearestProjectInfo(@Body TProjectInfoEntity tProjectInfoEntity);

    /**
     * 查询未复查、已复查、已忽略问题总数
     *
     * @return
     */
    @POST("dashboard/totalPNum")
    Observable<Object> getTotalPNum();

    /**
     * 获取项目详情
     *
     * @param commonForm
     * @return
     */
    @POST("statistics/project/detail")
    Observable<Object> oneProjectDetail(@Body CommonForm commonForm);

    /**
     * 查询项目经理
     *
     * @param id
     * @return
     */
    @POST("project/manager/info/{id}")
    Observable<Object> getProjectManagerUserInfo(@Path("id") String id);


    /**
     * All four strings go into the query string in declared order and are URL-encoded, and
     * Retrofit drops null values. For example, start "0", length "10", projectId "p1" and a null
     * problemDesc give dashboard/qryProblemList?start=0&length=10&projectId=p1.
     */
    @POST("dashboard/qryProblemList")
    Observable<Object> qryProblemList(@Query("start") String start, @Query("length") String length,
                                      @Query("projectId") String projectId, @Query("problemDesc") String problemDesc);


}
