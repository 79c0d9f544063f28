/*
 * Connects AboutActivity's five view fields to layout views by id and clears them again on unbind,
 * after which the base binding releases its own fields. Each lookup throws if the id is missing or
 * the view has another type; the quoted field name is used in the error message.
 */
package com.nornelin.safety.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With only the activity given, views are searched from the window's decor view, so the
    // content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
    target.versionDesc = Utils.findRequiredViewAsType(source, R.id.versionDesc, "field 'versionDesc'", TextView.class);
    target.tvToService = Utils.findRequiredViewAsType(source, R.id.tv_to_service, "field 'tvToService'", TextView.class);
    target.tvToPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_to_privacy, "field 'tvToPrivacy'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind is rejected, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.versionName = null;
    target.versionDesc = null;
    target.tvToService = null;
    target.tvToPrivacy = null;

    // This class's fields are cleared first, then the base class clears its own.
    super.unbind();
  }
}
