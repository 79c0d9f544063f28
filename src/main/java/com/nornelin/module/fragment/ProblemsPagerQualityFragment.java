/*
 * A pager tab whose single override returns a fixed status key; everything else is inherited.
 */
package com.nornelin.module.fragment;

/**
 * 「质量」页签：列表类型 "quality"，加载与刷新逻辑都在 ProblemsBasePagerFragment。
 */
public class ProblemsPagerQualityFragment extends ProblemsBasePagerFragment {

    @Override
    public String getStatus() {
        return "quality";
    }
}
