/*
 * Plugs a fixed list-type key into the shared pager base fragment through its getStatus override.
 */
package com.nornelin.module.activity.bulletin.list;

/**
 * 「相关公告的评论」页签：列表类型 "myBulletin"，加载与刷新逻辑都在 BulletinPagerBaseFragment。
 */
public class BulletinPagerMyBulletinFragment extends BulletinPagerBaseFragment {

    @Override
    public String getStatus() {
        return "myBulletin";
    }
}
