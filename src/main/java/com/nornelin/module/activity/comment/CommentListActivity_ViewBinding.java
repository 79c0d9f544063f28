/*
 * Assigns the activity's tab strip and pager fields from views found under a source view. On
 * unbind it clears both fields before running the parent binding's own unbind.
 */
package com.nornelin.module.activity.comment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity_ViewBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

public class CommentListActivity_ViewBinding extends BaseActivity_ViewBinding {
	private CommentListActivity target;
	
	@UiThread
	public CommentListActivity_ViewBinding(CommentListActivity target) {
		// The one-argument form searches from the window's decor view, so it only finds these
		// views once the content view has been set.
		this(target, target.getWindow().getDecorView());
	}
	
	@UiThread
	public CommentListActivity_ViewBinding(CommentListActivity target, View source) {
		super(target, source);
		
		this.target = target;
		
		target.tlCommentTab = Utils.findRequiredViewAsType(source, R.id.tl_comment_tab, "field 'tlCommentTab'", SmartTabLayout.class);
		target.vpCommentPager = Utils.findRequiredViewAsType(source, R.id.vp_comment_pager, "field 'vpCommentPager'", ViewPager.class);
	}
	
	@Override
	public void unbind() {
		CommentListActivity target = this.target;
		// Unbinding works only once, because the first call sets target to null and any later call
		// throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;

			target.tlCommentTab = null;
			target.vpCommentPager = null;

			super.unbind();
		}
	}
}
