/*
 * Looks up three views of a ProjectListJituanViewActivity by id, stores them in its fields, and
 * clears them on unbind. The one-argument constructor searches the activity window's decor view.
 * The two-argument constructor searches a root view supplied by the caller.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProjectListJituanViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ProjectListJituanViewActivity target;

    @UiThread
    public ProjectListJituanViewActivity_ViewBinding(ProjectListJituanViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectListJituanViewActivity_ViewBinding(ProjectListJituanViewActivity target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup throws if the id is absent or the view has the wrong class. The quoted
        // field name appears in that error message.
        target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
        // tree_view is accepted as any ViewGroup, so the activity can add the tree view to it.
        target.container = Utils.findRequiredViewAsType(source, R.id.tree_view, "field 'container'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ProjectListJituanViewActivity target = this.target;
        // Fails on a second unbind, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAll = null;
        target.empty = null;
        target.container = null;

        super.unbind();
    }
}
