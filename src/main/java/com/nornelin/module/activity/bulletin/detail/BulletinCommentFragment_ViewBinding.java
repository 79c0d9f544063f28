/*
 * ButterKnife view binding for BulletinCommentFragment. The constructor, called when the fragment
 * binds its inflated view, finds each of seven views by id and assigns it to the fragment's
 * matching field. findRequiredViewAsType throws if a view is missing or has the wrong type, so a
 * layout mismatch fails at bind time rather than later. unbind nulls those same fields.
 */
package com.nornelin.module.activity.bulletin.detail;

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

public class BulletinCommentFragment_ViewBinding implements Unbinder {
  private BulletinCommentFragment target;

  @UiThread
  public BulletinCommentFragment_ViewBinding(BulletinCommentFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", LinearLayout.class);
    target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rvCommentList'", RecyclerView.class);
    target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LinearLayout.class);
    target.commentNumText = Utils.findRequiredViewAsType(source, R.id.comment_num_text, "field 'commentNumText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletinCommentFragment target = this.target;
    // A second unbind is an error because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first so the binding no longer holds the fragment.
    this.target = null;

    target.loading = null;
    target.empty = null;
    target.listLayout = null;
    target.rvCommentList = null;
    target.rlRefresh = null;
    target.scrollView = null;
    target.commentNumText = null;
  }
}
