/*
 * Declares the Retrofit calls of the quality-problem workflow: listing problems, reading one
 * problem and its status trail, creating one, then rejecting, editing, rechecking or solving it,
 * plus countersign listing, detail and result-image upload. Where paths match, the HTTP verb
 * selects the operation: POST problems creates, while GET and PATCH on problems/{problemId} read
 * and update one problem. State changes use PATCH with the problem id in the URL and the form in
 * the body. Every method returns an RxJava Observable of Object that sends its request on
 * subscription.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.module.model.TProblemCountersignEntity;
import com.nornelin.module.model.TProblemCountersignImageEntity;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 质量问题服务
 */
public interface ProblemService {

    /**
     * 项目问题列表
     *
     * @return
     */
    @POST("problems/list")
    Observable<Object> listProblems(@Body TProblemsEntity tProblemsEntity);

    /**
     * 项目问题列表--时间轴
     *
     * @return
     */
    @POST("problems/list/today")
    Observable<Object> listProblemsToday(@Body TProblemsEntity tProjectProblemEntity);

    /**
     * Reads one problem and sends no body; a problemId of "abc" yields GET problems/abc.
     */
    @GET("problems/{problemId}")
    Observable<Object> infoProblems(@Path("problemId") String problemId);

    /**
     * 项目问题详情--状态轨迹
     */
    @POST("problems/status/{problemId}")
    Observable<Object> listProblemsStatus(@Path("problemId") String problemId);

    /**
     * 保存问题
     *
     * @return
     */
    @POST("problems")
    Observable<Object> saveProblem(@Body TProblemsEntity tProblemsEntity);

    /**
     * 未复查问题列表
     *
     * @return
     */
    @POST("problems/undo")
    Observable<Object> listProblemUndo(@Body TProblemsEntity tProblemsEntity);




    /**
     * 驳回问题
     *
     * @return
     */
    @PATCH("problems/reject/{problemId}")
    Observable<Object> rejectProblem(@Path("problemId") String problemId, @Body TProblemsEntity tProblemsEntity);

    /**
     * 修改问题
     *
     * @return
     */
    @PATCH("problems/{problemId}")
    Observable<Object> updateProblem(@Path("problemId") String problemId, @Body TProblemsEntity tProblemsEntity);


    /**
     * 复核问题
     *
     * @return
     */
    @PATCH("problems/recheck/{problemId}")
    Observable<Object> recheckProblem(@Path("problemId") String problemId, @Body TProblemsEntity tProblemsEntity);

    /**
     * 解决问题
     *
     * @return
     */
    @PATCH("problems/solve/{problemId}")
    Observable<Object> solveProblem(@Path("problemId") String problemId, @Body TProblemsEntity tProblemsEntity);


     /**部门复核
     *
     * @return
     */
    @POST("problem/countersign/list")
    Observable<Object> listCountersign(@Body TProblemCountersignEntity tProblemCountersignEntity);

    @GET("problem/countersign/info/{id}")
    Observable<Object> infoCountersign(@Path("id") String problemCountersignId);


    /**
     * 上传结果图片
     *
     * @param tProblemCountersignEntity
     * @return
     */
    @PUT("problem/countersign/image/submit")
    Observable<Object> submitCountersign(@Body TProblemCountersignImageEntity tProblemCountersignEntity);

}
