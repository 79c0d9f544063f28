/*
 * A pager tab whose single override returns a fixed status key; everything else is inherited.
 */
package com.nornelin.module.fragment;

/**
 * 「我的」页签：列表类型 "allMine"，加载与刷新逻辑都在 ProblemsBasePagerFragment。
 */
public class ProblemsPagerAllMineFragment extends ProblemsBasePagerFragment {

    @Override
    public String getStatus() {
        return "allMine";
    }
}
