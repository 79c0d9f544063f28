/*
 * Looks up each of the fragment's views inside a given root view and writes it into the fragment's
 * package-visible fields, then clears those fields again on unbind. All lookups happen in the
 * constructor, so the fragment can use its fields as soon as this binder exists. Every lookup is
 * required, so a layout lacking any listed id, or holding a view of another type there, makes
 * construction fail instead of leaving a null field. unbind may run only once; a second call
 * throws because the stored target is already null.
 */
package com.nornelin.module.activity.risk.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.module.R;

public class RiskDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; kept only so unbind can reach it, and set to null there to
   * mark the bindings as cleared.
   */
  private RiskDetailFragment target;

  /**
   * Must run on the UI thread; source is the fragment's inflated root view, and every id below
   * must exist inside it. The quoted field description appears only in the error raised when a
   * lookup fails.
   */
  @UiThread
  public RiskDetailFragment_ViewBinding(RiskDetailFragment target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.riskProject = Utils.findRequiredViewAsType(source, R.id.risk_project, "field 'riskProject'", TextView.class);
    target.riskIsFinish = Utils.findRequiredViewAsType(source, R.id.risk_is_finish, "field 'riskIsFinish'", TextView.class);
    target.riskName = Utils.findRequiredViewAsType(source, R.id.risk_name, "field 'riskName'", TextView.class);
    target.riskArea = Utils.findRequiredViewAsType(source, R.id.risk_area, "field 'riskArea'", TextView.class);
    target.riskDescription = Utils.findRequiredViewAsType(source, R.id.risk_description, "field 'riskDescription'", TextView.class);
    target.riskMeasure = Utils.findRequiredViewAsType(source, R.id.risk_measure, "field 'riskMeasure'", TextView.class);
    target.riskType = Utils.findRequiredViewAsType(source, R.id.risk_type, "field 'riskType'", TextView.class);
    target.riskLevel = Utils.findRequiredViewAsType(source, R.id.risk_level, "field 'riskLevel'", TextView.class);
    target.riskCharge = Utils.findRequiredViewAsType(source, R.id.risk_charge, "field 'riskCharge'", TextView.class);
    target.riskTime = Utils.findRequiredViewAsType(source, R.id.risk_time, "field 'riskTime'", TextView.class);
    target.riskMethod = Utils.findRequiredViewAsType(source, R.id.risk_method, "field 'riskMethod'", TextView.class);
    target.riskCurrentTotal = Utils.findRequiredViewAsType(source, R.id.risk_current_total, "field 'riskCurrentTotal'", TextView.class);
    target.riskTotal = Utils.findRequiredViewAsType(source, R.id.risk_total, "field 'riskTotal'", TextView.class);
    target.riskProgress = Utils.findRequiredViewAsType(source, R.id.risk_progress, "field 'riskProgress'", ProgressBar.class);
    target.riskPercent = Utils.findRequiredViewAsType(source, R.id.risk_percent, "field 'riskPercent'", TextView.class);
    target.planLayout = Utils.findRequiredViewAsType(source, R.id.plan_layout, "field 'planLayout'", LinearLayout.class);
    target.riskPlan = Utils.findRequiredViewAsType(source, R.id.risk_plan, "field 'riskPlan'", RecyclerView.class);
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    target.riskSection = Utils.findRequiredViewAsType(source, R.id.risk_section, "field 'riskSection'", RecyclerView.class);
    target.riskCreate = Utils.findRequiredViewAsType(source, R.id.risk_create, "field 'riskCreate'", TextView.class);
    target.riskPublish = Utils.findRequiredViewAsType(source, R.id.risk_publish, "field 'riskPublish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so the field can be cleared before the fragment's own fields
    // are nulled.
    RiskDetailFragment target = this.target;
    // A repeated unbind reaches this throw because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field drops the fragment's references to its view tree while the fragment
    // instance itself may live on; any code reading these fields afterwards gets null.
    target.loading = null;
    target.scrollView = null;
    target.riskProject = null;
    target.riskIsFinish = null;
    target.riskName = null;
    target.riskArea = null;
    target.riskDescription = null;
    target.riskMeasure = null;
    target.riskType = null;
    target.riskLevel = null;
    target.riskCharge = null;
    target.riskTime = null;
    target.riskMethod = null;
    target.riskCurrentTotal = null;
    target.riskTotal = null;
    target.riskProgress = null;
    target.riskPercent = null;
    target.planLayout = null;
    target.riskPlan = null;
    target.sectionLayout = null;
    target.riskSection = null;
    target.riskCreate = null;
    target.riskPublish = null;
  }
}
