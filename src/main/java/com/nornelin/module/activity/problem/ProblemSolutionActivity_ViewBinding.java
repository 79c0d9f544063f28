/*
 * Binds the six views of ProblemSolutionActivity by id onto its fields after the parent binding
 * runs, and clears them again on unbind.
 */
package com.nornelin.module.activity.problem;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.allen.library.SuperTextView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProblemSolutionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProblemSolutionActivity target;

  @UiThread
  public ProblemSolutionActivity_ViewBinding(ProblemSolutionActivity target) {
    // The one-argument form looks the views up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemSolutionActivity_ViewBinding(ProblemSolutionActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.problemSolutionDesc = Utils.findRequiredViewAsType(source, R.id.problem_solution_desc, "field 'problemSolutionDesc'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    target.recheckPerson = Utils.findRequiredViewAsType(source, R.id.recheck_person, "field 'recheckPerson'", SuperTextView.class);
    target.recheckPersonId = Utils.findRequiredViewAsType(source, R.id.recheck_person_id, "field 'recheckPersonId'", TextView.class);
    target.solutionLayout = Utils.findRequiredViewAsType(source, R.id.solution_layout, "field 'solutionLayout'", LinearLayout.class);
    target.problemPhotoListView = Utils.findRequiredViewAsType(source, R.id.problem_photo_list, "field 'problemPhotoListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProblemSolutionActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.problemSolutionDesc = null;
    target.btnSubmit = null;
    target.recheckPerson = null;
    target.recheckPersonId = null;
    target.solutionLayout = null;
    target.problemPhotoListView = null;

    // This class's fields are cleared before the parent unbinds its own.
    super.unbind();
  }
}
