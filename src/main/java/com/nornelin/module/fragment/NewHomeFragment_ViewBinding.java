/*
 * Fills the view fields of NewHomeFragment from an inflated layout and clears them again later.
 * The constructor looks up each view by resource id in the given source view, checks its type and
 * stores it on the fragment. unbind() drops those references and the link to the fragment. The two
 * calls must come in order: construct once per inflated view, then unbind at most once, since a
 * second unbind throws.
 */
package com.nornelin.module.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.nornelin.baselib.widget.AAChartCoreLib.AAChartCreator.AAChartView;
import com.nornelin.module.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills. It is non-null from construction until the first
   * unbind() and null afterwards, which is how unbind() detects a repeated call.
   */
  private NewHomeFragment target;

  /**
   * Must run on the UI thread. source is the root of the fragment's inflated layout. Every lookup
   * below is required, so the layout must contain each id with a view of the stated class.
   */
  @UiThread
  public NewHomeFragment_ViewBinding(NewHomeFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws IllegalStateException when the id is missing or
    // the view has the wrong class. The quoted field name is used only in that error message, so a
    // layout change surfaces as a crash that names the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    // The counter text views and their "today" variants are bound one after another. Each id
    // matches its field name in snake case, so renaming a field here means renaming the id in the
    // layout too.
    target.userNum = Utils.findRequiredViewAsType(source, R.id.user_num, "field 'userNum'", TextView.class);
    target.cameraNum = Utils.findRequiredViewAsType(source, R.id.camera_num, "field 'cameraNum'", TextView.class);
    target.teamNum = Utils.findRequiredViewAsType(source, R.id.team_num, "field 'teamNum'", TextView.class);
    target.findNum = Utils.findRequiredViewAsType(source, R.id.find_num, "field 'findNum'", TextView.class);
    target.findNumToday = Utils.findRequiredViewAsType(source, R.id.find_num_today, "field 'findNumToday'", TextView.class);
    target.solveNum = Utils.findRequiredViewAsType(source, R.id.solve_num, "field 'solveNum'", TextView.class);
    target.solveNumToday = Utils.findRequiredViewAsType(source, R.id.solve_num_today, "field 'solveNumToday'", TextView.class);
    target.checkNum = Utils.findRequiredViewAsType(source, R.id.check_num, "field 'checkNum'", TextView.class);
    target.checkNumToday = Utils.findRequiredViewAsType(source, R.id.check_num_today, "field 'checkNumToday'", TextView.class);
    target.delayNum = Utils.findRequiredViewAsType(source, R.id.delay_num, "field 'delayNum'", TextView.class);
    target.problemTypeLayout = Utils.findRequiredViewAsType(source, R.id.problem_type_layout, "field 'problemTypeLayout'", LinearLayout.class);
    // The chart fields use the AAChartView widget from the base library, while the two pie charts
    // further down use MPAndroidChart's PieChart, so the fragment drives two different chart APIs.
    target.chartProblemTypeCircle = Utils.findRequiredViewAsType(source, R.id.chart_problem_type_circle, "field 'chartProblemTypeCircle'", AAChartView.class);
    target.problemLineLayout = Utils.findRequiredViewAsType(source, R.id.problem_line_layout, "field 'problemLineLayout'", LinearLayout.class);
    target.chartProblemNumLine = Utils.findRequiredViewAsType(source, R.id.chart_problem_num_line, "field 'chartProblemNumLine'", AAChartView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.dutyLayout = Utils.findRequiredViewAsType(source, R.id.duty_layout, "field 'dutyLayout'", LinearLayout.class);
    target.dutyRecycleView = Utils.findRequiredViewAsType(source, R.id.duty_recycle_view, "field 'dutyRecycleView'", RecyclerView.class);
    target.chartLineButtonLeft = Utils.findRequiredViewAsType(source, R.id.chart_line_button_left, "field 'chartLineButtonLeft'", LinearLayout.class);
    target.chartLineButtonRight = Utils.findRequiredViewAsType(source, R.id.chart_line_button_right, "field 'chartLineButtonRight'", LinearLayout.class);
    target.chartLineTitle = Utils.findRequiredViewAsType(source, R.id.chart_line_title, "field 'chartLineTitle'", TextView.class);
    // Bound as FloatingActionButton, so the view with this id must be that widget or a subclass of
    // it, or the lookup fails.
    target.toProject = Utils.findRequiredViewAsType(source, R.id.to_project, "field 'toProject'", FloatingActionButton.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.user_layout, "field 'userLayout'", LinearLayout.class);
    target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", LinearLayout.class);
    target.teamLayout = Utils.findRequiredViewAsType(source, R.id.team_layout, "field 'teamLayout'", LinearLayout.class);
    target.projectLayout = Utils.findRequiredViewAsType(source, R.id.project_layout, "field 'projectLayout'", LinearLayout.class);
    target.projectLayoutName = Utils.findRequiredViewAsType(source, R.id.project_layout_name, "field 'projectLayoutName'", TextView.class);
    target.projectNum = Utils.findRequiredViewAsType(source, R.id.project_num, "field 'projectNum'", TextView.class);
    target.riskLayout = Utils.findRequiredViewAsType(source, R.id.risk_layout, "field 'riskLayout'", LinearLayout.class);
    target.riskNum = Utils.findRequiredViewAsType(source, R.id.risk_num, "field 'riskNum'", TextView.class);
    // These snake_case fields are bound exactly like the camelCase ones. The quoted name must
    // match the field as written.
    target.find_top_layout = Utils.findRequiredViewAsType(source, R.id.find_top_layout, "field 'find_top_layout'", LinearLayout.class);
    target.find_bottom_layout = Utils.findRequiredViewAsType(source, R.id.find_bottom_layout, "field 'find_bottom_layout'", LinearLayout.class);
    target.solve_top_layout = Utils.findRequiredViewAsType(source, R.id.solve_top_layout, "field 'solve_top_layout'", LinearLayout.class);
    target.solve_bottom_layout = Utils.findRequiredViewAsType(source, R.id.solve_bottom_layout, "field 'solve_bottom_layout'", LinearLayout.class);
    target.check_top_layout = Utils.findRequiredViewAsType(source, R.id.check_top_layout, "field 'check_top_layout'", LinearLayout.class);
    target.check_bottom_layout = Utils.findRequiredViewAsType(source, R.id.check_bottom_layout, "field 'check_bottom_layout'", LinearLayout.class);
    target.delay_layout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delay_layout'", LinearLayout.class);
    target.problemCircleLayout = Utils.findRequiredViewAsType(source, R.id.problem_circle_layout, "field 'problemCircleLayout'", LinearLayout.class);
    // The close and overdue pie charts are PieChart views from MPAndroidChart rather than
    // AAChartView, so their ids must point to that widget class.
    target.chartProblemClose = Utils.findRequiredViewAsType(source, R.id.chart_problem_close, "field 'chartProblemClose'", PieChart.class);
    target.chartProblemOver = Utils.findRequiredViewAsType(source, R.id.chart_problem_over, "field 'chartProblemOver'", PieChart.class);
    target.problemWeekCompareLayout = Utils.findRequiredViewAsType(source, R.id.problem_week_compare_layout, "field 'problemWeekCompareLayout'", LinearLayout.class);
    target.chartProblemWeekCompare = Utils.findRequiredViewAsType(source, R.id.chart_problem_week_compare, "field 'chartProblemWeekCompare'", AAChartView.class);
    target.problemWeekTypeLayout = Utils.findRequiredViewAsType(source, R.id.problem_week_type_layout, "field 'problemWeekTypeLayout'", LinearLayout.class);
    target.chartProblemWeekType = Utils.findRequiredViewAsType(source, R.id.chart_problem_week_type, "field 'chartProblemWeekType'", AAChartView.class);
    // This last lookup completes the binding. Because all lookups are required, the fragment never
    // receives a partial set of views from a successful constructor.
    target.problemTypeDetail = Utils.findRequiredViewAsType(source, R.id.problem_type_detail, "field 'problemTypeDetail'", LinearLayout.class);
  }

  /**
   * Releases the fragment's view references, typically when the fragment's view is destroyed, so
   * the fragment keeps no views after that.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before the fields are nulled. A
    // second call therefore sees null and throws instead of silently running again.
    NewHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here. A field added to the constructor but left
    // out of this list would keep its view alive after unbind.
    target.refreshLayout = null;
    target.scrollView = null;
    target.userNum = null;
    target.cameraNum = null;
    target.teamNum = null;
    target.findNum = null;
    target.findNumToday = null;
    target.solveNum = null;
    target.solveNumToday = null;
    target.checkNum = null;
    target.checkNumToday = null;
    target.delayNum = null;
    target.problemTypeLayout = null;
    target.chartProblemTypeCircle = null;
    target.problemLineLayout = null;
    target.chartProblemNumLine = null;
    target.progressLayout = null;
    target.progressText = null;
    target.dutyLayout = null;
    target.dutyRecycleView = null;
    target.chartLineButtonLeft = null;
    target.chartLineButtonRight = null;
    target.chartLineTitle = null;
    target.toProject = null;
    target.userLayout = null;
    target.cameraLayout = null;
    target.teamLayout = null;
    target.projectLayout = null;
    target.projectLayoutName = null;
    target.projectNum = null;
    target.riskLayout = null;
    target.riskNum = null;
    target.find_top_layout = null;
    target.find_bottom_layout = null;
    target.solve_top_layout = null;
    target.solve_bottom_layout = null;
    target.check_top_layout = null;
    target.check_bottom_layout = null;
    target.delay_layout = null;
    target.problemCircleLayout = null;
    target.chartProblemClose = null;
    target.chartProblemOver = null;
    target.problemWeekCompareLayout = null;
    target.chartProblemWeekCompare = null;
    target.problemWeekTypeLayout = null;
    target.chartProblemWeekType = null;
    // After this point any access to the fragment's bound fields yields null until the fragment is
    // bound to a new view.
    target.problemTypeDetail = null;
  }
}
