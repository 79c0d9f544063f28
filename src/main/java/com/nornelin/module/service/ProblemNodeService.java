package com.nornelin.module.service;

import com.nornelin.module.model.TProjectProblemNodeEntity;
import com.nornelin.module.model.TQuestionRule;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 *  问题节点服务
 */
public interface ProblemNodeService {
    /**
     * 项目问题节点列表
     *
     * @param tProjectProblemNodeEntity
     * @return
     */
    @POST("project/problem/item")
    Observable<Object> listProjectProblemNode(@Body TProjectProblemNodeEntity tProjectProblemNodeEntity);

    /**
     * 检测规则列表
     *
     * @param tQuestionRule
     * @return
     */
    @POST("problem/rule/get/ruleTrees")
    Observable<Object> listProjectRule(@Body TQuestionRule tQuestionRule);

}
