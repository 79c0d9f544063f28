/*
 * Looks up the three views that TeamListProjectViewActivity marks with @BindView and stores them
 * in its fields, after the base binding does its own lookups. unbind nulls those fields and then
 * calls the base unbind, and it throws if called a second time.
 */
package com.nornelin.module.activity.team;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class TeamListProjectViewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TeamListProjectViewActivity target;

  @UiThread
  public TeamListProjectViewActivity_ViewBinding(TeamListProjectViewActivity target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeamListProjectViewActivity_ViewBinding(TeamListProjectViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing or has the wrong class. The quoted field
    // name labels that error.
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
    target.teamListView = Utils.findRequiredViewAsType(source, R.id.team_list_view, "field 'teamListView'", ListView.class);
  }

  @Override
  public void unbind() {
    TeamListProjectViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a repeated unbind fails at the check
    // above.
    this.target = null;

    target.layoutAll = null;
    target.empty = null;
    target.teamListView = null;

    super.unbind();
  }
}
