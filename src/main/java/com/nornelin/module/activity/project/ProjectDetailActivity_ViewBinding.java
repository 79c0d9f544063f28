/*
 * Connects each of ProjectDetailActivity's 39 view fields to the view with its id under a root
 * view, and unbind sets all 39 back to null. The constructor runs the base binding first, then
 * assigns its own fields. unbind clears its own fields first, then calls the base unbind, so the
 * two steps mirror each other. Each lookup names the target field, so a layout without a required
 * id, or with the wrong view type, fails when the activity binds rather than later as a null
 * field.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProjectDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private ProjectDetailActivity target;

  @UiThread
  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target) {
    // Without an explicit root, every id is searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectDetailActivity_ViewBinding(ProjectDetailActivity target, View source) {
    // The base binding must run first so the inherited fields are set before these ones.
    super(target, source);

    this.target = target;

    // Page-level views: the scrolling content, the loading layout and the empty-state layout.
    target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", NestedScrollView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);

    // Project summary views, each count TextView paired with the LinearLayout that holds it.
    target.projectName = Utils.findRequiredViewAsType(source, R.id.project_name, "field 'projectName'", TextView.class);
    target.projectType = Utils.findRequiredViewAsType(source, R.id.project_type, "field 'projectType'", ImageView.class);
    target.projectPerson = Utils.findRequiredViewAsType(source, R.id.project_person, "field 'projectPerson'", TextView.class);
    target.projectAddress = Utils.findRequiredViewAsType(source, R.id.project_address, "field 'projectAddress'", TextView.class);
    target.teamNum = Utils.findRequiredViewAsType(source, R.id.team_num, "field 'teamNum'", TextView.class);
    target.layoutTeam = Utils.findRequiredViewAsType(source, R.id.layout_team, "field 'layoutTeam'", LinearLayout.class);
    target.userNum = Utils.findRequiredViewAsType(source, R.id.user_num, "field 'userNum'", TextView.class);
    target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
    target.ipcNum = Utils.findRequiredViewAsType(source, R.id.ipc_num, "field 'ipcNum'", TextView.class);
    target.layoutIpc = Utils.findRequiredViewAsType(source, R.id.layout_ipc, "field 'layoutIpc'", LinearLayout.class);

    // Hidden-danger count TextViews, with a today figure for find, solve and check and a single
    // one for delay.
    target.findNum = Utils.findRequiredViewAsType(source, R.id.find_num, "field 'findNum'", TextView.class);
    target.findNumToday = Utils.findRequiredViewAsType(source, R.id.find_num_today, "field 'findNumToday'", TextView.class);
    target.solveNum = Utils.findRequiredViewAsType(source, R.id.solve_num, "field 'solveNum'", TextView.class);
    target.solveNumToday = Utils.findRequiredViewAsType(source, R.id.solve_num_today, "field 'solveNumToday'", TextView.class);
    target.checkNum = Utils.findRequiredViewAsType(source, R.id.check_num, "field 'checkNum'", TextView.class);
    target.checkNumToday = Utils.findRequiredViewAsType(source, R.id.check_num_today, "field 'checkNumToday'", TextView.class);
    target.delayNum = Utils.findRequiredViewAsType(source, R.id.delay_num, "field 'delayNum'", TextView.class);

    // The type breakdown is drawn with AAChartView, while the two pie views below use the PieChart
    // class.
    target.problemTypeLayout = Utils.findRequiredViewAsType(source, R.id.problem_type_layout, "field 'problemTypeLayout'", LinearLayout.class);
    target.chartProblemTypeCircle = Utils.findRequiredViewAsType(source, R.id.chart_problem_type_circle, "field 'chartProblemTypeCircle'", AAChartView.class);

    target.problemCircleLayout = Utils.findRequiredViewAsType(source, R.id.problem_circle_layout, "field 'problemCircleLayout'", LinearLayout.class);
    target.chartProblemClose = Utils.findRequiredViewAsType(source, R.id.chart_problem_close, "field 'chartProblemClose'", PieChart.class);
    target.chartProblemOver = Utils.findRequiredViewAsType(source, R.id.chart_problem_over, "field 'chartProblemOver'", PieChart.class);

    // Line-chart section: its title, container, chart and the left and right button layouts.
    target.chartLineTitle = Utils.findRequiredViewAsType(source, R.id.chart_line_title, "field 'chartLineTitle'", TextView.class);
    target.problemLineLayout = Utils.findRequiredViewAsType(source, R.id.problem_line_layout, "field 'problemLineLayout'", LinearLayout.class);
    target.chartProblemNumLine = Utils.findRequiredViewAsType(source, R.id.chart_problem_num_line, "field 'chartProblemNumLine'", AAChartView.class);
    target.chartLineButtonLeft = Utils.findRequiredViewAsType(source, R.id.chart_line_button_left, "field 'chartLineButtonLeft'", LinearLayout.class);
    target.chartLineButtonRight = Utils.findRequiredViewAsType(source, R.id.chart_line_button_right, "field 'chartLineButtonRight'", LinearLayout.class);

    // These snake_case names match the activity's own field names and must stay as spelled for the
    // assignment to compile.
    target.find_top_layout = Utils.findRequiredViewAsType(source, R.id.find_top_layout, "field 'find_top_layout'", LinearLayout.class);
    target.find_bottom_layout = Utils.findRequiredViewAsType(source, R.id.find_bottom_layout, "field 'find_bottom_layout'", LinearLayout.class);

    target.solve_top_layout = Utils.findRequiredViewAsType(source, R.id.solve_top_layout, "field 'solve_top_layout'", LinearLayout.class);
    target.solve_bottom_layout = Utils.findRequiredViewAsType(source, R.id.solve_bottom_layout, "field 'solve_bottom_layout'", LinearLayout.class);

    target.check_top_layout = Utils.findRequiredViewAsType(source, R.id.check_top_layout, "field 'check_top_layout'", LinearLayout.class);
    target.check_bottom_layout = Utils.findRequiredViewAsType(source, R.id.check_bottom_layout, "field 'check_bottom_layout'", LinearLayout.class);

    target.delay_layout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delay_layout'", LinearLayout.class);

    // Risk section container and its count view.
    target.riskLayout = Utils.findRequiredViewAsType(source, R.id.risk_layout, "field 'riskLayout'", LinearLayout.class);
    target.riskNum = Utils.findRequiredViewAsType(source, R.id.risk_num, "field 'riskNum'", TextView.class);
  }

  @Override
  public void unbind() {
    ProjectDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise write nulls into an activity that was
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means any later call sees the cleared state and throws.
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity keeps no view references
    // once unbound.
    target.layoutAll = null;
    target.loading = null;
    target.empty = null;

    target.projectName = null;
    target.projectType = null;
    target.projectPerson = null;
    target.projectAddress = null;
    target.teamNum = null;
    target.layoutTeam = null;
    target.userNum = null;
    target.layoutUser = null;
    target.ipcNum = null;
    target.layoutIpc = null;

    target.findNum = null;
    target.findNumToday = null;
    target.solveNum = null;
    target.solveNumToday = null;
    target.checkNum = null;
    target.checkNumToday = null;
    target.delayNum = null;

    target.problemTypeLayout = null;
    target.chartProblemTypeCircle = null;

    target.problemCircleLayout = null;
    target.chartProblemClose = null;
    target.chartProblemOver = null;

    target.chartLineTitle = null;
    target.problemLineLayout = null;
    target.chartProblemNumLine = null;
    target.chartLineButtonLeft = null;
    target.chartLineButtonRight = null;

    target.find_top_layout = null;
    target.find_bottom_layout = null;

    target.solve_top_layout = null;
    target.solve_bottom_layout = null;

    target.check_top_layout = null;
    target.check_bottom_layout = null;

    target.delay_layout = null;

    target.riskLayout = null;
    target.riskNum = null;

    // The base fields are cleared last, in reverse of the constructor's order.
    super.unbind();
  }
}
