/*
 * Connects MessageActivity's view fields to the views of its layout and clears them again. The
 * one-argument constructor uses the window's decor view as the root. The two-argument constructor
 * first lets the base binding run, then looks up each id under source and casts the view to the
 * field's type. unbind nulls these fields before the base bindings are released. Because target is
 * cleared first, a second unbind throws IllegalStateException.
 */
package com.nornelin.safety.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity_ViewBinding;

public class MessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted text names the field in the error reported when a required view is missing from
    // source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.messageRecycleView = Utils.findRequiredViewAsType(source, R.id.message_recycle_view, "field 'messageRecycleView'", RecyclerView.class);
    target.messageRefresh = Utils.findRequiredViewAsType(source, R.id.message_refresh, "field 'messageRefresh'", BGARefreshLayout.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'layoutEmpty'", RelativeLayout.class);
    target.setAllRead = Utils.findRequiredViewAsType(source, R.id.setAllRead, "field 'setAllRead'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.messageRecycleView = null;
    target.messageRefresh = null;
    target.layoutEmpty = null;
    target.setAllRead = null;

    super.unbind();
  }
}
