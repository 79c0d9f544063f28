/*
 * Binds RiskListActivity's three @BindView fields (tab strip, pager and toolbar project icon) to
 * views in the activity's layout and clears them again on unbind. Construction lets the base
 * BaseActivity_ViewBinding bind its own fields first, then looks up this class's views in the same
 * source view. Unbinding nulls this class's fields before handing over to the base class.
 */
package com.nornelin.module.activity.risk.list;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class RiskListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RiskListActivity target;

  @UiThread
  public RiskListActivity_ViewBinding(RiskListActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskListActivity_ViewBinding(RiskListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each view is required: a missing id or a view of another type fails binding here rather than
    // leaving the field null.
    target.riskTab = Utils.findRequiredViewAsType(source, R.id.risk_tab, "field 'riskTab'", SmartTabLayout.class);
    target.riskPager = Utils.findRequiredViewAsType(source, R.id.risk_pager, "field 'riskPager'", ViewPager.class);
    target.toolbarProject = Utils.findRequiredViewAsType(source, R.id.toolbar_project, "field 'toolbarProject'", IconView.class);
  }

  @Override
  public void unbind() {
    RiskListActivity target = this.target;
    // Unbinding twice is an error; target is cleared first so a second call reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.riskTab = null;
    target.riskPager = null;
    target.toolbarProject = null;

    super.unbind();
  }
}
