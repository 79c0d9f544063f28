/*
 * Shows a paged list of risk records for one status tab, with pull-to-refresh and load-more. A
 * subclass supplies the status through getStatus(), which picks both the request filters in
 * initData() and the RxBus tag the fragment listens on. Refresh, load-more, taps on the empty view
 * and bus events all lead to initData(), which posts a listRisk request; its callback passes the
 * rows to loadRiskData(), which replaces or appends adapter content depending on whether start is
 * 0. The shared isLoading flag keeps these entry points from starting a request while one is
 * pending, and start also decides which indicator endRefresh() stops.
 */
package com.nornelin.module.activity.risk.list;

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
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TRiskInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.module.R;
import com.nornelin.module.service.RiskService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public abstract class RiskPagerBaseFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    View view;
    private Unbinder unbinder;
    private Context context;
    private RiskInfoAdapter riskInfoAdapter;
    //记录请求数据的偏移量
    private int start = 0;
    /**
     * One-based page number sent to the server; it is reset and advanced together with start.
     */
    private int page = 1;
    private int length = 10;//每页请求数量
    /**
     * Set true at the start of initData() and cleared in both callbacks, including when the view
     * is already gone.
     */
    private boolean isLoading = false;


    @BindView(R.id.rv_risk_list)
    RecyclerView rvRiskList;
    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;
    @BindView(R.id.empty)
    RelativeLayout emptyView;

    private List<TRiskInfoEntity> riskInfoList = new ArrayList<>();
    private SysUserEntity loginUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_risk_pager_base, container, false);
        // ButterKnife fills the three @BindView fields here, so the refresh-layout setup below
        // must come after this call.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        //上下拉刷新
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
        // While a request is pending, the spinner is stopped at once and no second request is
        // queued.
        if (!isLoading) {
            start = 0;
            page = 1;
            initData();
        } else {
            refreshLayout.endRefreshing();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!isLoading) {
            // The server only receives page; start serves only as a marker, so 0 means the first
            // page and any other value means a later one, in loadRiskData() and endRefresh().
            start += 10;
            page += 1;
            initData();
            return true;
        } else {
            // While busy, no load-more is begun and the page counters are left untouched.
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the bus listener for this fragment's status on every resume; the tags are
        // released in onDestroyView().
        initRxBus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // All three tags are unregistered, whichever one this fragment's status registered.
        RxBus.getInstance().unregister("RXBUS_RISK_PAGER_All");
        RxBus.getInstance().unregister("RXBUS_RISK_PAGER_OWN");
        RxBus.getInstance().unregister("RXBUS_RISK_PAGER_OTHER");
        super.onDestroyView();
    }

    private void initView() {
        //获取缓存的登录对象
        loginUser = AndroidUtil.getLoginUser();
        rvRiskList.setLayoutManager(new LinearLayoutManager(context));
        riskInfoAdapter = new RiskInfoAdapter(context, new ArrayList<>(), loginUser);
        rvRiskList.setAdapter(riskInfoAdapter);
        rvRiskList.setItemViewCacheSize(20);
        rvRiskList.setHasFixedSize(true);
        rvRiskList.setDrawingCacheEnabled(true);
        rvRiskList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The list is made visible first because emptyViewShow() hides the refresh layout, and the
        // refresh below needs it on screen.
        listViewShow();
        //每次显示界面的时候都刷新
        rlRefresh.beginRefreshing();
        //空值页面的刷新按钮设置监听
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry keeps the current start and page, so after a failed load-more with start
                // 10 it asks for page 2 again and appends the result.
                if (!isLoading) {
                    initData();
                }
            }
        });
    }

    //接收Rxbus的通知
    public void initRxBus() {
        // Each status maps to one bus tag, and any other string registers nothing; each event
        // resets paging and triggers a refresh through the layout, which calls back into
        // onBGARefreshLayoutBeginRefreshing().
        switch (getStatus()) {
            case "progress":
                //处理中
                RxBus.getInstance().register("RXBUS_RISK_PAGER_All", String.class)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String obj) {
                                // Events that arrive during a load are dropped rather than
                                // deferred.
                                if (!isLoading) {
                                    start = 0;
                                    page = 1;
                                    rlRefresh.beginRefreshing();
                                }
                            }
                        });
                break;
            case "finish":
                RxBus.getInstance().register("RXBUS_RISK_PAGER_OWN", String.class)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String obj) {
                                if (!isLoading) {
                                    start = 0;
                                    page = 1;
                                    rlRefresh.beginRefreshing();
                                }
                            }
                        });
                break;
            case "toPublish":
                RxBus.getInstance().register("RXBUS_RISK_PAGER_OTHER", String.class)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String obj) {
                                if (!isLoading) {
                                    start = 0;
                                    page = 1;
                                    rlRefresh.beginRefreshing();
                                }
                            }
                        });
                break;
        }
    }

    public void initData() {
        isLoading = true;
        TRiskInfoEntity entity = new TRiskInfoEntity();
        // Page and limit go out as strings; with page 3 and length 10 the entity carries "3" and
        // "10".
        entity.setPage(String.valueOf(page));
        entity.setLimit(String.valueOf(length));
        // Filters: progress sends isFinish 0 with status 2, finish sends isFinish 1 with status 2,
        // and toPublish sends only status 1.
        switch (getStatus()) {
            case "progress":
                entity.setIsFinish("0");//过滤风险
                entity.setStatus("2");//任务处理状态
                break;
            case "finish":
                entity.setIsFinish("1");//过滤风险
                entity.setStatus("2");//任务处理状态
                break;
            case "toPublish":
                entity.setStatus("1");//待处理状态
                break;
        }
        // The project filter is applied only when the list activity instance exists and its
        // project id is non-null and non-zero.
        if (RiskListActivity.getPInstance() != null && RiskListActivity.getProjectId() != null
                && 0L != RiskListActivity.getProjectId().longValue()) {
            entity.setProjectId(RiskListActivity.getProjectId());
        }
        //加载 风险列表数据
        RetrofitUtil.commonRequest(context, RiskService.class,
                "listRisk", new CallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // A null rlRefresh means unbind has run and the view is gone, so no UI is
                        // touched.
                        if (rlRefresh == null) {
                            isLoading = false;
                            return;
                        }
                        // The response is round-tripped through JSON into a Map to read code and
                        // msg; a code of "0" counts as success.
                        Map dataMap = JSONObject.parseObject(JSONObject.toJSONString(obj), Map.class);
                        if ("0".equals(String.valueOf(dataMap.get("code")))) {
                            List<TRiskInfoEntity> riskInfoEntity = JSONObject.parseArray(CommonUtils.getReList(obj),
                                    TRiskInfoEntity.class);
                            loadRiskData(riskInfoEntity);
                            endRefresh();
                        } else {
                            // On a non-zero code the server message is toasted and the current
                            // list stays as it is.
                            ToastUtils.showShort(String.valueOf(dataMap.get("msg")));
                            endRefresh();
                        }
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(Object obj, Throwable throwable) {
                        if (rlRefresh != null) {
                            // A failure shows the empty view even during load-more, which hides
                            // already loaded rows until the user retries.
                            emptyViewShow();
                            endRefresh();
                        }
                        isLoading = false;
                        try {
                            // If obj is not a Map, the cast throws and the catch below shows the
                            // generic retry toast instead.
                            Object msg = obj == null ? null : ((Map) obj).get("msg");
                            String info = msg == null ? null : String.valueOf(msg);
                            if (!StringUtils.isEmpty(info)) {
                                ToastUtils.showLong(info);
                            } else {
                                ToastUtils.showLong("加载数据出错，请检查网络");
                            }
                        } catch (Exception e) {
                            ToastUtils.showLong("加载数据出错，请稍后再试");
                        }
                    }
                }, entity);
    }

    private void loadRiskData(List<TRiskInfoEntity> riskInfos) {
        List<TRiskInfoEntity> reRiskInfos = new ArrayList<>();
        if (null != riskInfos && !riskInfos.isEmpty()) {
            for (TRiskInfoEntity info : riskInfos) {
                int progress = 0;
                // Progress stays 0 unless both totals are non-empty; the percent string must parse
                // as an int, or the exception reaches the success callback.
                if (!StringUtils.isEmpty(info.getCurrentTotal()) && !StringUtils.isEmpty(info.getTotal())) {
                    progress = Integer.parseInt(CommonUtils.getTwoNumPercent(info.getCurrentTotal(), info.getTotal()));
                }
                info.setProgress(progress);
                reRiskInfos.add(info);
            }
        }
        riskInfoList = reRiskInfos;
        if (null != riskInfoList && !riskInfoList.isEmpty()) {//数据不为空时显示
            // The first page replaces the adapter content and scrolls to the top, while later
            // pages are appended.
            if (start == 0) {
                riskInfoAdapter.setRiskList(riskInfoList);
                rvRiskList.smoothScrollToPosition(0);
            } else {
                riskInfoAdapter.addRiskList(riskInfoList);
            }
            listViewShow();//显示ListView
        } else {
            // An empty first page shows the empty view; an empty later page only toasts that there
            // is no more data and leaves the list visible.
            if (start == 0) {
                emptyViewShow();
            } else {
                ToastUtils.showShort("没有更多数据了");
                listViewShow();//显示ListView
            }
        }
    }

    private void emptyViewShow() {
        rlRefresh.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void listViewShow() {
        rlRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void endRefresh() {
        // start 0 came from a refresh and any other value from load-more, so the matching
        // indicator is stopped.
        if (start == 0) {
            rlRefresh.endRefreshing();
        } else {
            rlRefresh.endLoadingMore();
        }
    }

    /**
     * Expected to return progress, finish or toPublish, since both switch statements act only on
     * these values.
     */
    public abstract String getStatus();
}
