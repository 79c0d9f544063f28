/*
 * Attaches the problem detail fragment's view fields to the views found under a given root view,
 * and later detaches them. The constructor looks up each view by its id, checks it against the
 * expected widget type and assigns it into the matching field of the fragment. unbind reverses
 * this by setting the same fields, and the stored target, back to null. Call the constructor once
 * after the fragment's layout exists and call unbind once when that layout goes away, because a
 * second unbind call throws.
 */
package com.nornelin.module.activity.problem.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allen.library.CircleImageView;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.fab.FloatingActionButton;
import com.nornelin.baselib.widget.fab.FloatingActionMenu;
import com.nornelin.module.R;

/**
 * Knows every view field of ProblemDetailFragment by name, so a field added to or renamed in the
 * fragment must be added or renamed here too, in both the constructor and unbind.
 */
public class ProblemDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null here is how unbind detects that
   * the bindings were already cleared.
   */
  private ProblemDetailFragment target;

  /**
   * Every lookup is a required one, so the root view must contain each id below with a view of the
   * listed type, or binding fails with an exception before the fragment can use any of its fields.
   */
  @UiThread
  public ProblemDetailFragment_ViewBinding(ProblemDetailFragment target, View source) {
    this.target = target;

    // The quoted text names the field only for the error message produced when the id is missing
    // or the view has another type.
    target.creatorImage = Utils.findRequiredViewAsType(source, R.id.creatorImage, "field 'creatorImage'", CircleImageView.class);
    target.problemCreator = Utils.findRequiredViewAsType(source, R.id.problem_creator, "field 'problemCreator'", TextView.class);
    target.problemTitle = Utils.findRequiredViewAsType(source, R.id.problem_title, "field 'problemTitle'", TextView.class);
    target.problemDept = Utils.findRequiredViewAsType(source, R.id.problem_dept, "field 'problemDept'", TextView.class);
    target.problemDesc = Utils.findRequiredViewAsType(source, R.id.problem_desc, "field 'problemDesc'", TextView.class);
    target.problemRules = Utils.findRequiredViewAsType(source, R.id.problem_rules, "field 'problemRules'", TextView.class);
    // The expand control is a custom IconView, not a TextView, so the layout entry for
    // problem_rules_expand must use that widget.
    target.problemRulesExpand = Utils.findRequiredViewAsType(source, R.id.problem_rules_expand, "field 'problemRulesExpand'", IconView.class);
    target.problemTeam = Utils.findRequiredViewAsType(source, R.id.problem_team, "field 'problemTeam'", TextView.class);
    target.problemTeamLayout = Utils.findRequiredViewAsType(source, R.id.problem_team_layout, "field 'problemTeamLayout'", LinearLayout.class);
    target.problemRisk = Utils.findRequiredViewAsType(source, R.id.problem_risk, "field 'problemRisk'", TextView.class);
    target.problemRiskLayout = Utils.findRequiredViewAsType(source, R.id.problem_risk_layout, "field 'problemRiskLayout'", LinearLayout.class);
    target.problemPrice = Utils.findRequiredViewAsType(source, R.id.problem_price, "field 'problemPrice'", TextView.class);
    target.problemScore = Utils.findRequiredViewAsType(source, R.id.problem_score, "field 'problemScore'", TextView.class);
    target.createImage = Utils.findRequiredViewAsType(source, R.id.create_image, "field 'createImage'", RoundImageView.class);
    // The field name differs from its id: createImageRecycler is bound to
    // problem_create_image_list.
    target.createImageRecycler = Utils.findRequiredViewAsType(source, R.id.problem_create_image_list, "field 'createImageRecycler'", RecyclerView.class);
    target.problemArea = Utils.findRequiredViewAsType(source, R.id.problem_area, "field 'problemArea'", TextView.class);
    target.layoutProblemCreate = Utils.findRequiredViewAsType(source, R.id.layout_problem_create, "field 'layoutProblemCreate'", LinearLayout.class);
    target.problemStatusRecyclerView = Utils.findRequiredViewAsType(source, R.id.problem_status_list, "field 'problemStatusRecyclerView'", RecyclerView.class);
    // The single button, the menu and the menu's two buttons are all bound, so the layout must
    // hold all four at once even if only one style is shown at a time.
    target.singleFloatButton = Utils.findRequiredViewAsType(source, R.id.single_float_button, "field 'singleFloatButton'", FloatingActionButton.class);
    target.multipleFloatMenu = Utils.findRequiredViewAsType(source, R.id.multiple_float_menu, "field 'multipleFloatMenu'", FloatingActionMenu.class);
    target.multipleFloatButtonTop = Utils.findRequiredViewAsType(source, R.id.multiple_float_button_top, "field 'multipleFloatButtonTop'", FloatingActionButton.class);
    target.multipleFloatButtonBottom = Utils.findRequiredViewAsType(source, R.id.multiple_float_button_bottom, "field 'multipleFloatButtonBottom'", FloatingActionButton.class);
    // The loading and empty containers are bound like any other view, so both must exist in the
    // layout as well.
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  /**
   * Must run at most once; subclasses that override it must call it because of the CallSuper
   * annotation.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProblemDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so even if a later step fails, another call is
    // rejected instead of repeating the work.
    this.target = null;

    // Dropping every view reference lets the fragment outlive its view hierarchy without holding
    // on to the old views.
    target.creatorImage = null;
    target.problemCreator = null;
    target.problemTitle = null;
    target.problemDept = null;
    target.problemDesc = null;
    target.problemRules = null;
    target.problemRulesExpand = null;
    target.problemTeam = null;
    target.problemTeamLayout = null;
    target.problemRisk = null;
    target.problemRiskLayout = null;
    target.problemPrice = null;
    target.problemScore = null;
    target.createImage = null;
    target.createImageRecycler = null;
    target.problemArea = null;
    target.layoutProblemCreate = null;
    target.problemStatusRecyclerView = null;
    target.singleFloatButton = null;
    target.multipleFloatMenu = null;
    target.multipleFloatButtonTop = null;
    target.multipleFloatButtonBottom = null;
    target.loading = null;
    target.empty = null;
  }
}
