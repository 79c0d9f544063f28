/*
 * Connects NewProjectProblemActivity's tab strip and pager fields to their views by id, and nulls
 * them again on unbind. The superclass binds before these fields and unbinds after them.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 项目隐患
 */
public class NewProjectProblemActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NewProjectProblemActivity target;

    @UiThread
    public NewProjectProblemActivity_ViewBinding(NewProjectProblemActivity target) {
        // With no explicit root, views are searched in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewProjectProblemActivity_ViewBinding(NewProjectProblemActivity target, View source) {
        super(target, source);
        this.target = target;
        target.tlProblemWrap = Utils.findRequiredViewAsType(source, R.id.tl_problem_tab, "field 'tlProblemWrap'", SmartTabLayout.class);
        target.vpProblemPager = Utils.findRequiredViewAsType(source, R.id.vp_problem_pager, "field 'vpProblemPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        NewProjectProblemActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tlProblemWrap = null;
        target.vpProblemPager = null;

        super.unbind();
    }
}
