/*
 * Connects ProblemRuleActivity's fields to its layout: the empty-state view, the floating search
 * bar, the result list, the three category tabs and the expanding list container. unbind sets the
 * same fields back to null. Binding starts with the base class and unbinding ends with it, so the
 * shared views are handled there.
 */
package com.nornelin.module.activity.problem;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class ProblemRuleActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ProblemRuleActivity target;

    @UiThread
    public ProblemRuleActivity_ViewBinding(ProblemRuleActivity target) {
        // Searches the activity's whole window content by starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProblemRuleActivity_ViewBinding(ProblemRuleActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup requires the view to exist and to have the stated type. Otherwise it fails,
        // naming the field in the message.
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'mSearchView'", FloatingSearchView.class);
        target.mSearchResultsList = Utils.findRequiredViewAsType(source, R.id.search_results_list, "field 'mSearchResultsList'", RecyclerView.class);
        // The three category tabs are bound by the ids all_type, security and quality.
        target.categoryAll = Utils.findRequiredViewAsType(source, R.id.all_type, "field 'categoryAll'", TextView.class);
        target.categorySafety = Utils.findRequiredViewAsType(source, R.id.security, "field 'categorySafety'", TextView.class);
        target.categoryQuality = Utils.findRequiredViewAsType(source, R.id.quality, "field 'categoryQuality'", TextView.class);
        target.expandingList = Utils.findRequiredViewAsType(source, R.id.expanding_list_main, "field 'expandingList'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ProblemRuleActivity target = this.target;
        // unbind works only once; a second call throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clearing each field releases the views held by the activity after unbinding.
        target.emptyView = null;
        target.mSearchView = null;
        target.mSearchResultsList = null;
        target.categoryAll = null;
        target.categorySafety = null;
        target.categoryQuality = null;
        target.expandingList = null;

        super.unbind();
    }
}
