/*
 * Looks up five views of a ProjectSelectActivity by id, stores them in its fields, and clears all
 * of them on unbind. The button, the ListView, the search bar and the RecyclerView are required.
 * The empty layout is optional. The one-argument constructor searches the activity window's decor
 * view, and the two-argument constructor searches a root view supplied by the caller.
 */
package com.nornelin.module.activity.project;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProjectSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ProjectSelectActivity target;

    @UiThread
    public ProjectSelectActivity_ViewBinding(ProjectSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectSelectActivity_ViewBinding(ProjectSelectActivity target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup throws if its id is missing or the view has the wrong class. The
        // quoted field name appears in that error.
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
        target.expandingListMain = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingListMain'", ListView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
        target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
        // The optional lookup leaves the field null instead of throwing when R.id.empty_layout is
        // absent. A view of the wrong type still throws.
        target.emptyLayout = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProjectSelectActivity target = this.target;
        // A second unbind fails here, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnSubmit = null;
        target.expandingListMain = null;
        target.mSearchView = null;
        target.mSearchResultsList = null;
        target.emptyLayout = null;

        super.unbind();
    }
}
