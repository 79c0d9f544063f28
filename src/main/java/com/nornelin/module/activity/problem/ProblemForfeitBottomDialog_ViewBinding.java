/*
 * Binds the dialog's two AmountView fields from a view tree and clears them again. The
 * one-argument constructor uses the dialog window's decor view as the root; findRequiredViewAsType
 * throws IllegalStateException, naming the field, if a view is missing or of the wrong type.
 * unbind may run only once per binding.
 */
package com.nornelin.module.activity.problem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.widget.AmountView;

public class ProblemForfeitBottomDialog_ViewBinding implements Unbinder {
  private ProblemForfeitBottomDialog target;

  @UiThread
  public ProblemForfeitBottomDialog_ViewBinding(ProblemForfeitBottomDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemForfeitBottomDialog_ViewBinding(ProblemForfeitBottomDialog target, View source) {
    this.target = target;

    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", AmountView.class);
    target.forfeitView = Utils.findRequiredViewAsType(source, R.id.forfeit_view, "field 'forfeitView'", AmountView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemForfeitBottomDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreView = null;
    target.forfeitView = null;
  }
}
