/*
 * Looks up the three views that TeamListCompanyViewActivity marks with @BindView and stores them
 * in its fields, after the base binding does its own lookups. unbind clears those fields before
 * delegating to the base unbind, and it may run only once.
 */
package com.nornelin.module.activity.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class TeamListCompanyViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TeamListCompanyViewActivity target;

  @UiThread
  public TeamListCompanyViewActivity_ViewBinding(TeamListCompanyViewActivity target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamListCompanyViewActivity_ViewBinding(TeamListCompanyViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class. The
    // quoted field name labels that error.
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.tree_view, "field 'container'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TeamListCompanyViewActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAll = null;
    target.empty = null;
    target.container = null;

    super.unbind();
  }
}
