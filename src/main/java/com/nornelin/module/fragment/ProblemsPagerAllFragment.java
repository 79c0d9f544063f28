/*
 * A pager tab whose single override returns a fixed status key; everything else is inherited.
 */
package com.nornelin.module.fragment;

/**
 * 「全部」页签：列表类型 "all"，加载与刷新逻辑都在 ProblemsBasePagerFragment。
 */
public class ProblemsPagerAllFragment extends ProblemsBasePagerFragment {

    @Override
    public String getStatus() {
        return "all";
    }
}
