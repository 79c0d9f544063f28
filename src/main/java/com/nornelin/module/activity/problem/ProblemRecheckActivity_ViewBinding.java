/*
 * Connects ProblemRecheckActivity's description field, submit button and photo grid to the views
 * with matching ids. unbind later clears those fields again. The base class binds the shared
 * views.
 */
package com.nornelin.module.activity.problem;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProblemRecheckActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ProblemRecheckActivity target;

    @UiThread
    public ProblemRecheckActivity_ViewBinding(ProblemRecheckActivity target) {
        // Uses the window's decor view as the root, so the views are searched in the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProblemRecheckActivity_ViewBinding(ProblemRecheckActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws if a view is missing or has another type; the quoted field name is used in that
        // error message.
        target.problemRecheckDesc = Utils.findRequiredViewAsType(source, R.id.problem_recheck_desc, "field 'problemRecheckDesc'", EditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        target.problemPhotoListView = Utils.findRequiredViewAsType(source, R.id.problem_photo_list, "field 'problemPhotoListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProblemRecheckActivity target = this.target;
        // A second unbind call fails here, because the target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the reference before clearing the fields makes any later unbind call hit the
        // check above.
        this.target = null;

        target.problemRecheckDesc = null;
        target.btnSubmit = null;
        target.problemPhotoListView = null;

        super.unbind();
    }
}
