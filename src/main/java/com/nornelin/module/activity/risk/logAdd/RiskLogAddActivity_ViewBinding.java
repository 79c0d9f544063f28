/*
 * ButterKnife binding for RiskLogAddActivity: the constructor finds each bound id under the given
 * root view and assigns it to the matching activity field, and unbind clears them again. The
 * one-argument constructor uses the window's decor view as that root.
 */
package com.nornelin.module.activity.risk.logAdd;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class RiskLogAddActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RiskLogAddActivity target;

  @UiThread
  public RiskLogAddActivity_ViewBinding(RiskLogAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RiskLogAddActivity_ViewBinding(RiskLogAddActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws with a message naming the field if the id is missing from the
    // layout or its view is not of the given class.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
    target.logLayout = Utils.findRequiredViewAsType(source, R.id.log_layout, "field 'logLayout'", ScrollView.class);
    target.logLast = Utils.findRequiredViewAsType(source, R.id.log_last, "field 'logLast'", TextView.class);
    target.logTotal = Utils.findRequiredViewAsType(source, R.id.log_total, "field 'logTotal'", TextView.class);
    target.logThis = Utils.findRequiredViewAsType(source, R.id.log_this, "field 'logThis'", TextView.class);
    target.logDate = Utils.findRequiredViewAsType(source, R.id.log_date, "field 'logDate'", SuperTextView.class);
    target.logCurrent = Utils.findRequiredViewAsType(source, R.id.log_current, "field 'logCurrent'", EditText.class);
    target.logRemark = Utils.findRequiredViewAsType(source, R.id.log_remark, "field 'logRemark'", EditText.class);
    target.logImage = Utils.findRequiredViewAsType(source, R.id.log_image, "field 'logImage'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RiskLogAddActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound view field is nulled so the activity stops holding them, and super.unbind then
    // clears the base binding's fields.
    target.btnSubmit = null;
    target.loading = null;
    target.logLayout = null;
    target.logLast = null;
    target.logTotal = null;
    target.logThis = null;
    target.logDate = null;
    target.logCurrent = null;
    target.logRemark = null;
    target.logImage = null;

    super.unbind();
  }
}
