/*
 * Connects the fragment's three annotated fields to the views with ids rv_list, rl_refresh and
 * empty, and unbind sets them back to null. findRequiredViewAsType throws if a view is missing or
 * has another type.
 */
package com.nornelin.module.activity.bulletin.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class BulletinPagerBaseFragment_ViewBinding implements Unbinder {
  private BulletinPagerBaseFragment target;

  @UiThread
  public BulletinPagerBaseFragment_ViewBinding(BulletinPagerBaseFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinPagerBaseFragment target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.rlRefresh = null;
    target.emptyView = null;
  }
}
