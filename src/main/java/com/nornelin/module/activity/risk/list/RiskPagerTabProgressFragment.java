/*
 * Overrides getStatus with a constant, the only member this tab adds to its base fragment.
 */
package com.nornelin.module.activity.risk.list;

/**
 * 「进行中」页签：列表类型 "progress"，加载与刷新逻辑都在 RiskPagerBaseFragment。
 */
public class RiskPagerTabProgressFragment extends RiskPagerBaseFragment {

    @Override
    public String getStatus() {
        return "progress";
    }
}
