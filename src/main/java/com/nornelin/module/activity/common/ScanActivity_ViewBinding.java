/*
 * Generated view binder that assigns ScanActivity's four bound fields from views found by id,
 * requiring each one to exist with the expected type, and nulls them again on unbind.
 */
package com.nornelin.module.activity.common;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ScanActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScanActivity target;

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scanView = Utils.findRequiredViewAsType(source, R.id.scan_view, "field 'scanView'", ZBarView.class);
    target.flashLightIcon = Utils.findRequiredViewAsType(source, R.id.flashLight_icon, "field 'flashLightIcon'", ImageView.class);
    target.editInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'editInput'", ImageView.class);
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scanView = null;
    target.flashLightIcon = null;
    target.editInput = null;

    // The parent binder's views are released after this class's own fields.
    super.unbind();
  }
}
