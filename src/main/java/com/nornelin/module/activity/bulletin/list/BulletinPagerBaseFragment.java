/*
 * Displays a pull-to-refresh list whose kind a subclass picks through getStatus: received
 * bulletins ("bulletin"), replies ("comment") or comments on the user's own bulletins
 * ("myBulletin"). onCreateView binds the views and makes this fragment the refresh delegate.
 * onViewCreated builds the matching adapter and starts a refresh, which drives initData into one
 * of three loaders; each requests data through RetrofitUtil and updates the adapter, the empty
 * view and the refresh indicator. start, page and isLoading are shared by the refresh callbacks,
 * the empty-view retry and the RxBus subscribers, which are registered in onResume and dropped in
 * onPause.
 */
package com.nornelin.module.activity.bulletin.list;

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
import com.nornelin.baselib.bean.BulletinInfoVO;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.bulletin.adapter.BulletinAdapter;
import com.nornelin.module.model.BulletinCommentReplyBo;
import com.nornelin.module.service.BulletinService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public abstract class BulletinPagerBaseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * The three values getStatus is compared against. A subclass returning any other string gets
     * the myBulletin adapter from initView, but no loader from initData and no subscriber from
     * initRxBus.
     */
    private final String TYPE_BULLETIN = "bulletin";
    private final String TYPE_COMMENT = "comment";
    private final String TYPE_MY_BULLETIN = "myBulletin";

    /**
     * Paging state: start is the offset of the current request and page its one-based number,
     * reset to 0 and 1 on refresh. The callbacks use start == 0 to tell a refresh from a
     * load-more.
     */
    private int start = 0;
    private int page = 1;
    private int length = 10;

    /**
     * Set by initData and cleared on every callback path, so refresh, load-more, the empty-view
     * click and the bus subscribers ignore triggers while a request is in flight.
     */
    private boolean isLoading = false;

    /**
     * Each of these holds the last response of one type; the loaders replace the reference with
     * each response rather than appending to it.
     */
    private List<BulletinInfoVO> bulletinInfoList = new ArrayList<>();
    private List<BulletinCommentReplyBo> bulletinCommentReplyBoList = new ArrayList<BulletinCommentReplyBo>();
    private List<BulletinCommentReplyBo> myBulletinCommentList = new ArrayList<>();
    private BulletinAdapter bulletinAdapter;
    private BulletinCommentReplyAdapter bulletinCommentReplyAdapter;
    private BulletinCommentReplyAdapter myBulletinCommentAdapter;

    private SysUserEntity loginUser;

    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.empty)
    RelativeLayout emptyView;

    View view;

    private Context context;
    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bulletin_pager_base, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Cached because the network callbacks and the adapters need a Context after this method
        // returns.
        context = getContext();

        // This fragment receives both the refresh and the load-more callbacks; the view holder's
        // true argument enables the load-more footer.
        rlRefresh.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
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
        // A refresh started while a load is running is ended at once, so the header does not keep
        // spinning with no endRefresh to stop it.
        if(isLoading) { refreshLayout.endRefreshing(); return; }
        // Reset so the loader fetches page 1 and endRefresh later stops the header rather than the
        // footer.
        start = 0;
        page = 1;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The bulletin list comes back whole, with no paging, so load-more is refused for it;
        // returning false tells the layout that no load-more started.
        if(isLoading || TYPE_BULLETIN.equals(getStatus())) return false;
        // With length 10, start 0 and page 1 become start 10 and page 2, so the request asks for
        // page "2", limit "10", and endRefresh stops the footer.
        start += length;
        page++;
        initData();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause, so a list only reacts to bus
        // events while it is in the foreground.
        initRxBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        RxBus.getInstance().unregister("RXBUS_BULLETIN_PAGER_BULLETIN");
        RxBus.getInstance().unregister("RXBUS_BULLETIN_PAGER_COMMENT");
        RxBus.getInstance().unregister("RXBUS_BULLETIN_PAGER_MY_BULLETIN");
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views; load callbacks arriving later see rlRefresh == null and only
        // clear isLoading.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * 列表类型：bulletin、comment 或 myBulletin
     */
    public abstract String getStatus();

    /**
     * Reads the stored user once for the reply adapters, then creates only the adapter that
     * matches getStatus, so the other adapter fields stay null and each loader touches only its
     * own adapter.
     */
    private void initView() {
        loginUser = getCurrentUser();

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        // Keeps up to 20 offscreen item views cached, and declares that the RecyclerView's size
        // does not depend on the adapter's contents.
        rvList.setItemViewCacheSize(20);
        rvList.setHasFixedSize(true);
        rvList.setDrawingCacheEnabled(true);
        rvList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if(TYPE_BULLETIN.equals(getStatus())) {
            bulletinAdapter = new BulletinAdapter(bulletinInfoList, context);
            bulletinAdapter.setHasStableIds(true);
            rvList.setAdapter(bulletinAdapter);
        } else if(TYPE_COMMENT.equals(getStatus())) {
            // Both comment types use the same adapter class but separate fields, each starting
            // empty; rows arrive only from loader responses.
            bulletinCommentReplyAdapter = new BulletinCommentReplyAdapter(context, new ArrayList<BulletinCommentReplyBo>(), loginUser);
            rvList.setAdapter(bulletinCommentReplyAdapter);
        } else {
            myBulletinCommentAdapter = new BulletinCommentReplyAdapter(context, new ArrayList<BulletinCommentReplyBo>(), loginUser);
            rvList.setAdapter(myBulletinCommentAdapter);
        }
        // Shows the refresh layout before the first response, since the refresh started below runs
        // inside it.
        listViewShow();

        // 开始刷新
        rlRefresh.beginRefreshing();

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current start and page without the refresh header, because the
                // refresh layout is hidden while the empty view is shown.
                if(isLoading) return;
                initData();
            }
        });
    }

    /**
     * Each type listens on its own tag. Any String posted there resets paging and starts a
     * refresh, which in turn runs onBGARefreshLayoutBeginRefreshing and initData; the payload
     * itself is ignored.
     */
    public void initRxBus() {
        switch (getStatus()) {
            case TYPE_BULLETIN:
                RxBus.getInstance().register("RXBUS_BULLETIN_PAGER_BULLETIN", String.class).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if(isLoading) return;
                        start = 0;
                        page = 1;
                        rlRefresh.beginRefreshing();
                    }
                });
                break;
            case TYPE_COMMENT:
                RxBus.getInstance().register("RXBUS_BULLETIN_PAGER_COMMENT", String.class).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if(isLoading) return;
                        start = 0;
                        page = 1;
                        rlRefresh.beginRefreshing();
                    }
                });
                break;
            case TYPE_MY_BULLETIN:
                RxBus.getInstance().register("RXBUS_BULLETIN_PAGER_MY_BULLETIN", String.class).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if(isLoading) return;
                        start = 0;
                        page = 1;
                        rlRefresh.beginRefreshing();
                    }
                });
                break;
        }

    }

    /**
     * isLoading is set before dispatching, so a second trigger during the request is ignored; each
     * loader's callbacks clear it.
     */
    public void initData() {
        isLoading = true;
        switch (getStatus()) {
            case TYPE_BULLETIN:
                loadBulletinData();
                break;
            case TYPE_COMMENT:
                loadCommentData();
                break;
            case TYPE_MY_BULLETIN:
                loadMyBulletinData();
                break;
        }

    }

    /**
     * 获取本人接收的公告数据（未读在前，已读在后）
     */
    private void loadBulletinData() {
        // Sends no page arguments: all received bulletins come back in one response, under
        // allOwnReceiverBulletin, split into read and unread lists.
        RetrofitUtil.commonRequest(context, BulletinService.class, "getAllOwnReceiverBulletins", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                // A response arriving after onDestroyView finds the views null, so it is dropped
                // and only the flag is cleared.
                if (rlRefresh == null) {
                    isLoading = false;
                    return;
                }
                // Round-trips the response through JSON text so it can be read as a Map whatever
                // object type the callback delivers.
                Map result = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                // Only code "0" counts as success; String.valueOf turns a missing code into
                // "null", which takes the error branch.
                if(String.valueOf(result.get("code")).equals("0")) {
                    Map bulletins = JSONObject.parseObject(String.valueOf(result.get("allOwnReceiverBulletin")), Map.class);
                    List<BulletinInfoVO> bulletinRead = JSONObject.parseArray(String.valueOf(bulletins.get("read")), BulletinInfoVO.class);
                    List<BulletinInfoVO> bulletinUnread = JSONObject.parseArray(String.valueOf(bulletins.get("unread")), BulletinInfoVO.class);
                    List<BulletinInfoVO> bulletinOfOwn = new ArrayList<>();
                    // Unread bulletins go first and read ones after: 2 unread and 3 read give a
                    // 5-row list with the unread pair at the top.
                    bulletinOfOwn.addAll(bulletinUnread);
                    bulletinOfOwn.addAll(bulletinRead);

                    // start stays 0 for this type because load-more is refused, so an empty
                    // response shows the empty view.
                    if (bulletinOfOwn.isEmpty()) {
                        if (start == 0) {
                            bulletinInfoList = new ArrayList<>();
                            emptyViewShow();
                        } else {
                            ToastUtils.showShort("没有更多数据了");
                            listViewShow();
                        }
                    } else {
                        // The new list replaces the adapter's contents rather than being added to
                        // them.
                        bulletinInfoList = bulletinOfOwn;
                        bulletinAdapter.setList(bulletinInfoList);
                        listViewShow();
                    }
                } else {
                    emptyViewShow();
                    ToastUtils.showLong("获取数据失败，请稍后再试");
                }
                // Posted after every response that reaches onSuccess while the views are bound,
                // whatever its code.
                RxBus.getInstance().post("bulletinDotToGone", "");
                // Stops the header, because start is 0 for this type.
                endRefresh();
                isLoading = false;
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                if (rlRefresh != null) {
                    emptyViewShow();
                    endRefresh();
                }
                isLoading = false;
                //加载数据出错
                try {
                    // The error object is expected to be a Map carrying msg. If it is null or of
                    // another type, the cast or get throws and the catch shows a generic message
                    // instead.
                    Map errorMap = (Map) o;
                    if (errorMap.get("msg") != null && !StringUtils.isEmpty(String.valueOf(errorMap.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(errorMap.get("msg")));
                    } else {
                        ToastUtils.showLong("加载数据出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("加载数据出错，请稍后再试");
                }
            }
        });
    }

    /**
     * 查询所有本人公告通知回复
     */
    private void loadCommentData() {
        BulletinCommentReplyBo bulletinCommentReplyBo = new BulletinCommentReplyBo();
        // Paging travels as strings on the request object: page is the one-based page number and
        // limit the page size.
        bulletinCommentReplyBo.setPage(String.valueOf(page));
        bulletinCommentReplyBo.setLimit(String.valueOf(length));
        RetrofitUtil.commonRequest(context, BulletinService.class, "getAllMyBulletinCommentReply", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (rlRefresh == null) {
                    isLoading = false;
                    return;
                }
                Map result = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                // Rows sit under result.list; a reply whose getBulletinInfoVO is null is dropped,
                // and each kept reply gets a display time formatted from its createTime.
                if("0".equals(String.valueOf(result.get("code")))) {
                    Map resultObj = JSONObject.parseObject(String.valueOf(result.get("result")), Map.class);
                    List<BulletinCommentReplyBo> backList = JSONObject.parseArray(String.valueOf(resultObj.get("list")), BulletinCommentReplyBo.class);
                    List<BulletinCommentReplyBo> bulletinCommentReplyList = new ArrayList<>();
                    if(backList != null && !backList.isEmpty()) {
                        BulletinInfoVO bulletinObj;
                        for (BulletinCommentReplyBo b : backList) {
                            bulletinObj = b.getBulletinInfoVO();
                            if (bulletinObj == null) continue;
                            b.setCreateTimeDisplay(DateUtils.format(b.getCreateTime()));
                            bulletinCommentReplyList.add(b);
                        }
                    }
                    bulletinCommentReplyBoList = bulletinCommentReplyList;
                    if(bulletinCommentReplyBoList != null && !bulletinCommentReplyBoList.isEmpty()) {
                        // On refresh the adapter's rows are replaced and the list scrolls to the
                        // top; on load-more the page is added through addCommentReplyList.
                        if(start == 0) {
                            // 下拉刷新
                            bulletinCommentReplyAdapter.setCommentReplyList(bulletinCommentReplyBoList);
                            rvList.smoothScrollToPosition(0);
                        } else {
                            // 加载更多
                            bulletinCommentReplyAdapter.addCommentReplyList(bulletinCommentReplyBoList);
                        }
                        listViewShow();
                    } else {
                        // Rows are counted after filtering, so a page whose replies all lack a
                        // bulletin counts as empty. An empty first page shows the empty view; an
                        // empty later page keeps the list and shows a no-more-data toast.
                        if(start == 0) {
                            emptyViewShow();
                        } else {
                            ToastUtils.showShort("没有更多数据了");
                            listViewShow();
                        }
                    }
                    endRefresh();
                } else {
                    // A non-zero code shows the server's msg and stops the indicator, but leaves
                    // the list and the empty view as they are.
                    ToastUtils.showShort(String.valueOf(result.get("msg")));
                    endRefresh();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                // A failure swaps in the empty view even during load-more; the bound-view check
                // keeps a late failure from touching null views.
                if (rlRefresh != null) {
                    emptyViewShow();
                    endRefresh();
                }
                isLoading = false;
                //加载数据出错
                try {
                    Map errorMap = (Map) o;
                    if (errorMap.get("msg") != null && !StringUtils.isEmpty(String.valueOf(errorMap.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(errorMap.get("msg")));
                    } else {
                        ToastUtils.showLong("加载数据出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("加载数据出错，请稍后再试");
                }
            }
        }, bulletinCommentReplyBo);
    }

    /**
     * 查询所有本人公告所有回复
     */
    private void loadMyBulletinData() {
        BulletinCommentReplyBo bulletinCommentReplyBo = new BulletinCommentReplyBo();
        bulletinCommentReplyBo.setPage(String.valueOf(page));
        bulletinCommentReplyBo.setLimit(String.valueOf(length));
        // Same flow as loadCommentData, but against getAllMyBulletinComment, and it fills
        // myBulletinCommentList and myBulletinCommentAdapter.
        RetrofitUtil.commonRequest(context, BulletinService.class, "getAllMyBulletinComment", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (rlRefresh == null) {
                    isLoading = false;
                    return;
                }
                Map result = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                if("0".equals(String.valueOf(result.get("code")))) {
                    Map resultObj = JSONObject.parseObject(String.valueOf(result.get("result")), Map.class);
                    List<BulletinCommentReplyBo> backList = JSONObject.parseArray(String.valueOf(resultObj.get("list")), BulletinCommentReplyBo.class);
                    List<BulletinCommentReplyBo> bulletinCommentReplyList = new ArrayList<>();
                    if(backList != null && !backList.isEmpty()) {
                        BulletinInfoVO bulletinObj;
                        for (BulletinCommentReplyBo b : backList) {
                            bulletinObj = b.getBulletinInfoVO();
                            if (bulletinObj == null) continue;
                            b.setCreateTimeDisplay(DateUtils.format(b.getCreateTime()));
                            bulletinCommentReplyList.add(b);
                        }
                    }
                    myBulletinCommentList = bulletinCommentReplyList;
                    if(myBulletinCommentList != null && !myBulletinCommentList.isEmpty()) {
                        if(start == 0) {
                            // 下拉刷新
                            myBulletinCommentAdapter.setCommentReplyList(myBulletinCommentList);
                            rvList.smoothScrollToPosition(0);
                        } else {
                            // 加载更多
                            myBulletinCommentAdapter.addCommentReplyList(myBulletinCommentList);
                        }
                        listViewShow();
                    } else {
                        if(start == 0) {
                            emptyViewShow();
                        } else {
                            ToastUtils.showShort("没有更多数据了");
                            listViewShow();
                        }
                    }
                    endRefresh();
                } else {
                    ToastUtils.showShort(String.valueOf(result.get("msg")));
                    endRefresh();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                if (rlRefresh != null) {
                    emptyViewShow();
                    endRefresh();
                }
                isLoading = false;
                //加载数据出错
                try {
                    Map errorMap = (Map) o;
                    if (errorMap.get("msg") != null && !StringUtils.isEmpty(String.valueOf(errorMap.get("msg")))) {
                        ToastUtils.showLong(String.valueOf(errorMap.get("msg")));
                    } else {
                        ToastUtils.showLong("加载数据出错，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("加载数据出错，请稍后再试");
                }
            }
        }, bulletinCommentReplyBo);
    }

    /**
     * The refresh layout and the empty view are never visible together; these two helpers are the
     * only place either visibility changes.
     */
    private void emptyViewShow() {
        rlRefresh.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void listViewShow() {
        rlRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Decides which indicator to stop from start, so start must not change between a request and
     * its callback; isLoading blocks every path that would change it.
     */
    private void endRefresh() {
        if(start == 0) {
            //下拉刷新
            rlRefresh.endRefreshing();
        } else {
            //加载更多
            rlRefresh.endLoadingMore();
        }
    }

    /**
     * Returns null when no "userJson" string is stored through SPUtils; otherwise fastjson parses
     * that string into a SysUserEntity.
     */
    public SysUserEntity getCurrentUser() {
        SysUserEntity loginUser = null;
        String jsonStr = SPUtils.getInstance().getString("userJson");
        if(!StringUtils.isEmpty(jsonStr)) {
            loginUser = JSONObject.parseObject(jsonStr, SysUserEntity.class);
        }
        return loginUser;
    }

}
