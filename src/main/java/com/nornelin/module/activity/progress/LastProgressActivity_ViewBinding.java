/*
 * Binds the toolbar and progress text views of LastProgressActivity on top of the base activity's
 * bindings, and clears them in reverse order.
 */
package com.nornelin.module.activity.progress;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class LastProgressActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LastProgressActivity target;

  @UiThread
  public LastProgressActivity_ViewBinding(LastProgressActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LastProgressActivity_ViewBinding(LastProgressActivity target, View source) {
    // The base class binds its own fields first, before this class binds the activity's.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    LastProgressActivity target = this.target;
    // A second unbind call throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressText = null;

    // The base bindings are released last, the reverse of the order used when binding.
    super.unbind();
  }
}
