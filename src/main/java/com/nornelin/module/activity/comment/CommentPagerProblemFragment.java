/*
 * Plugs a fixed list-type key into the shared comment pager base fragment through its getStatus
 * override.
 */
package com.nornelin.module.activity.comment;

/**
 * 「相关隐患的评论」页签：列表类型 "problem"，加载与刷新逻辑都在 CommentPagerBaseFragment。
 */
public class CommentPagerProblemFragment extends CommentPagerBaseFragment {

    @Override
    public String getStatus() {
        return "problem";
    }
}
