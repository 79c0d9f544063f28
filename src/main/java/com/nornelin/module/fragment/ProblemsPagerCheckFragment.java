/*
 * A pager tab whose single override returns a fixed status key; everything else is inherited.
 */
package com.nornelin.module.fragment;

/**
 * 「待复核」页签：列表类型 "check"，加载与刷新逻辑都在 ProblemsBasePagerFragment。
 */
public class ProblemsPagerCheckFragment extends ProblemsBasePagerFragment {

    @Override
    public String getStatus() {
        return "check";
    }
}
