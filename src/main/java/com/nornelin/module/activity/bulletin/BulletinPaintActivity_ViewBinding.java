/*
 * Binds eight views of a drawing screen, including a submit button, the paint surface and its
 * undo, redo, pen, clear and setting controls, to fields of the activity, and nulls them again on
 * unbind. The lifecycle matches the other binding: the decor view is the default root, the base
 * binding runs first, and a second unbind throws.
 */
package com.nornelin.module.activity.bulletin;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.CircleView;
import com.nornelin.module.activity.countersign.view.PaintView;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class BulletinPaintActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BulletinPaintActivity target;

  @UiThread
  public BulletinPaintActivity_ViewBinding(BulletinPaintActivity target) {
    // The activity's content view must already be set, because every lookup below is required and
    // fails if the id is missing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletinPaintActivity_ViewBinding(BulletinPaintActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    // This lookup checks only that the id exists, not the view's class, so any view with that id
    // is accepted.
    target.mContainerView = Utils.findRequiredView(source, R.id.scrollView, "field 'mContainerView'");
    target.mPaintView = Utils.findRequiredViewAsType(source, R.id.paint_view, "field 'mPaintView'", PaintView.class);
    target.mUndoView = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'mUndoView'", ImageView.class);
    target.mRedoView = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'mRedoView'", ImageView.class);
    target.mPenView = Utils.findRequiredViewAsType(source, R.id.btn_pen, "field 'mPenView'", ImageView.class);
    target.mClearView = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mClearView'", ImageView.class);
    // The setting control must be a CircleView; another class under this id makes the lookup
    // throw.
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mSettingView'", CircleView.class);
  }

  @Override
  public void unbind() {
    BulletinPaintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored activity is cleared first, so a later unbind call hits the check above and
    // throws.
    this.target = null;

    target.btnSubmit = null;
    target.mContainerView = null;
    target.mPaintView = null;
    target.mUndoView = null;
    target.mRedoView = null;
    target.mPenView = null;
    target.mClearView = null;
    target.mSettingView = null;

    // The base class clears its own bindings only after this class has nulled its fields.
    super.unbind();
  }
}
