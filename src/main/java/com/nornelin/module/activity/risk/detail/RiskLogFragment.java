/*
 * Fragment that loads and shows the log entries of the risk whose id RiskDetailLogActivity exposes
 * statically. It switches among three panels: loading, empty and list. loadData requests
 * "riskInfoLog" from RiskService, then either fills the RecyclerView through initRiskLog or shows
 * the empty panel. A reload is started by a pull-down refresh, by an RxBus
 * "RXBUS_RISK_LOG_REFRESH" event, or by tapping the empty panel. Tapping a thumbnail in a row
 * opens a full-screen gallery through GPreviewBuilder. onDestroyView unbinds the views and removes
 * the RxBus subscription that onViewCreated set up.
 */
package com.nornelin.module.activity.risk.detail;

import android.content.Context;
import android.graphics.Rect;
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

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.RiskInfoBO;
import com.nornelin.baselib.bean.TRiskLogEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.service.RiskService;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class RiskLogFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private Context context;
    private Unbinder unbinder;
    private RiskLogAdapter logAdapter;
    /**
     * Read once in onViewCreated; while it is null, loadData only shows the empty panel.
     */
    private Long riskId = null;
    /**
     * Replaced by a new list on each successful load. The adapter keeps the first list it was
     * given and copies later lists into it through setRiskList.
     */
    private List<TRiskLogEntity> riskLogList = new ArrayList<>();

    @BindView(R.id.loading)
    LinearLayout loading;

    @BindView(R.id.empty)
    RelativeLayout empty;

    @BindView(R.id.list_layout)
    LinearLayout listLayout;

    @BindView(R.id.log_list)
    RecyclerView logList;

    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;

    @BindView(R.id.scroll_view)
    LinearLayout scrollView;

    @BindView(R.id.log_num_text)
    TextView logNumText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_risk_log, container, false);
        unbinder = ButterKnife.bind(this, view);
        context = getContext();

        rlRefresh.setDelegate(this);
        BGANormalRefreshViewHolder mRefreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        rlRefresh.setRefreshViewHolder(mRefreshViewHolder);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Listeners, the bus subscription and the first load are set up only when the activity
        // instance and a risk id are both present; otherwise the empty panel is shown and the
        // tap-to-reload listener is never attached.
        if(RiskDetailLogActivity.getPInstance() != null) {
            riskId = RiskDetailLogActivity.getRiskId();
            if(riskId != null) {
                initView();
                initRxBus();
                loadData();
            } else {
                emptyView();
            }
        } else {
            emptyView();
        }
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();

        // Drops the bus subscription made in initRiskLog's caller path (initRxBus), so events that
        // arrive after the views are unbound do not call loadData.
        RxBus.getInstance().unregister("RXBUS_RISK_LOG_REFRESH");

        super.onDestroyView();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false, so load-more is never started and only pull-down refresh loads data.
        return false;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadData();
    }

    private void initView() {
        logNumText.setText("0");
        empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView();
                loadData();
            }
        });

        // Pull-down refresh is allowed only while item 0 is fully visible; further down the list,
        // a downward drag scrolls the list instead of starting a refresh.
        logList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstItemPosition == 0) {
                    rlRefresh.setPullDownRefreshEnable(true);
                } else {
                    rlRefresh.setPullDownRefreshEnable(false);
                }
            }

        });
    }

    private void initRxBus() {
        // Any String posted under this tag reloads the log; the value itself is not used.
        RxBus.getInstance()
                .register("RXBUS_RISK_LOG_REFRESH", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String tag) {
                        loadData();
                    }
                });
    }

    /** 根据riskId加载风险动态 */
    private void loadData() {

        // The loading panel is shown before the id check, so a null id moves straight from loading
        // to empty.
        loadingView();
        if (riskId == null) {
            emptyView();
            return;
        }

        CallBack callBack = new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // The view may already be gone (left or rotated) before the response arrives.
                if (getView() == null) {
                    return;
                }
                // The result is written out to JSON and read back as a Map, so "code" and
                // "riskInfo" can be read whatever type the callback was given.
                Map maps = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                // String.valueOf makes a number 0 and a string "0" both count as success; a
                // missing code becomes "null" and is treated as an error.
                if ("0".equals(String.valueOf(maps.get("code")))) {
                    RiskInfoBO riskInfoBO = JSONObject.parseObject(String.valueOf(maps.get("riskInfo")), RiskInfoBO.class);
                    // A response that parses but has no entries shows the empty panel, the same as
                    // an error, but without the toast.
                    if (riskInfoBO != null && riskInfoBO.getRiskLogList() != null && riskInfoBO.getRiskLogList().size() > 0) {
                        riskLogList = riskInfoBO.getRiskLogList();
                        initRiskLog();
                    } else {
                        riskLogList = new ArrayList<>();
                        emptyView();
                    }
                } else {
                    ToastUtils.showLong("加载动态出错，请稍后再试");
                    emptyView();
                }
            }

            @Override
            public void onFailure(Object result, Throwable error) {
                if (getView() == null) {
                    return;
                }
                ToastUtils.showLong("加载动态出错，请稍后再试");
                emptyView();
            }
        };

        // The risk id is sent as a string; callBack runs later, which is why both of its branches
        // first check that the view still exists.
        RetrofitUtil.commonRequest(context, RiskService.class, "riskInfoLog", callBack, String.valueOf(riskId));
    }

    private void initRiskLog() {

        // Sets the display date and percent on each entity before the adapter is given the list,
        // because the adapter only reads these stored values.
        for (TRiskLogEntity riskLog : riskLogList) {
            riskLog.setLogDateString(DateUtils.format(riskLog.getLogDate(), "yyyy-MM-dd"));
            int percent = 0;
            // 计算百分比
            if (!StringUtils.isEmpty(riskLog.getCurrent()) && !StringUtils.isEmpty(riskLog.getTotal())) {
                // The helper's string result must parse as a whole number, or Integer.parseInt
                // throws. Entries missing either amount keep a percent of 0.
                percent = Integer.parseInt(CommonUtils.getTwoNumPercent(riskLog.getCurrent(), riskLog.getTotal()));
            }
            riskLog.setPercent(percent);
        }

        // The adapter is created on the first successful load; after that, new data goes through
        // setRiskList and the list scrolls back to the top.
        if (logAdapter != null) {
            logAdapter.setRiskList(riskLogList);
            logList.scrollToPosition(0);
        } else {
            logList.setLayoutManager(new LinearLayoutManager(context));
            logAdapter = new RiskLogAdapter(context, riskLogList);
            logAdapter.setOnItemClickListener(new RiskLogAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, List<String> imgList, String imgUrl) {
                    RiskLogFragment.this.onImageItemClick(imgList, imgUrl);
                }
            });
            logList.setAdapter(logAdapter);
        }
        logNumText.setText("" + riskLogList.size());
        // Stops the refresh indicator started by a pull-down, since the panel switch alone does
        // not end it.
        rlRefresh.endRefreshing();
        rlRefresh.endLoadingMore();
        listView();
    }

    /**
     * Builds the gallery from the row's non-empty URLs. clickIndex is a position in that filtered
     * list: for ["a", "", "b"] with "b" tapped, images holds a and b and clickIndex is 1. An empty
     * list opens nothing.
     */
    private void onImageItemClick(List<String> imgList, String imgUrl) {

        if (imgList != null && !imgList.isEmpty()) {
            int clickIndex = 0;
            List<ShowedImage> images = new ArrayList<>();
            Rect currentBounds = new Rect();
            for (int i = 0; i < imgList.size(); i ++) {
                if (!StringUtils.isEmpty(imgList.get(i))) {
                    images.add(new ShowedImage(imgList.get(i), 99, currentBounds));
                    // If the same URL appears more than once, the last match decides where the
                    // gallery opens.
                    if (imgUrl.equals(imgList.get(i))) {
                        clickIndex = images.size() - 1;
                    }
                }
            }
            GPreviewBuilder.from(getActivity())
                    .to(ImageShowActivity.class)
                    .setUserFragment(ImageShowFragment.class)
                    .setData(images)
                    .setDrag(false)
                    .setIsScale(true)
                    .setFullscreen(false)
                    .setSingleShowType(false)
                    .setCurrentIndex(clickIndex)
                    .setSingleFling(false)
                    .setDuration(0)
                    .setType(GPreviewBuilder.IndicatorType.Dot)
                    .start();
        }
    }


    /** 修改显示布局为加载状态 */
    private void loadingView() {
        loading.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
    }

    /** 修改显示布局为空布局 */
    private void emptyView() {
        // Unlike the other two panel switches, this one also ends any running refresh, since
        // failure and no-data paths go here instead of through initRiskLog.
        rlRefresh.endRefreshing();
        listLayout.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /** 修改显示布局为列表布局 */
    private void listView() {
        listLayout.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }
}
