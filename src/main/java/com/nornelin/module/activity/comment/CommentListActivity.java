/*
 * Hosts the comment management screen. After the layout is inflated and the views are bound, it
 * builds a three-page pager with tabs for the user's own comments, the replies, and the comments
 * tied to problems. Each page is a fragment class, and the tab strip is linked to the pager so
 * that tapping a tab and swiping stay in step.
 */
package com.nornelin.module.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.base.BaseActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class CommentListActivity extends BaseActivity {
	
	@BindView(R2.id.vp_comment_pager)
	ViewPager vpCommentPager;
	@BindView(R2.id.tl_comment_tab)
	SmartTabLayout tlCommentTab;
	
	private Context context;
	
	// 类型
	private final String TO_PROBLEM_TEXT = "相关隐患的评论";
	private final String TO_COMMENT_TEXT = "我的评论";
	private final String TO_REPLAY_TEXT = "回复";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		context = this;
		
		// Binding must follow setContentView so that the pager and tab views exist; initView
		// depends on those fields being set.
		ButterKnife.bind(this);
		
		initToolBar("评论管理");
		
		initView();
	}
	
	private void initView() {
		// Page order follows the add calls, so index 0, selected below, is the own-comments page.
		// The tab strip takes its titles from the same strings.
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(),
				FragmentPagerItems.with(context)
						.add(TO_COMMENT_TEXT, CommentPagerCommentFragment.class)
						.add(TO_REPLAY_TEXT, CommentPagerReplyFragment.class)
						.add(TO_PROBLEM_TEXT, CommentPagerProblemFragment.class)
						.create());
		
		vpCommentPager.setAdapter(adapter);
		tlCommentTab.setViewPager(vpCommentPager);
		vpCommentPager.setCurrentItem(0);
		vpCommentPager.setOffscreenPageLimit(5);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
