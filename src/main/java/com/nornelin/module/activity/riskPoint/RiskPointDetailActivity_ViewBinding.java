/*
 * Connects RiskPointDetailActivity's annotated fields to the views of its layout for ButterKnife.
 * The constructor first lets BaseActivity_ViewBinding bind the base class's views. It then finds
 * each view by id under the given root and stores it in the matching field, throwing if a view is
 * missing or of the wrong class. unbind reverses this by clearing the same fields and then handing
 * over to the base class. It may be called only once per binding.
 */
package com.nornelin.module.activity.riskPoint;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class RiskPointDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private RiskPointDetailActivity target;

  @UiThread
  public RiskPointDetailActivity_ViewBinding(RiskPointDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskPointDetailActivity_ViewBinding(RiskPointDetailActivity target, View source) {
    // The base binding runs first so the base-class fields are set before this class's fields.
    super(target, source);

    this.target = target;

    // Each lookup passes a field description for the exception message. The exception is thrown
    // when the id is not found under source or the view is not an instance of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.fullNameText = Utils.findRequiredViewAsType(source, R.id.full_name_text, "field 'fullNameText'", TextView.class);
    target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", LinearLayout.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_text, "field 'descriptionText'", TextView.class);
    target.measure1Layout = Utils.findRequiredViewAsType(source, R.id.measure1_layout, "field 'measure1Layout'", LinearLayout.class);
    target.measure1Text = Utils.findRequiredViewAsType(source, R.id.measure1_text, "field 'measure1Text'", TextView.class);
    target.measure2Layout = Utils.findRequiredViewAsType(source, R.id.measure2_layout, "field 'measure2Layout'", LinearLayout.class);
    target.measure2Text = Utils.findRequiredViewAsType(source, R.id.measure2_text, "field 'measure2Text'", TextView.class);
    target.measure3Layout = Utils.findRequiredViewAsType(source, R.id.measure3_layout, "field 'measure3Layout'", LinearLayout.class);
    target.measure3Text = Utils.findRequiredViewAsType(source, R.id.measure3_text, "field 'measure3Text'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'progressLayout'", LinearLayout.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.date_text, "field 'dateText'", TextView.class);
    target.levelLayout = Utils.findRequiredViewAsType(source, R.id.level_layout, "field 'levelLayout'", LinearLayout.class);
    target.levelText = Utils.findRequiredViewAsType(source, R.id.level_text, "field 'levelText'", TextView.class);
    target.typeLayout = Utils.findRequiredViewAsType(source, R.id.type_layout, "field 'typeLayout'", LinearLayout.class);
    target.typeText = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'typeText'", TextView.class);
    target.deptLayout = Utils.findRequiredViewAsType(source, R.id.dept_layout, "field 'deptLayout'", LinearLayout.class);
    target.deptText = Utils.findRequiredViewAsType(source, R.id.dept_text, "field 'deptText'", TextView.class);
    target.areaLayout = Utils.findRequiredViewAsType(source, R.id.area_layout, "field 'areaLayout'", LinearLayout.class);
    target.areaText = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'areaText'", TextView.class);
    target.workPointLayout = Utils.findRequiredViewAsType(source, R.id.work_point_layout, "field 'workPointLayout'", LinearLayout.class);
    target.workPointText = Utils.findRequiredViewAsType(source, R.id.work_point_text, "field 'workPointText'", TextView.class);
    target.personLayout = Utils.findRequiredViewAsType(source, R.id.person_layout, "field 'personLayout'", LinearLayout.class);
    target.personList = Utils.findRequiredViewAsType(source, R.id.person_list, "field 'personList'", RecyclerView.class);
    target.planLayout = Utils.findRequiredViewAsType(source, R.id.plan_layout, "field 'planLayout'", LinearLayout.class);
    target.planImage = Utils.findRequiredViewAsType(source, R.id.plan_image, "field 'planImage'", RoundImageView.class);
    target.sectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'sectionLayout'", LinearLayout.class);
    target.sectionImage = Utils.findRequiredViewAsType(source, R.id.section_image, "field 'sectionImage'", RoundImageView.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local and clears the field before the views are released. This makes a
    // second call throw IllegalStateException instead of clearing the fields again.
    RiskPointDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.nameText = null;
    target.fullNameText = null;
    target.descriptionLayout = null;
    target.descriptionText = null;
    target.measure1Layout = null;
    target.measure1Text = null;
    target.measure2Layout = null;
    target.measure2Text = null;
    target.measure3Layout = null;
    target.measure3Text = null;
    target.progressLayout = null;
    target.progressText = null;
    target.dateLayout = null;
    target.dateText = null;
    target.levelLayout = null;
    target.levelText = null;
    target.typeLayout = null;
    target.typeText = null;
    target.deptLayout = null;
    target.deptText = null;
    target.areaLayout = null;
    target.areaText = null;
    target.workPointLayout = null;
    target.workPointText = null;
    target.personLayout = null;
    target.personList = null;
    target.planLayout = null;
    target.planImage = null;
    target.sectionLayout = null;
    target.sectionImage = null;

    // The base class clears its own fields last, the reverse of the order the constructor used.
    super.unbind();
  }
}
