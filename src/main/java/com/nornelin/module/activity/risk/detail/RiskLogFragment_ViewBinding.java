/*
 * Connects RiskLogFragment's seven view fields to the views with matching ids in the fragment's
 * inflated layout, and sets them back to null on unbind.
 */
package com.nornelin.module.activity.risk.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class RiskLogFragment_ViewBinding implements Unbinder {
  private RiskLogFragment target;

  @UiThread
  public RiskLogFragment_ViewBinding(RiskLogFragment target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and that class to exist; the quoted field name is
    // used in the error message when it does not.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", LinearLayout.class);
    target.logList = Utils.findRequiredViewAsType(source, R.id.log_list, "field 'logList'", RecyclerView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LinearLayout.class);
    target.logNumText = Utils.findRequiredViewAsType(source, R.id.log_num_text, "field 'logNumText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskLogFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call before the fields are
    // reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.empty = null;
    target.listLayout = null;
    target.logList = null;
    target.rlRefresh = null;
    target.scrollView = null;
    target.logNumText = null;
  }
}
