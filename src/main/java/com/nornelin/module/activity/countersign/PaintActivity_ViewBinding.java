/*
 * Binds the views of a PaintActivity to its fields by looking each one up by id under a root view,
 * and nulls those fields again on unbind. The base binding runs first in the constructor and last
 * in unbind, so the parent's fields share the same lifetime.
 */
package com.nornelin.module.activity.countersign;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.CircleView;
import com.nornelin.module.activity.countersign.view.PaintView;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class PaintActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can reach the fields; set to null once cleared, which marks the binding as
   * spent.
   */
  private PaintActivity target;

  @UiThread
  public PaintActivity_ViewBinding(PaintActivity target) {
    // Uses the window's decor view as root, so any id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaintActivity_ViewBinding(PaintActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    // Bound as a plain View, so no type check applies here.
    target.mContainerView = Utils.findRequiredView(source, R.id.scrollView, "field 'mContainerView'");
    target.mPaintView = Utils.findRequiredViewAsType(source, R.id.paint_view, "field 'mPaintView'", PaintView.class);
    target.mUndoView = Utils.findRequiredViewAsType(source, R.id.btn_undo, "field 'mUndoView'", ImageView.class);
    target.mRedoView = Utils.findRequiredViewAsType(source, R.id.btn_redo, "field 'mRedoView'", ImageView.class);
    target.mPenView = Utils.findRequiredViewAsType(source, R.id.btn_pen, "field 'mPenView'", ImageView.class);
    target.mClearView = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'mClearView'", ImageView.class);
    target.mSettingView = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'mSettingView'", CircleView.class);
  }

  @Override
  public void unbind() {
    PaintActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.mContainerView = null;
    target.mPaintView = null;
    target.mUndoView = null;
    target.mRedoView = null;
    target.mPenView = null;
    target.mClearView = null;
    target.mSettingView = null;

    // The parent clears its own bindings only after this class's fields are released.
    super.unbind();
  }
}
