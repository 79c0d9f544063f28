/*
 * Plugs a fixed list-type key into the shared pager base fragment through its getStatus override.
 */
package com.nornelin.module.activity.bulletin.list;

/**
 * 「我的评论及回复」页签：列表类型 "comment"，加载与刷新逻辑都在 BulletinPagerBaseFragment。
 */
public class BulletinPagerCommentFragment extends BulletinPagerBaseFragment {

    @Override
    public String getStatus() {
        return "comment";
    }
}
