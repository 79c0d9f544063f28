/*
 * Fills NewProblemFragment's three view fields from its inflated layout and clears them in
 * unbind(). The constructor throws if an id is missing or the view has the wrong class. unbind()
 * must be called at most once, since a second call throws IllegalStateException.
 */
package com.nornelin.module.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class NewProblemFragment_ViewBinding implements Unbinder {
  private NewProblemFragment target;

  @UiThread
  public NewProblemFragment_ViewBinding(NewProblemFragment target, View source) {
    this.target = target;

    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_add_problem, "field 'floatingActionButton'", FloatingActionButton.class);
    target.tlProblemWrap = Utils.findRequiredViewAsType(source, R.id.tl_problem_tab, "field 'tlProblemWrap'", SmartTabLayout.class);
    target.vpProblemPager = Utils.findRequiredViewAsType(source, R.id.vp_problem_pager, "field 'vpProblemPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewProblemFragment target = this.target;
    // The null check together with the cleared target makes a repeated unbind fail loudly instead
    // of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatingActionButton = null;
    target.tlProblemWrap = null;
    target.vpProblemPager = null;
  }
}
