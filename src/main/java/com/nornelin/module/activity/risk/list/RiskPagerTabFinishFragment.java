/*
 * Overrides getStatus with a constant, the only member this tab adds to its base fragment.
 */
package com.nornelin.module.activity.risk.list;

/**
 * 「已完工」页签：列表类型 "finish"，加载与刷新逻辑都在 RiskPagerBaseFragment。
 */
public class RiskPagerTabFinishFragment extends RiskPagerBaseFragment {

    @Override
    public String getStatus() {
        return "finish";
    }
}
