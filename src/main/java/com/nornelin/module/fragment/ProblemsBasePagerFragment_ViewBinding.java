/*
 * Wires the fragment's three view fields to their layout ids on construction and sets them back to
 * null on unbind.
 */
package com.nornelin.module.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class ProblemsBasePagerFragment_ViewBinding implements Unbinder {
  private ProblemsBasePagerFragment target;

  @UiThread
  public ProblemsBasePagerFragment_ViewBinding(ProblemsBasePagerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type, so
    // the layout must define all three.
    target.rvProblemList = Utils.findRequiredViewAsType(source, R.id.rv_problem_list, "field 'rvProblemList'", RecyclerView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemsBasePagerFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProblemList = null;
    target.rlRefresh = null;
    target.emptyView = null;
  }
}
