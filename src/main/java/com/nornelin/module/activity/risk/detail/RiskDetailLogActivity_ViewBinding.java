/*
 * Binds the activity's toolbar, tab strip, pager and floating buttons by looking up each id in a
 * root view and writing the view into the activity's fields, then nulls those fields on unbind.
 * Every lookup is required, so a missing id or a mismatched view type stops construction. unbind
 * may run only once and throws on a second call.
 */
package com.nornelin.module.activity.risk.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.baselib.widget.fab.FloatingActionButton;
import com.nornelin.baselib.widget.fab.FloatingActionMenu;
import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class RiskDetailLogActivity_ViewBinding implements Unbinder {
  private RiskDetailLogActivity target;

  /**
   * Uses the window's decor view as the root, so the layout must already be set on the activity
   * when this runs.
   */
  @UiThread
  public RiskDetailLogActivity_ViewBinding(RiskDetailLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskDetailLogActivity_ViewBinding(RiskDetailLogActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pageTab = Utils.findRequiredViewAsType(source, R.id.page_tab, "field 'pageTab'", SmartTabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.layoutPager = Utils.findRequiredViewAsType(source, R.id.layout_pager, "field 'layoutPager'", LinearLayout.class);
    target.singleFloatButton = Utils.findRequiredViewAsType(source, R.id.single_float_button, "field 'singleFloatButton'", FloatingActionButton.class);
    target.multipleFloatMenu = Utils.findRequiredViewAsType(source, R.id.multiple_float_menu, "field 'multipleFloatMenu'", FloatingActionMenu.class);
    target.multipleFloatButtonTop = Utils.findRequiredViewAsType(source, R.id.multiple_float_button_top, "field 'multipleFloatButtonTop'", FloatingActionButton.class);
    target.multipleFloatButtonBottom = Utils.findRequiredViewAsType(source, R.id.multiple_float_button_bottom, "field 'multipleFloatButtonBottom'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RiskDetailLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding counts as spent even if nulling the
    // fields were interrupted.
    this.target = null;

    // After this, every bound view field of the activity is null, and any later click handler or
    // RxBus callback that touches them gets null.
    target.toolbar = null;
    target.pageTab = null;
    target.pager = null;
    target.layoutPager = null;
    target.singleFloatButton = null;
    target.multipleFloatMenu = null;
    target.multipleFloatButtonTop = null;
    target.multipleFloatButtonBottom = null;
  }
}
