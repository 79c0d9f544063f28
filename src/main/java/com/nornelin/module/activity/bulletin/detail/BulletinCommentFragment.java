/*
 * A fragment that lists the comments and their replies for the bulletin held by
 * BulletinDetailCommentActivity. loadData reads the bulletin id and an optional target comment or
 * reply id from that activity's static accessors, then requests every comment in one page. It
 * formats the times, expands the target entry and highlights it on first load. Finally it shows
 * the list or the empty state. RxBus ties it to the rest of the screen: a refresh event, such as
 * the one BulletinCommentDialog posts after a submit, reloads the list. A scroll event moves the
 * list to an index, and each load broadcasts the comment count. Subscriptions are made in
 * onViewCreated and dropped in onDestroyView.
 */
package com.nornelin.module.activity.bulletin.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.Page;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.RelativeDateFormatUtils;
import com.nornelin.module.R;
import com.nornelin.module.model.BulletinCommentBO;
import com.nornelin.module.model.BulletinReplyEntity;
import com.nornelin.module.service.BulletinService;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class BulletinCommentFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.loading)
    LinearLayout loading;

    @BindView(R.id.empty)
    RelativeLayout empty;

    @BindView(R.id.list_layout)
    LinearLayout listLayout;

    @BindView(R.id.rv_comment_list)
    RecyclerView rvCommentList;

    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;

    @BindView(R.id.scroll_view)
    LinearLayout scrollView;

    @BindView(R.id.comment_num_text)
    TextView commentNumText;

    private Context context;

    private Unbinder unbinder;

    /**
     * Kept across loads. If the activity has no instance, the previous value is reused, and it is
     * null before any successful read.
     */
    private String bulletinId = null;

    /**
     * Id of the comment to jump to, or empty for none.
     */
    private String scrollCommentId = null;

    /**
     * Id of a reply inside the target comment to jump to. It is only considered together with
     * scrollCommentId.
     */
    private String scrollReplyId = null;

    /**
     * Null means the next successful load is the first for this view. Only then are highlights
     * set, the adapter built and a scroll requested.
     */
    private BulletinCommentAdapter commentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulletin_comment, container, false);
        // The Unbinder is needed in onDestroyView to null the bound views.
        unbinder = ButterKnife.bind(this, view);
        context = this.getContext();
        rlRefresh.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this.context, false);
        rlRefresh.setRefreshViewHolder(refreshViewHolder);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are set up and the bus subscribed before the first request, so an early
        // refresh or scroll event finds working views.
        initView();
        registerBus();
        loadingView();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls rlRefresh and rvCommentList, which the late-callback checks below rely
        // on. Dropping the adapter makes a recreated view build a fresh one and reapply the
        // highlight.
        unbinder.unbind();
        commentAdapter = null;
        unRegisterBus();
        super.onDestroyView();
    }

    private void initView() {
        commentNumText.setText("0");
        // Tapping the empty state retries the load.
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingView();
                loadData();
            }
        });
        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Pull-down refresh is only allowed while the first item is fully visible. Any
                // other position, including -1 when no item is fully visible, disables it so
                // scrolling up is not taken for a refresh.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == 0) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }
        });
    }

    private void registerBus() {
        RxBus.getInstance().register("RXBUS_REFRESH_BULLETIN_COMMENT", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // Fired after a comment or reply is saved; reloads without switching to the
                // loading view, so the current list stays on screen.
                loadData();
            }
        });
        RxBus.getInstance().register("RXBUS_SCROLL_BULLETIN_COMMENT", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String position) {
                if (rvCommentList != null) {
                    // The payload is an index posted by loadData as String.valueOf(int). The null
                    // check covers an event arriving after the views were unbound.
                    rvCommentList.scrollToPosition(Integer.parseInt(position));
                }
            }
        });
    }

    private void unRegisterBus() {
        RxBus.getInstance().unregister("RXBUS_REFRESH_BULLETIN_COMMENT");
        RxBus.getInstance().unregister("RXBUS_SCROLL_BULLETIN_COMMENT");
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    private void loadData() {
        // The target ids are refreshed on every load, so a change in the activity's current
        // bulletin or target is picked up by the next refresh.
        if (BulletinDetailCommentActivity.getPInstance() != null) {
            bulletinId = BulletinDetailCommentActivity.getCurrentBulletin().getId();
            scrollCommentId = BulletinDetailCommentActivity.getCommentId();
            scrollReplyId = BulletinDetailCommentActivity.getReplyId();
        }
        if (StringUtils.isEmpty(bulletinId)) {
            emptyView();
            ToastUtils.showLong("加载评论出错，请稍后再试");
        } else {
            Page page = new Page();
            // A limit of 10000 fetches everything at once, which is why there is no paging.
            page.setLimit("10000");
            RetrofitUtil.commonRequest(context, BulletinService.class, "listBulletinComment", new CallBack() {
                @Override
                public void onSuccess(Object response) {
                    // The response can arrive after onDestroyView has nulled the views; touching
                    // them would then crash.
                    if (rlRefresh == null) {
                        return;
                    }
                    Map map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                    if ("0".equals(String.valueOf(map.get("code")))) {
                        // The "result" value is turned into a string and parsed again to get its
                        // "list" entry, then mapped to BulletinCommentBO objects.
                        List<BulletinCommentBO> commentList = JSONArray.parseArray(JSONObject.toJSONString(JSONObject.parseObject(String.valueOf(map.get("result")),Map.class).get("list")), BulletinCommentBO.class);
                        if (commentList != null && !commentList.isEmpty()) {
                            int scrollNum = 0;
                            for (int i = 0; i < commentList.size(); i++) {
                                BulletinCommentBO commentBO = commentList.get(i);
                                // Each comment and reply gets a relative display time computed
                                // from its raw create time.
                                commentBO.getCommentEntity().setCreateTimeDisplay(RelativeDateFormatUtils.format(commentBO.getCommentEntity().getCreateTime()));
                                if (commentBO.getReplyEntities() != null && !commentBO.getReplyEntities().isEmpty()) {
                                    for (BulletinReplyEntity replyEntity : commentBO.getReplyEntities()) {
                                        replyEntity.setCreateTimeDisplay(RelativeDateFormatUtils.format(replyEntity.getCreateTime()));
                                    }
                                }
                                // Expand and highlight the comment or reply to scroll to
                                if (!StringUtils.isEmpty(scrollCommentId) && String.valueOf(commentBO.getCommentEntity().getId()).equals(scrollCommentId)) {
                                    // If the comment has no reply list, the comment itself is
                                    // highlighted even when a reply id was given. If replies exist
                                    // but none matches, nothing is expanded or highlighted.
                                    if (!StringUtils.isEmpty(scrollReplyId) && commentBO.getReplyEntities() != null) {
                                        for (BulletinReplyEntity replyEntity :
                                                commentBO.getReplyEntities()) {
                                            if (String.valueOf(replyEntity.getId()).equals(scrollReplyId)) {
                                                // The highlight is set only on first load, so later
                                                // refreshes don't re-highlight what the user has
                                                // already seen.
                                                if (commentAdapter == null) {
                                                    replyEntity.setHighLight(true);
                                                }
                                                commentBO.setShowAllReply(true);
                                                scrollNum = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        if (commentAdapter == null) {
                                            commentBO.getCommentEntity().setHighLight(true);
                                        }
                                        commentBO.setShowAllReply(true);
                                        scrollNum = i;
                                    }
                                }
                            }
                            // Later loads only hand the new list to the existing adapter, so no
                            // scroll event is posted then.
                            if (commentAdapter != null) {
                                commentAdapter.setCommentList(commentList);
                            } else {
                                rvCommentList.setLayoutManager(new LinearLayoutManager(context));
                                commentAdapter = new BulletinCommentAdapter(context, commentList);
                                rvCommentList.setAdapter(commentAdapter);
                                // Index 0 is already at the top, so a scroll is only requested for
                                // later positions, e.g. a target at index 3 posts "3".
                                if (scrollNum > 0) {
                                    RxBus.getInstance().post("RXBUS_SCROLL_BULLETIN_COMMENT", String.valueOf(scrollNum));
                                }
                            }
                            commentNumText.setText(String.valueOf(commentList.size()));
                            // The count broadcast carries the number of top-level comments;
                            // replies are not counted.
                            RxBus.getInstance().post("RXBU_BULLETIN_COMMENT_INFO", String.valueOf(commentList.size()));
                            listView();
                        } else {
                            RxBus.getInstance().post("RXBU_BULLETIN_COMMENT_INFO", "0");
                            emptyView();
                        }
                    } else {
                        ToastUtils.showShort(String.valueOf(map.get("msg")));
                        RxBus.getInstance().post("RXBU_BULLETIN_COMMENT_INFO", "0");
                        emptyView();
                    }
                    // Ends the pull-down animation on every success path.
                    rlRefresh.endRefreshing();
                }

                @Override
                public void onFailure(Object response, Throwable throwable) {
                    try {
                        Map map = (Map) response;
                        if (map.get("msg") != null && !StringUtils.isEmpty(String.valueOf(map.get("msg")))){
                            ToastUtils.showLong(String.valueOf(map.get("msg")));
                        }else {
                            ToastUtils.showLong("加载评论出错，请检查网络");
                        }
                    }catch (Exception e){
                        ToastUtils.showLong("加载评论出错，请稍后再试");
                    }
                    // The zero count is posted before the view check, so listeners are told even
                    // when this view is gone.
                    RxBus.getInstance().post("RXBU_BULLETIN_COMMENT_INFO", "0");
                    if (rlRefresh != null) {
                        emptyView();
                        rlRefresh.endRefreshing();
                    }
                }
            }, bulletinId, page);
        }
    }

    private void loadingView() {
        // Only one of loading, list and empty is visible at a time; each of these three helpers
        // sets all three views.
        loading.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    private void emptyView() {
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void listView() {
        listLayout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }
}
