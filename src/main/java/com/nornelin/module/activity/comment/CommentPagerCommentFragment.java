/*
 * Gives the shared comment pager base fragment its fixed list-type key through the getStatus
 * override.
 */
package com.nornelin.module.activity.comment;

/**
 * 「我的评论」页签：列表类型 "comment"，加载与刷新逻辑都在 CommentPagerBaseFragment。
 */
public class CommentPagerCommentFragment extends CommentPagerBaseFragment {

    @Override
    public String getStatus() {
        return "comment";
    }
}
