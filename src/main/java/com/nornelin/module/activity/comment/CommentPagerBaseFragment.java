/*
 * Shared base for the three comment list pages. The subclass's getStatus value picks both the
 * request name and the bus key that the page listens on. Pull-to-refresh and load-more both go
 * through initData, which fetches one page and passes the parsed list to loadComment or loadReply.
 * Those methods replace the adapter content when start is zero and append to it otherwise. The
 * start, page and isLoading fields are shared by refresh, load-more, empty-view taps and bus
 * events.
 */
package com.nornelin.module.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.MyCommentBO;
import com.nornelin.baselib.bean.MyReplyBO;
import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.service.CommentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public abstract class CommentPagerBaseFragment extends Fragment
	implements BGARefreshLayout.BGARefreshLayoutDelegate {
	
	View view;
	@BindView(R2.id.rl_refresh)
	BGARefreshLayout rlRefresh;
	@BindView(R2.id.rv_comment_list)
	RecyclerView rvCommentList;
	@BindView(R2.id.empty)
	RelativeLayout emptyView;
	
	/**
	 * Expected to return "comment", "reply" or "problem". Any other value makes initData return
	 * without a request and makes initRxBus register nothing.
	 */
	public abstract String getStatus();
	
	private Unbinder unbinder;
	private Context context;
	private CommentProblemNameAdapter listViewAdapter;
	
	/**
	 * start is an item offset used only to tell the first page from later ones, while page and
	 * length are what the request sends. They move together, so page 3 pairs with start 20.
	 */
	private int start = 0, page = 1, length = 10;
	// true表示是否正在加载
	private boolean isLoading = false;
	private List<MyCommentBO> commentBOList = new ArrayList<>();
	private List<MyReplyBO> replyBOList = new ArrayList<>();
	
	private SysUserEntity loginUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_comment_pager_base, container, false);
		// The unbinder is kept so onDestroyView can clear the view fields. After that the fields
		// are null, which the success callback checks for.
		unbinder = ButterKnife.bind(this, view);
		context = getContext();
		// 刷新设置
		rlRefresh.setDelegate(this);
		// 这里可以是你自定义的布局
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
		// 设置下拉刷新和上拉加载更多的风格
		rlRefresh.setRefreshViewHolder(refreshViewHolder);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView();
	}
	
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		if (!isLoading) {
			start = 0;
			page = 1;
			initData();
		}
	}
	
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Advances by one page, for example from page 1 and start 0 to page 2 and start 10. It
		// returns false, starting nothing, while a request is running.
		if (!isLoading) {
			start += length;
			page += 1;
			initData();
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Subscriptions last from resume to pause, so a page only reacts to bus events while it is
		// resumed.
		initRxBus();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		RxBus.getInstance().unregister("RXBUS_COMMENT_PAGER_COMMENT");
		RxBus.getInstance().unregister("RXBUS_COMMENT_PAGER_REPLAY");
		RxBus.getInstance().unregister("RXBUS_COMMENT_PAGER_PROBLEM");
	}
	
	@Override
	public void onDestroyView() {
		unbinder.unbind();
		super.onDestroyView();
	}
	
	private void initView() {
		loginUser = getCurrentUser();
		
		rvCommentList.setLayoutManager(new LinearLayoutManager(context));
		
		if ("reply".equals(this.getStatus())) {
			listViewAdapter = new CommentProblemNameAdapter(context, new ArrayList<>(),
					loginUser, this.getStatus(), false);
		} else {
			listViewAdapter = new CommentProblemNameAdapter(context, new ArrayList<>(),
					loginUser, this.getStatus());
		}
		rvCommentList.setAdapter(listViewAdapter);
		
		rvCommentList.setItemViewCacheSize(20);
		rvCommentList.setHasFixedSize(true);
		// 保持固定的大小
		rvCommentList.setDrawingCacheEnabled(true);
		// 提高RecyclerView的绘制速度
		rvCommentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		
		listViewShow();
		
		// 更新数据
		rlRefresh.beginRefreshing();
		
		// A tap retries with the current start and page values rather than resetting them.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLoading) {
					initData();
				}
			}
		});
		
	}
	
	/**
	 * Each status listens on its own key. Any posted string, whatever its content, restarts from
	 * page one through the refresh layout unless a load is running.
	 */
	public void initRxBus() {
		switch (this.getStatus()) {
			case "comment":
				RxBus.getInstance().register("RXBUS_COMMENT_PAGER_COMMENT", String.class)
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							if (!isLoading) {
								start = 0;
								page = 1;
								rlRefresh.beginRefreshing();
							}
						}
					});
				break;
			case "reply":
				RxBus.getInstance().register("RXBUS_COMMENT_PAGER_REPLAY", String.class)
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							if (!isLoading) {
								start = 0;
								page = 1;
								rlRefresh.beginRefreshing();
							}
						}
					});
				break;
			case "problem":
				RxBus.getInstance().register("RXBUS_COMMENT_PAGER_PROBLEM", String.class)
					.subscribe(new Action1<String>() {
						@Override
						public void call(String s) {
							if (!isLoading) {
								start = 0;
								page = 1;
								rlRefresh.beginRefreshing();
							}
						}
					});
				break;
			default:
				break;
		}
	}
	
	// 获取初始化数据
	public void initData() {
		// Stays empty for an unknown status, and the check below then returns early, before
		// isLoading is set.
		String requestName = "";
		switch (this.getStatus()) {
			case "comment":
				requestName = "listMyComment";
				break;
			case "reply":
				requestName = "listMyReplyComment";
				break;
			case "problem":
				requestName = "listMyProblemComment";
				break;
			default:
				break;
		}
		
		if (StringUtils.isEmpty(requestName)) {
			return;
		}
		
		// Set before the request and cleared in both callbacks, so the flag is released however a
		// started request ends.
		isLoading = true;
		Page page = new Page();
		page.setPage(String.valueOf(this.page));
		page.setLimit(String.valueOf(this.length));
		
		RetrofitUtil.commonRequest(context, CommentService.class, requestName,
				new CallBack() {
					@Override
					public void onSuccess(Object data) {
						// The views may have been unbound while the request ran; in that case only
						// the flag is reset.
						if (rlRefresh == null) {
							isLoading = false;
							return;
						}
						// The response is converted to JSON and parsed back into a map. A code of
						// "0" means success, and its result is parsed again so that its list entry
						// can become the bean type for this page.
						Map dataMap = JSONObject.parseObject(JSONObject.toJSONString(data), Map.class);
						if ("0".equals(String.valueOf(dataMap.get("code")))) {
							Map pageMap = JSONObject.parseObject(String.valueOf(dataMap.get("result")), Map.class);
							
							if ("reply".equals(getStatus())) {
								loadReply(JSONObject.parseArray(String.valueOf(pageMap.get("list")), MyReplyBO.class));
							} else {
								loadComment(JSONObject.parseArray(String.valueOf(pageMap.get("list")), MyCommentBO.class));
							}
							
							endRefresh();
						} else {
							// On a non-zero code the server's msg is shown and the indicator is
							// stopped, but the list is left as it was.
							ToastUtils.showShort(String.valueOf(dataMap.get("msg")));
							
							endRefresh();
						}
						isLoading = false;
					}
					
					@Override
					public void onFailure(Object data, Throwable e) {
						// The empty view replaces the list on any failure, including a failed
						// load-more.
						if (rlRefresh != null) {
							emptyViewShow();
							endRefresh();
						}
						
						isLoading = false;
						
						// data may not be a Map; a failed cast falls into the catch, which shows a
						// generic message.
						try {
							Map errorMap = (Map) data;
							if (errorMap.get("msg") != null && !StringUtils.isEmpty(String.valueOf(errorMap.get("msg")))) {
								ToastUtils.showLong(String.valueOf(errorMap.get("msg")));
							} else {
								ToastUtils.showLong("加载数据出错，请检查网络");
							}
						} catch (Exception ex) {
							ToastUtils.showLong("加载数据出错，请稍后再试");
						}
					}
				}, page);
	}
	
	private void loadComment(List<MyCommentBO> myCommentBOList) {
		// Entries missing either the comment or the problem part are dropped. Each kept entry gets
		// its display time formatted from its create time.
		List<MyCommentBO> commentBOList = new ArrayList<>();
		if (myCommentBOList != null && !myCommentBOList.isEmpty()) {
			for (MyCommentBO commentBO : myCommentBOList) {
				if (commentBO.getCommentEntity() == null || commentBO.getProblemEntity() == null) {
					continue;
				}
				
				commentBO.getCommentEntity().setCreateTimeDisplay(DateUtils.format(
						commentBO.getCommentEntity().getCreateTime()));
				commentBOList.add(commentBO);
			}
		}
		
		this.commentBOList = commentBOList;
		
		// An empty page at start 0 shows the empty view. At a later offset it means no more items,
		// so the list stays visible and a notice is shown.
		if (this.commentBOList == null || this.commentBOList.isEmpty()) {
			if (start == 0) {
				emptyViewShow();
			} else {
				ToastUtils.showShort("没有更多数据了");
				listViewShow();
			}
		} else {
			// The first page replaces the adapter data and scrolls to the top; later pages are
			// appended.
			if (start == 0) {
				listViewAdapter.setCommentList(this.commentBOList, null);
				rvCommentList.smoothScrollToPosition(0);
			} else {
				listViewAdapter.addCommentList(this.commentBOList, null);
			}
			listViewShow();
		}
	}
	
	/**
	 * Same flow as loadComment, but for reply beans, which go in the adapter's second argument.
	 */
	private void loadReply(List<MyReplyBO> myReplyBOList) {
		List<MyReplyBO> replyBOList = new ArrayList<>();
		if (myReplyBOList != null && !myReplyBOList.isEmpty()) {
			for (MyReplyBO replyBO : myReplyBOList) {
				if (replyBO.getReplyEntity() == null || replyBO.getProblemEntity() == null) {
					continue;
				}
				
				replyBO.getReplyEntity().setCreateTimeDisplay(DateUtils.format(
						replyBO.getReplyEntity().getCreateTime()));
				replyBOList.add(replyBO);
			}
		}
		
		this.replyBOList = replyBOList;
		
		if (this.replyBOList == null || this.replyBOList.isEmpty()) {
			if (start == 0) {
				emptyViewShow();
			} else {
				ToastUtils.showShort("没有更多数据了");
				listViewShow();
			}
		} else {
			if (start == 0) {
				listViewAdapter.setCommentList(null, this.replyBOList);
				rvCommentList.smoothScrollToPosition(0);
			} else {
				listViewAdapter.addCommentList(null, this.replyBOList);
			}
			listViewShow();
		}
	}
	
	// 显示空白页(即提示进行点击加载)
	private void emptyViewShow() {
		rlRefresh.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}
	
	// 显示主页面
	private void listViewShow() {
		rlRefresh.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
	
	private void endRefresh() {
		if (start == 0) {
			rlRefresh.endRefreshing();
		} else {
			rlRefresh.endLoadingMore();
		}
	}
	
	// 获取当前登录用户数据
	public SysUserEntity getCurrentUser() {
		// Reads the stored user JSON and returns null when nothing is stored; that null is then
		// passed on to the adapter.
		String loginUserJson = SPUtils.getInstance().getString("userJson");
		
		if (!StringUtils.isEmpty(loginUserJson)) {
			return JSONObject.parseObject(loginUserJson, SysUserEntity.class);
		} else {
			return null;
		}
	}
	
}
