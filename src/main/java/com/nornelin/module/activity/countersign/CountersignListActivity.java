/*
 * Lists countersign records in three tabs (all, to sign, signed) with pull-to-refresh and
 * load-more paging. A refresh, a tab click or the "signDotToGone" RxBus event resets the paging
 * state and calls loadData, which marks the tab with refreshFrame and builds a query for
 * requestData. requestData posts "listCountersign" and, if the answer still matches the tab and
 * offset it was made for, either replaces the list (first page) or appends to it. The fields
 * currentTag, start, page and signList are shared by all these steps and must stay in step with
 * each other.
 */
package com.nornelin.module.activity.countersign;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.adapter.CountersignAdapter;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TProblemCountersignEntity;
import com.nornelin.module.service.ProblemService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class CountersignListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R2.id.line_all)
    LinearLayout lineAll;
    @BindView(R2.id.text_all)
    TextView textAll;
    @BindView(R2.id.line_todo)
    LinearLayout lineTodo;
    @BindView(R2.id.text_todo)
    TextView textTodo;
    @BindView(R2.id.line_done)
    LinearLayout lineDone;
    @BindView(R2.id.text_done)
    TextView textDone;
    @BindView(R2.id.countersign_list)
    RecyclerView countersignList;
    @BindView(R2.id.rl_refresh)
    BGARefreshLayout mRefresh;
    @BindView(R2.id.empty)
    RelativeLayout emptyLayout;
    private CountersignAdapter countersignAdapter;

    private Context context;
    /**
     * Selected tab: 0 all, 1 to sign, 2 signed; loadData maps it to signStatus null, 0 and 1.
     */
    private int currentTag = 0;
    /**
     * Item offset of the current page, 0 for the first page and raised by 10 on each load-more;
     * requestData uses it to tell a first page from a later one and to spot stale responses.
     */
    private int start = 0;
    /**
     * 1-based page number sent to the server, reset to 1 whenever start returns to 0.
     */
    private int page = 1;
    /**
     * Rows shown by the adapter; replaced by the first page and extended by later pages.
     */
    private List<TProblemCountersignEntity> signList = new ArrayList<>();
    private Subscription signDotSubscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countersign_list);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        initToolBar();
        context = this;
        init();
    }

    private void init(){
        currentTag=0;
        countersignAdapter = new CountersignAdapter(signList,context);
        countersignList.setLayoutManager(new LinearLayoutManager(context));
        countersignList.setAdapter(countersignAdapter);
        countersignList.setItemViewCacheSize(20);
        countersignList.setHasFixedSize(true);
        countersignList.setDrawingCacheEnabled(true);
        countersignList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        mRefresh.setDelegate(this);
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which loads the first page
        // of tab 0.
        mRefresh.beginRefreshing();

        // Each tab click resets paging and loads page 1 of that tab directly, without the refresh
        // animation.
        textAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTag=0;
                start = 0;
                page = 1;
                loadData();
            }
        });
        textTodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTag=1;
                start = 0;
                page = 1;
                loadData();
            }
        });
        textDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentTag=2;
                start = 0;
                page = 1;
                loadData();
            }
        });
        // The event restarts the refresh, reloading page 1 of the currently selected tab.
        signDotSubscription = RxBus.getInstance().register("signDotToGone", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                mRefresh.beginRefreshing();
            }
        });
    }
    private void loadData(){
        TProblemCountersignEntity entity = new TProblemCountersignEntity();
        entity.setPage(String.valueOf(page));
        // Page size 10 matches the step used in onBGARefreshLayoutBeginLoadingMore.
        entity.setLimit("10");
        if(currentTag==0){
            refreshFrame(0);
            entity.setSignStatus(null);
            requestData(entity);
        }else if(currentTag==1){
            refreshFrame(1);
            entity.setSignStatus(0);
            requestData(entity);
        }else if(currentTag==2){
            refreshFrame(2);
            entity.setSignStatus(1);
            requestData(entity);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        start = 0;
        page = 1;
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // With fewer than 10 rows loaded in total, no further page is asked for. The check is on
        // the whole list, not the last page: after 13 rows it still returns true and asks for page
        // 3.
        if (signList.size() < 10) return false;
        start += 10;
        page++;
        loadData();
        return true;
    }

    private void requestData(TProblemCountersignEntity entity){
        if(null==entity)
            return;
        // The offset and tab at request time are captured so the callbacks can drop a response
        // that a later tab click or page load has superseded.
        final int reqStart = start;
        final int reqTag = currentTag;
        RetrofitUtil.commonRequest(context, ProblemService.class, "listCountersign", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                // A stale response is ignored, but if it was a load-more request its spinner is
                // still closed.
                if (reqTag != currentTag || reqStart != start) {
                    if (reqStart != 0) {
                        mRefresh.endLoadingMore();
                    }
                    return;
                }
                Map mMap = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                if("0".equals(String.valueOf(mMap.get("code")))) {
                    // The records extracted from the response map by CommonUtils.getReList are
                    // parsed into entities.
                    List<TProblemCountersignEntity> datas = JSONObject.parseArray(CommonUtils.getReList(mMap),
                            TProblemCountersignEntity.class);
                    // No rows shown and none returned: the empty view replaces the list.
                    if(signList.isEmpty()&&datas.isEmpty()){
                        emptyLayout.setVisibility(View.VISIBLE);
                        mRefresh.setVisibility(View.GONE);
                        mRefresh.endRefreshing();
                    }else {
                        if (start == 0) {
                            if (null == datas || datas.isEmpty()) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                mRefresh.setVisibility(View.GONE);
                                ToastUtils.showShort("没有找到会签记录");
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                mRefresh.setVisibility(View.VISIBLE);
                                // The parsed list itself becomes signList, so later pages are
                                // appended to it.
                                signList = datas;
                                countersignAdapter.setDataList(signList);
                            }
                            mRefresh.endRefreshing();
                        } else {
                            if (null == datas || datas.isEmpty()) {
                                ToastUtils.showShort("没有更多数据了");
                            } else {
                                signList.addAll(datas);
                                countersignAdapter.setDataList(signList);
                            }
                            mRefresh.endLoadingMore();
                        }
                        // Redraws the list after either a replace or an append.
                        countersignAdapter.notifyDataSetChanged();
                    }
                }else{
                    ToastUtils.showShort(String.valueOf(mMap.get("msg")));
                }
            }

            @Override
            public void onFailure(Object o, Throwable obj) {
                if (reqTag != currentTag || reqStart != start) {
                    if (reqStart != 0) {
                        mRefresh.endLoadingMore();
                    }
                    return;
                }
                // Closes whichever spinner this request opened, then shows the empty view, also
                // when a later page fails.
                if (start == 0) {
                    mRefresh.endRefreshing();
                } else {
                    mRefresh.endLoadingMore();
                }
                emptyLayout.setVisibility(View.VISIBLE);
                mRefresh.setVisibility(View.GONE);
                try {
                    // If o is not a Map the cast throws and is only logged; code "500" suppresses
                    // the toast.
                    Map mMap = (Map) o;
                    if (!String.valueOf(mMap.get("code")).equals("500")) {
                        ToastUtils.showLong("获取数据失败，请联系系统管理员");
                    }
                }catch (Exception e){
                    LogUtils.log(0, "countersign ", e.toString());
                }
            }
        },entity );
    }
    /**
     * Highlights the chosen tab: only its underline is visible and its text uses the darker
     * colour, the other two the lighter one.
     */
    private void refreshFrame(int tag){
        if(tag==0){
            lineAll.setVisibility(View.VISIBLE);
            lineTodo.setVisibility(View.GONE);
            lineDone.setVisibility(View.GONE);
            textAll.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha80));
            textTodo.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            textDone.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        }else if(tag==1){
            lineAll.setVisibility(View.GONE);
            lineTodo.setVisibility(View.VISIBLE);
            lineDone.setVisibility(View.GONE);
            textAll.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            textTodo.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha80));
            textDone.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
        }else if(tag==2){
            lineAll.setVisibility(View.GONE);
            lineTodo.setVisibility(View.GONE);
            lineDone.setVisibility(View.VISIBLE);
            textAll.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            textTodo.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
            textDone.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha80));
        }
    }

    @Override
    protected void onDestroy() {
        // The RxBus subscription is released after super.onDestroy so events stop reaching this
        // activity.
        super.onDestroy();
        if (signDotSubscription != null) {
            signDotSubscription.unsubscribe();
        }
    }
}
