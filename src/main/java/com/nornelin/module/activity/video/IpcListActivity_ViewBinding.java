/*
 * Butter Knife binding for IpcListActivity. It finds four views by id in the given root and
 * assigns them to the activity's fields, then clears them on unbind. The base binding handles the
 * inherited views.
 */
package com.nornelin.module.activity.video;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class IpcListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IpcListActivity target;

  @UiThread
  public IpcListActivity_ViewBinding(IpcListActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IpcListActivity_ViewBinding(IpcListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is missing or of another type, naming the field in the message.
    target.projectIpcRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_ipc_list, "field 'projectIpcRecyclerView'", RecyclerView.class);
    target.listRefresh = Utils.findRequiredViewAsType(source, R.id.list_refresh, "field 'listRefresh'", BGARefreshLayout.class);
    target.wrapLayout = Utils.findRequiredViewAsType(source, R.id.project_layout, "field 'wrapLayout'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    IpcListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectIpcRecyclerView = null;
    target.listRefresh = null;
    target.wrapLayout = null;
    target.empty = null;

    super.unbind();
  }
}
