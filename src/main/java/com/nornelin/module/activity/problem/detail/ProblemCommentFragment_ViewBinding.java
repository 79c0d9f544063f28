/*
 * Connects ProblemCommentFragment's annotated view fields to the inflated layout and clears them
 * again. The constructor looks up each view by id and checks its type through
 * Utils.findRequiredViewAsType. unbind sets every field back to null, which the fragment's
 * callbacks use to tell that the view is gone.
 */
package com.nornelin.module.activity.problem.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class ProblemCommentFragment_ViewBinding implements Unbinder {
    private ProblemCommentFragment target;

    @UiThread
    public ProblemCommentFragment_ViewBinding(ProblemCommentFragment target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes the lookup throw instead of leaving the
        // field null.
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LinearLayout.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
        target.listLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'listLayout'", LinearLayout.class);
        target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rvCommentList'", RecyclerView.class);
        target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", LinearLayout.class);
        target.commentNumText = Utils.findRequiredViewAsType(source, R.id.comment_num_text, "field 'commentNumText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProblemCommentFragment target = this.target;
        // A second unbind on the same binding fails here, since the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the target first means later unbind calls reach the check above.
        this.target = null;

        target.loading = null;
        target.empty = null;
        target.listLayout = null;
        target.rvCommentList = null;
        target.rlRefresh = null;
        target.scrollView = null;
        target.commentNumText = null;
    }
}
