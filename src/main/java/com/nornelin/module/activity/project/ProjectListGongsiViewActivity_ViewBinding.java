/*
 * Looks up three views of a ProjectListGongsiViewActivity by id, stores them in its fields, and
 * sets those fields back to null on unbind. The one-argument constructor searches the activity
 * window's decor view. The two-argument constructor lets a caller pass any root view to search.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProjectListGongsiViewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ProjectListGongsiViewActivity target;

    @UiThread
    public ProjectListGongsiViewActivity_ViewBinding(ProjectListGongsiViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectListGongsiViewActivity_ViewBinding(ProjectListGongsiViewActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is missing or the view is not of the given class.
        // The quoted field name is placed in that error message.
        target.layoutAll = Utils.findRequiredViewAsType(source, R.id.layout_all, "field 'layoutAll'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
        target.teamListView = Utils.findRequiredViewAsType(source, R.id.team_list_view, "field 'teamListView'", ListView.class);
    }

    @Override
    public void unbind() {
        ProjectListGongsiViewActivity target = this.target;
        // Only one unbind per instance works, because target is nulled below and a second call
        // fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutAll = null;
        target.empty = null;
        target.teamListView = null;

        super.unbind();
    }
}
