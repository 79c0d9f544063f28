/*
 * Links the activity's view fields to views in its layout by resource id and can later set them
 * back to null. Each lookup is required: a missing id or a view of the wrong type fails, and the
 * message names the field.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class BulletinDetailCommentActivity_ViewBinding implements Unbinder {
  private BulletinDetailCommentActivity target;

  @UiThread
  public BulletinDetailCommentActivity_ViewBinding(BulletinDetailCommentActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletinDetailCommentActivity_ViewBinding(BulletinDetailCommentActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found or the view cannot be cast. The text
    // passed in names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTab = Utils.findRequiredViewAsType(source, R.id.page_tab, "field 'pageTab'", SmartTabLayout.class);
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
    BulletinDetailCommentActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pageTab = null;
    target.pager = null;
    target.layoutPager = null;
    target.bottomLayout = null;
    target.bottomExitText = null;
    target.toCommentPage = null;
    target.commentNum = null;
  }
}
