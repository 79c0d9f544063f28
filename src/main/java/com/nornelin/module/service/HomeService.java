/*
 * Declares the Retrofit calls behind a home dashboard: header figures for a company or a project,
 * weather, duty plans, progress, weekly problem rankings and chart data. Most calls are POST, a
 * few parameterless ones are GET, and each returns an RxJava Observable of Object that sends its
 * request on subscription.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.TDutyPlanEntity;
import com.nornelin.baselib.bean.TProblemsEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface HomeService {

    /**
     * 每周的分析
     *
     * @return
     */
    @POST("statistics/project/week/problem/topComparison/{projectId}")
    Observable<Object> projectProblemWeekCompare(@Path("projectId") String projectId, @Body TProblemsEntity form);

    /**
     * Has the same shape as projectProblemWeekCompare above, with projectId in the path and the
     * problem form in the body, but it targets the week top path rather than topComparison.
     */
    @POST("statistics/project/week/problem/top/{projectId}")
    Observable<Object> projectProblemWeekType(@Path("projectId") String projectId, @Body TProblemsEntity form);

    /**
     * 企业首页顶部信息
     *
     * @return
     */
    @POST("statistics/company/header")
    Observable<Object> getHeaderCompany();

    /**
     * 首页项目列表顶部信息
     *
     * @return
     */
    @POST("statistics/project/header")
    Observable<Object> getHeaderProject(@Body CommonForm commonForm);

    /**
     * 获取js定位后的天气
     *
     * @return
     */
    @POST("weather/current/all")
    Observable<Object> getHeaderWeather();

    /**
     * 首页值班信息
     *
     * @return
     */
    @POST("dutyPlans/list")
    Observable<Object> getHeaderDuty(@Body TDutyPlanEntity form);

    /**
     * 首页工程进度
     *
     * @return
     */
    @GET("progress/last")
    Observable<Object> getHeaderProgress();

    /**
     * 企业首页统计
     *
     * @return
     */
    @GET("dashboard/getTopData")
    Observable<Object> oneCompanyHeaderDetail();

    /**
     * Every chart call from here down POSTs a CommonForm. Paths ending in class back the Pie
     * methods and paths ending in line back the Line methods. The statistics/company and
     * statistics/project prefixes separate the company charts from the project charts.
     */
    @POST("statistics/company/problems/class")
    Observable<Object> getChartPieCompany(@Body CommonForm form);

    @POST("statistics/company/problems/line")
    Observable<Object> getChartLineCompany(@Body CommonForm form);

    @POST("statistics/company/project/problems/class")
    Observable<Object> companyGetChartPieProject(@Body CommonForm form);

    @POST("statistics/project/problems/class")
    Observable<Object> getChartPieProject(@Body CommonForm form);

    @POST("statistics/project/problems/line")
    Observable<Object> getChartLineProject(@Body CommonForm form);




}
