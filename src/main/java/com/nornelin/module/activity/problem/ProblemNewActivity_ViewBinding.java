/*
 * Binds ProblemNewActivity's fields after the base binding has run, and attaches a debounced click
 * listener to three views, each forwarding to the activity's onViewClicked. unbind reverses this
 * in order: it clears the fields, detaches the three listeners, and calls the base unbind last.
 * Each lookup is required, so a layout missing any of these IDs, or holding a view of the wrong
 * type, fails in the constructor with IllegalStateException.
 */
package com.nornelin.module.activity.problem;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;
import com.nornelin.module.widget.AmountView;

public class ProblemNewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProblemNewActivity target;

  /**
   * These three view fields keep the clicked views so unbind can remove their listeners later.
   */
  private View view2131428310;

  private View view2131427593;

  private View view2131427392;

  @UiThread
  public ProblemNewActivity_ViewBinding(ProblemNewActivity target) {
    // The decor view is used as the root so that lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemNewActivity_ViewBinding(final ProblemNewActivity target, View source) {
    // The base binding goes first, so inherited fields are set before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    // The description string goes into the exception message, so a missing view can be traced to
    // its field.
    target.processPersonValue = Utils.findRequiredViewAsType(source, R.id.process_person_value, "field 'processPersonValue'", SuperTextView.class);
    target.notifyPersonValue = Utils.findRequiredViewAsType(source, R.id.notify_person_value, "field 'notifyPersonValue'", SuperTextView.class);
    target.expireDate = Utils.findRequiredViewAsType(source, R.id.expire_date, "field 'expireDate'", SuperTextView.class);
    target.workTeamValue = Utils.findRequiredViewAsType(source, R.id.work_team, "field 'workTeamValue'", SuperTextView.class);
    target.workTeamId = Utils.findRequiredViewAsType(source, R.id.work_team_id, "field 'workTeamId'", TextView.class);
    target.projectId = Utils.findRequiredViewAsType(source, R.id.project_id, "field 'projectId'", TextView.class);
    target.taskAreasView = Utils.findRequiredViewAsType(source, R.id.task_areas, "field 'taskAreasView'", SuperTextView.class);
    target.riskPointView = Utils.findRequiredViewAsType(source, R.id.risk_point, "field 'riskPointView'", SuperTextView.class);
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", SuperTextView.class);
    // Each field name is used as it stands in the description string, so error messages match the
    // declared field.
    target.task_areasId = Utils.findRequiredViewAsType(source, R.id.task_areas_id, "field 'task_areasId'", TextView.class);
    target.riskPointIdText = Utils.findRequiredViewAsType(source, R.id.risk_point_id, "field 'riskPointIdText'", TextView.class);
    target.processPersonId = Utils.findRequiredViewAsType(source, R.id.process_person_id, "field 'processPersonId'", TextView.class);
    target.ruleNameTextView = Utils.findRequiredViewAsType(source, R.id.rule_name, "field 'ruleNameTextView'", SuperTextView.class);
    target.ruleNameShowTextView = Utils.findRequiredViewAsType(source, R.id.rule_name_show, "field 'ruleNameShowTextView'", SuperTextView.class);
    target.ruleDetailLayout = Utils.findRequiredViewAsType(source, R.id.rule_detail_layout, "field 'ruleDetailLayout'", LinearLayout.class);
    target.problemDesc = Utils.findRequiredViewAsType(source, R.id.problem_desc, "field 'problemDesc'", EditText.class);
    target.problemRequire = Utils.findRequiredViewAsType(source, R.id.problem_require, "field 'problemRequire'", EditText.class);
    target.taskAreasDesc = Utils.findRequiredViewAsType(source, R.id.task_areas_desc, "field 'taskAreasDesc'", EditText.class);
    target.notifyPersonId = Utils.findRequiredViewAsType(source, R.id.notify_person_id, "field 'notifyPersonId'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", AmountView.class);
    target.forfeit = Utils.findRequiredViewAsType(source, R.id.forfeit, "field 'forfeit'", AmountView.class);
    target.problemPhotoListView = Utils.findRequiredViewAsType(source, R.id.problem_photo_list, "field 'problemPhotoListView'", RecyclerView.class);
    // The error text names the method, not a field, because this view is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.forfeit_view, "method 'onViewClicked'");
    view2131428310 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread re-enables it
    // after an earlier one, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share one handler, so onViewClicked must tell them apart by the clicked
        // view's ID.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.expire_date_view, "method 'onViewClicked'");
    view2131427593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The submit button uses the same debounced path, which keeps a quick double tap from reaching
    // the handler twice.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClicked'");
    view2131427392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProblemNewActivity target = this.target;
    // Setting target to null before clearing means a second unbind throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the activity no longer holds its views after unbinding.
    target.processPersonValue = null;
    target.notifyPersonValue = null;
    target.expireDate = null;
    target.workTeamValue = null;
    target.workTeamId = null;
    target.projectId = null;
    target.taskAreasView = null;
    target.riskPointView = null;
    target.projectName = null;
    target.task_areasId = null;
    target.riskPointIdText = null;
    target.processPersonId = null;
    target.ruleNameTextView = null;
    target.ruleNameShowTextView = null;
    target.ruleDetailLayout = null;
    target.problemDesc = null;
    target.problemRequire = null;
    target.taskAreasDesc = null;
    target.notifyPersonId = null;
    target.score = null;
    target.forfeit = null;
    target.problemPhotoListView = null;

    // The anonymous listeners capture target, so they are removed to keep the views from holding
    // the activity reachable.
    view2131428310.setOnClickListener(null);
    view2131428310 = null;
    view2131427593.setOnClickListener(null);
    view2131427593 = null;
    view2131427392.setOnClickListener(null);
    view2131427392 = null;

    // The base unbind runs last, mirroring the constructor, where the base binding ran first.
    super.unbind();
  }
}
