/*
 * Connects the submit button of BulletinDeptSelectActivity to submitCheckedDept and removes that
 * listener on unbind. The one-argument constructor uses the window's decor view as the search
 * root, and the superclass binds its own views first.
 */
package com.nornelin.module.activity.bulletin;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class BulletinDeptSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BulletinDeptSelectActivity target;

  private View view2131427392;

  @UiThread
  public BulletinDeptSelectActivity_ViewBinding(BulletinDeptSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletinDeptSelectActivity_ViewBinding(final BulletinDeptSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btnSubmit; the text names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'submitCheckedDept'");
    view2131427392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitCheckedDept();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131427392.setOnClickListener(null);
    view2131427392 = null;

    super.unbind();
  }
}
