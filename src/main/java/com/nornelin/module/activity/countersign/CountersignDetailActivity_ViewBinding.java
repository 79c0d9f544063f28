/*
 * Binds the views of CountersignDetailActivity for ButterKnife: the constructor looks up each
 * annotated view by id in the source view and assigns it to the activity field, and unbind clears
 * them again. Binding has to happen before the activity touches those fields, and unbind may run
 * only once.
 */
package com.nornelin.module.activity.countersign;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class CountersignDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CountersignDetailActivity target;

    @UiThread
    public CountersignDetailActivity_ViewBinding(CountersignDetailActivity target) {
        // With no source given, the activity window's decor view is searched, so all ids must be
        // present in the content set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountersignDetailActivity_ViewBinding(CountersignDetailActivity target, View source) {
        super(target, source);
        this.target = target;

            // findRequiredViewAsType fails when the id is missing or the view has another type;
            // the quoted field name goes into that error message.
            target.signName = Utils.findRequiredViewAsType(source, R.id.name, "field 'signName'", TextView.class);
            target.currentStatusText = Utils.findRequiredViewAsType(source, R.id.current_status_text, "field 'currentStatusText'", TextView.class);
            target.creatorDisplay = Utils.findRequiredViewAsType(source, R.id.creator_display, "field 'creatorDisplay'", TextView.class);
            target.createTime = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTime'", TextView.class);
            target.toSignPeopleList = Utils.findRequiredViewAsType(source, R.id.to_sign_people_list, "field 'toSignPeopleList'", TextView.class);
            target.leaderText = Utils.findRequiredViewAsType(source, R.id.leader_text, "field 'leaderText'", TextView.class);
            target.problemRecyclerView = Utils.findRequiredViewAsType(source, R.id.problem_list, "field 'problemRecyclerView'", RecyclerView.class);
            target.toSign = Utils.findRequiredViewAsType(source, R.id.to_sign, "field 'toSign'", FloatingActionButton.class);
            target.leaderLayout = Utils.findRequiredViewAsType(source, R.id.leader_layout, "field 'leaderLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CountersignDetailActivity target = this.target;
        // A second unbind call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each view field is nulled so the activity no longer holds its views after unbinding.
        target.signName = null;
        target.currentStatusText = null;
        target.creatorDisplay = null;
        target.createTime = null;
        target.toSignPeopleList = null;
        target.leaderText = null;
        target.problemRecyclerView = null;
        target.toSign = null;
        target.leaderLayout = null;
        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
