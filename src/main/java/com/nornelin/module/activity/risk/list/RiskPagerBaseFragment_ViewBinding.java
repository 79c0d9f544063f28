/*
 * Binds the fragment's three view fields by id when constructed and clears them on unbind.
 * findRequiredViewAsType raises an error if a view is missing or has the wrong type, with the
 * quoted field name in the message.
 */
package com.nornelin.module.activity.risk.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class RiskPagerBaseFragment_ViewBinding implements Unbinder {
  private RiskPagerBaseFragment target;

  @UiThread
  public RiskPagerBaseFragment_ViewBinding(RiskPagerBaseFragment target, View source) {
    this.target = target;

    target.rvRiskList = Utils.findRequiredViewAsType(source, R.id.rv_risk_list, "field 'rvRiskList'", RecyclerView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskPagerBaseFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what lets the fragment's rlRefresh null check in onSuccess detect a
    // destroyed view.
    target.rvRiskList = null;
    target.rlRefresh = null;
    target.emptyView = null;
  }
}
