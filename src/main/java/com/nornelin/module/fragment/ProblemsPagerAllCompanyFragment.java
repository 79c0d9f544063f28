/*
 * A pager tab whose single override returns a fixed status key; everything else is inherited.
 */
package com.nornelin.module.fragment;

/**
 * 「全部（公司/集团）」页签：列表类型 "allall"，加载与刷新逻辑都在 ProblemsBasePagerFragment。
 */
public class ProblemsPagerAllCompanyFragment extends ProblemsBasePagerFragment {

    @Override
    public String getStatus() {
        return "allall";
    }
}
