/*
 * Connects NewVideoFragment's view fields to views found by id in its inflated layout, and clears
 * them again on unbind. The constructor looks up each of the ten views in source and stores it in
 * the matching field. A missing view, or one of the wrong type, fails with an exception naming the
 * field. unbind nulls every field and drops the target, so the fragment no longer holds the
 * layout's views.
 */
package com.nornelin.module.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class NewVideoFragment_ViewBinding implements Unbinder {
  private NewVideoFragment target;

  /**
   * Must run on the main thread after the layout is inflated, since every lookup here is required.
   */
  @UiThread
  public NewVideoFragment_ViewBinding(NewVideoFragment target, View source) {
    this.target = target;

    target.projectIpcRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_ipc_list, "field 'projectIpcRecyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.wrapLayout = Utils.findRequiredViewAsType(source, R.id.project_layout, "field 'wrapLayout'", LinearLayout.class);
    target.listRefresh = Utils.findRequiredViewAsType(source, R.id.list_refresh, "field 'listRefresh'", BGARefreshLayout.class);
    target.jituanLayout = Utils.findRequiredViewAsType(source, R.id.jituan_layout, "field 'jituanLayout'", LinearLayout.class);
    target.jituanTreeView = Utils.findRequiredViewAsType(source, R.id.jituan_tree_view, "field 'jituanTreeView'", ViewGroup.class);
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
    target.gongsiLayout = Utils.findRequiredViewAsType(source, R.id.gongsi_layout, "field 'gongsiLayout'", LinearLayout.class);
    target.gongsiListView = Utils.findRequiredViewAsType(source, R.id.gongsi_list_view, "field 'gongsiListView'", ListView.class);
  }

  /**
   * A second call throws, because target is cleared on the first; afterwards the fragment's view
   * fields are all null, so code that touches them must not run past this point.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectIpcRecyclerView = null;
    target.empty = null;
    target.emptyText = null;
    target.wrapLayout = null;
    target.listRefresh = null;
    target.jituanLayout = null;
    target.jituanTreeView = null;
    target.layoutAll = null;
    target.gongsiLayout = null;
    target.gongsiListView = null;
  }
}
