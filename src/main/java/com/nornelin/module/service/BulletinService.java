/*
 * Declares the bulletin endpoints of a Retrofit client. Retrofit builds the implementation at
 * runtime, and each method maps to one POST on a path relative to the client's base URL. Listing
 * unread or received bulletins, sending one, commenting, replying and recording a read are
 * separate calls, and this interface keeps no state between them. Every call returns an RxJava
 * Observable of Object, so the request runs only on subscription and callers must convert the
 * deserialized body themselves.
 */
package com.nornelin.module.service;

import com.nornelin.baselib.bean.BulletinSendVO;
import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.TBulletinReadlogEntity;
import com.nornelin.module.model.BulletinCommentEntity;
import com.nornelin.module.model.BulletinCommentReplyBo;
import com.nornelin.module.model.BulletinReplyEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Several methods send neither a body nor a path value, so the request built here carries no user
 * id. listBulletinComment puts bulletinId into the URL and sends the Page as the body.
 */
public interface BulletinService {
    /**
     * 根据用户id查询未读公告信息
     * @return
     */
    @POST("bulletininfo/pullUnReadBulletin")
    Observable<Object> getUnreadBulletins();

    /**
     * 根据用户id查询未读公告数量，包括公告接收人、抄送人
     * @return
     */
    @POST("bulletininfo/pullUnReadBulletinCount")
    Observable<Object> getUnreadBulletinCount();

    /**
     * 根据用户查询所有接受公告
     *
     * @return
     */
    @POST("bulletininfo/allOwnReceiverBulletin")
    Observable<Object> getAllOwnReceiverBulletins();

    /**
     * 保存公告
     * @param form
     * @return
     */
    @POST("bulletininfo/sendBulletin")
    Observable<Object> saveBulletininfo(@Body BulletinSendVO form);

    /**
     * 查询我的公共列表
     *
     * @return
     */
    @POST("bulletin/comment/my/list")
    Observable<Object> getAllMyBulletinCommentReply(@Body BulletinCommentReplyBo page);

    /**
     * 查询我收到的评论
     *
     * @return
     */
    @POST("bulletin/comment/my/bulletin/list")
    Observable<Object> getAllMyBulletinComment(@Body BulletinCommentReplyBo page);

    /**
     * 保存公告回复
     *
     * @return
     */
    @POST("bulletin/comment/reply")
    Observable<Object> saveBulletinReply(@Body BulletinReplyEntity tProblemReplyEntity);

    /**
     * 查询和我有关的评论
     *
     * @return
     */
    @POST("bulletin/comment/relatedToMe")
    Observable<Object> relatedToMeBulletinComment();


    /**
     * 保存公告评论
     *
     * @return
     */
    @POST("bulletin/comment/save")
    Observable<Object> saveBulletinComment(@Body BulletinCommentEntity commentEntity);

    /**
     * 查看对应公告的评论
     *
     * @return
     */
    @POST("bulletin/comment/list/{bulletinId}")
    Observable<Object> listBulletinComment(@Path("bulletinId") String bulletinId, @Body Page page);

    /**
     * 修改用户已经读取的公告的状态
     * @return
     */
    @POST("bulletinreadlog/save")
    Observable<Object> updateReadBulletinStatus(@Body TBulletinReadlogEntity form);


}
