/*
 * Binds the views of CountersignListActivity for ButterKnife: the constructor finds each view by
 * id in the source view and stores it in the activity's fields, and unbind clears those fields
 * once. The activity's @BindView fields name R2 ids, while these lookups use the matching R ids.
 */
package com.nornelin.module.activity.countersign;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;

public class CountersignListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CountersignListActivity target;

    @UiThread
    public CountersignListActivity_ViewBinding(CountersignListActivity target) {
        // Without an explicit source the activity's decor view is searched, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CountersignListActivity_ViewBinding(CountersignListActivity target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup fails when the id is missing or the view is not of the stated type; the
        // quoted field name is used in that error.
        target.lineAll = Utils.findRequiredViewAsType(source, R.id.line_all, "field 'lineAll'", LinearLayout.class);
        target.textAll = Utils.findRequiredViewAsType(source, R.id.text_all, "field 'textAll'", TextView.class);
        target.lineTodo = Utils.findRequiredViewAsType(source, R.id.line_todo, "field 'lineTodo'", LinearLayout.class);
        target.textTodo = Utils.findRequiredViewAsType(source, R.id.text_todo, "field 'textTodo'", TextView.class);
        target.lineDone = Utils.findRequiredViewAsType(source, R.id.line_done, "field 'lineDone'", LinearLayout.class);
        target.textDone = Utils.findRequiredViewAsType(source, R.id.text_done, "field 'textDone'", TextView.class);
        target.countersignList = Utils.findRequiredViewAsType(source, R.id.countersign_list, "field 'countersignList'",RecyclerView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'mRefresh'", BGARefreshLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyLayout'",RelativeLayout.class);


    }

    @Override
    public void unbind() {
        CountersignListActivity target = this.target;
        // Calling unbind a second time throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field stops the activity from holding its views after unbinding.
        target.lineAll = null;
        target.textAll = null;
        target.lineTodo = null;
        target.textTodo = null;
        target.lineDone = null;
        target.textDone = null;
        target.countersignList = null;
        target.mRefresh = null;
        target.emptyLayout = null;
        // The base binding is released after this class's own fields.
        super.unbind();
    }
}
