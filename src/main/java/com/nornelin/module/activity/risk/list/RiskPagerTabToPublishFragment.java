/*
 * Overrides getStatus with a constant, the only member this tab adds to its base fragment.
 */
package com.nornelin.module.activity.risk.list;

/**
 * 「待发布」页签：列表类型 "toPublish"，加载与刷新逻辑都在 RiskPagerBaseFragment。
 */
public class RiskPagerTabToPublishFragment extends RiskPagerBaseFragment {

    @Override
    public String getStatus() {
        return "toPublish";
    }
}
