/*
 * Assigns the fragment's list, refresh layout and empty view fields from views found under the
 * given source view, and sets them to null on unbind.
 */
package com.nornelin.module.activity.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.nornelin.module.R;

public class CommentPagerBaseFragment_ViewBinding implements Unbinder {
	private CommentPagerBaseFragment target;
	
	@UiThread
	public CommentPagerBaseFragment_ViewBinding(CommentPagerBaseFragment target, View source) {
		this.target = target;
		
		// The lookup fails if a view is missing or has another type, and the field name in the
		// message shows which field it was.
		target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rvCommentList'", RecyclerView.class);
		target.rlRefresh = Utils.findRequiredViewAsType(source, R.id.rl_refresh, "field 'rlRefresh'", BGARefreshLayout.class);
		target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'", RelativeLayout.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		CommentPagerBaseFragment target = this.target;
		// Unbinding works only once; a repeat call throws because target was already cleared.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		
		target.rvCommentList = null;
		target.rlRefresh = null;
		target.emptyView = null;
	}
}
