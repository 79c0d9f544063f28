/*
 * Plugs a fixed list-type key into the shared pager base fragment through its getStatus override.
 */
package com.nornelin.module.activity.bulletin.list;

/**
 * 「公告列表」页签：列表类型 "bulletin"，加载与刷新逻辑都在 BulletinPagerBaseFragment。
 */
public class BulletinPagerBulletinFragment extends BulletinPagerBaseFragment {

    @Override
    public String getStatus() {
        return "bulletin";
    }
}
