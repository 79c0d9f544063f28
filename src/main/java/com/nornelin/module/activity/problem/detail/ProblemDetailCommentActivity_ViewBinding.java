/*
 * Wires the activity's view fields to their layout ids and clears them again. The constructor
 * looks up each id in the source view, by default the window's decor view, and casts it to the
 * field's type. A missing or mistyped view fails at bind time with a message naming the field.
 * unbind clears every field once; a second call throws.
 */
package com.nornelin.module.activity.problem.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class ProblemDetailCommentActivity_ViewBinding implements Unbinder {
  private ProblemDetailCommentActivity target;

  @UiThread
  public ProblemDetailCommentActivity_ViewBinding(ProblemDetailCommentActivity target) {
    // The decor view holds the whole content tree, so every id set with setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemDetailCommentActivity_ViewBinding(ProblemDetailCommentActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null, so a layout without this id fails
    // here, not on first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTab = Utils.findRequiredViewAsType(source, R.id.page_tab, "field 'pageTab'", SmartTabLayout.class);
    target.toolbarShare = Utils.findRequiredViewAsType(source, R.id.toolbar_share, "field 'toolbarShare'", ImageView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.layoutPager = Utils.findRequiredViewAsType(source, R.id.layout_pager, "field 'layoutPager'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.bottomExitText = Utils.findRequiredViewAsType(source, R.id.bottom_exit_text, "field 'bottomExitText'", TextView.class);
    target.toCommentPage = Utils.findRequiredViewAsType(source, R.id.to_comment_page, "field 'toCommentPage'", LinearLayout.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemDetailCommentActivity target = this.target;
    // The target reference doubles as the bound state; clearing it first makes a repeated unbind
    // detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pageTab = null;
    target.toolbarShare = null;
    target.pager = null;
    target.layoutPager = null;
    target.bottomLayout = null;
    target.bottomExitText = null;
    target.toCommentPage = null;
    target.commentNum = null;
  }
}
