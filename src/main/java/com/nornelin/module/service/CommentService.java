/*
 * Declares Retrofit POST calls for comments and replies on problems. They cover deleting by id,
 * listing a problem's comments one page at a time, saving, and listing the current user's own
 * comments, problems and replies. Each call returns an RxJava Observable of Object whose request
 * starts when it is subscribed.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.TProblemCommentEntity;
import com.nornelin.baselib.bean.TProblemReplyEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The delete calls carry the id only in the URL and send no body; for example,
 * delProblemComment(42L) posts to comment/del/42. The three my-list methods differ only in their
 * path, and each takes a Page body.
 */
public interface CommentService {

    /**
     * 问题回复删除
     *
     * @return
     */
    @POST("comment/reply/del/{replyId}")
    Observable<Object> delProblemReply(@Path("replyId") Long replyId);

    /**
     * 问题评论删除
     *
     * @return
     */
    @POST("comment/del/{commentId}")
    Observable<Object> delProblemComment(@Path("commentId") Long commentId);

    /**
     * 某个问题的回复列表
     *
     * @return
     */
    @POST("comment/problem/list/{problemId}")
    Observable<Object> listProblemComment(@Path("problemId") String problemId, @Body Page page);

    /**
     * 保存问题回复
     *
     * @return
     */
    @POST("comment/reply")
    Observable<Object> saveProblemReply(@Body TProblemReplyEntity tProblemReplyEntity);

    /**
     * 保存问题评论
     *
     * @return
     */
    @POST("comment/save")
    Observable<Object> saveProblemComment(@Body TProblemCommentEntity commentEntity);


    /**
     * 查询我的评论列表
     *
     * @return
     */
    @POST("comment/my/list")
    Observable<Object> listMyComment(@Body Page page);

    /**
     * 查询我的问题列表
     *
     * @return
     */
    @POST("comment/my/problem/list")
    Observable<Object> listMyProblemComment(@Body Page page);

    /**
     * 查询我的回复的评论
     *
     * @return
     */
    @POST("comment/my/reply/list")
    Observable<Object> listMyReplyComment(@Body Page page);


    /**
     * 查询和我有关的评论
     *
     * @return
     */
    @POST("comment/relatedToMe")
    Observable<Object> commentRelatedToMe();

}
