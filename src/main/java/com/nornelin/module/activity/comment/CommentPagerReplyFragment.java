/*
 * Gives the shared comment pager base fragment its fixed list-type key through the getStatus
 * override.
 */
package com.nornelin.module.activity.comment;

/**
 * 「回复」页签：列表类型 "reply"，加载与刷新逻辑都在 CommentPagerBaseFragment。
 */
public class CommentPagerReplyFragment extends CommentPagerBaseFragment {

    @Override
    public String getStatus() {
        return "reply";
    }
}
