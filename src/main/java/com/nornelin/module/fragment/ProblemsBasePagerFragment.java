/*
 * Shows a paged, pull-to-refresh list of problem records loaded from the server, and subclasses
 * pick the filter through getStatus. onCreateView binds the views and makes this fragment the
 * refresh delegate. onViewCreated builds the adapter and starts a refresh, which reaches
 * onBGARefreshLayoutBeginRefreshing and then loadData. Pull-up load-more moves start and page
 * forward, and loadData's callback either replaces the list (start 0) or appends to it. While the
 * fragment is resumed, RxBus events trigger a refresh for the matching tab or change the search
 * text. isLoading is set in loadData and cleared in both callbacks, so a second request cannot
 * start while one is pending.
 */
package com.nornelin.module.fragment;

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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.RelativeDateFormatUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.adapter.NewProblemListAdapter;
import com.nornelin.module.service.ProblemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 问题相关
 */

public abstract class ProblemsBasePagerFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate{

    View view;

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by unbind in onDestroyView,
     * as are the other two bound views.
     */
    @BindView(R.id.rv_problem_list)
    RecyclerView rvProblemList;

    @BindView(R.id.rl_refresh)
    BGARefreshLayout rlRefresh;

    /**
     * Shown when a first-page load returns nothing or fails, and tapping it reloads.
     */
    @BindView(R.id.empty)
    RelativeLayout emptyView;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;

    /**
     * Taken in onCreateView and reused for the layout manager, the adapter, the refresh header and
     * every request.
     */
    private Context context;


    /**
     * Never sent to the server; the callbacks in loadData use start == 0 to choose between
     * replacing and appending, and a failed load-more moves it back by length.
     */
    private int start = 0;//分页参数
    /**
     * One-based page number sent with each request. It is reset to 1 on every refresh, raised by
     * load-more and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Page size sent as limit. Load-more advances start by the same amount.
     */
    private int length = 10;

    /**
     * Set by the GET_SEARCH event and cleared by CLEAN_SEARCH; while empty, no search parameter is
     * added to the request.
     */
    private String searchText = "";

    private NewProblemListAdapter listViewAdapter;
    /**
     * Only handed to the adapter in initView; later data reaches the adapter through
     * settProblemEntities and addTaskProblems.
     */
    private List<TProblemsEntity> tProblemsEntityList = new ArrayList<>();

    private SysUserEntity currentUser;

    /**
     * Recomputed in initView: true only when the stored user's type is "3". It is passed to the
     * adapter.
     */
    private boolean isProject = true;
    private boolean fromActivity = false;
    /**
     * Guards every entry point to loadData, so gestures and bus events that arrive during a
     * request are ignored.
     */
    private boolean isLoading = false;
    /**
     * True between onResume and onPause; the seven tab events act only while it is set, but the
     * two search events do not check it.
     */
    private boolean resumed = false;

    /**
     * The platform re-creates fragments through a public no-argument constructor, so state must
     * not be passed in here.
     */
    public ProblemsBasePagerFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_problem_base, container, false);
        // Must run before rlRefresh is touched below, since binding is what assigns the view
        // fields.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();

        // With this delegate set, pull-down and pull-up gestures call
        // onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
        rlRefresh.setDelegate(this);
        // The true argument turns on the load-more footer, so pull-up paging is possible.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        rlRefresh.setRefreshViewHolder(refreshViewHolder);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs the bound views, so it runs only after onCreateView has returned them.
        initView();
    }

    /**
    * 初始化界面
    */
    private void initView() {
        rlRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // null when no user JSON is stored, and in that case isProject becomes false.
        currentUser = getCurrentUser();
        if (currentUser != null && currentUser.getType().equals("3")) {
            isProject = true;
        } else {
            isProject = false;
        }

        rvProblemList.setLayoutManager(new LinearLayoutManager(context));
        listViewAdapter = new NewProblemListAdapter(tProblemsEntityList, context, isProject);
        // The total shows "0" until a successful response supplies totalCount.
        listViewAdapter.setTotalCount("0");
        rvProblemList.setAdapter(listViewAdapter);
        rvProblemList.setItemViewCacheSize(20);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it skips
        // re-measuring on each data change.
        rvProblemList.setHasFixedSize(true);
        rvProblemList.setDrawingCacheEnabled(true);
        rvProblemList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // beginRefreshing calls the delegate, which resets paging and issues the first loadData,
        // so the first load happens here and not in onResume.
        rlRefresh.beginRefreshing();

        // After an empty or failed first page, start is 0 and page is 1, so a tap requests the
        // first page again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLoading) {
                    loadData();
                }
            }
        });
    }

    /**
     * 初始化刷新相关
     */
    private void initRxBus(){
        // Each of the seven tab events refreshes only the fragment whose getStatus matches the
        // event's suffix. A "top" payload also scrolls to the first row. initRxBus runs on every
        // onResume, and onPause removes the same tags.
        RxBus.getInstance().register("projectRefreshProblem_SOLVE", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("solve") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                // The paging reset comes before beginRefreshing. The delegate
                                // callback that beginRefreshing triggers resets start and page
                                // again and then loads.
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_CHECK", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("check") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_ALL", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("all") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_ALLALL", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("allall") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_SAFETY", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("safety") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_QUALITY", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("quality") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });
        RxBus.getInstance().register("projectRefreshProblem_ALLMINE", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String type) {
                        if (getStatus().equals("allMine") && resumed) {
                            if(!isLoading) {
                                if ("top".equals(type)) {
                                    rvProblemList.smoothScrollToPosition(0);
                                }
                                start = 0;
                                page = 1;
                                rlRefresh.beginRefreshing();
                            }
                        }
                    }
                });

        // Not filtered by status or resumed, so every fragment with live registrations reloads. A
        // null or empty string clears the search. The rlRefresh null check skips the event once
        // the views are unbound.
        RxBus.getInstance().register("projectRefreshProblem_GET_SEARCH", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if(rlRefresh != null) {
                            searchText = "";
                            if (!StringUtils.isEmpty(str)) {
                                searchText = str;
                            }
                            start = 0;
                            page = 1;
                            rlRefresh.beginRefreshing();
                        }
                    }
                });

        // Drops the search text and reloads the first page with the tab's own filters only.
        RxBus.getInstance().register("projectRefreshProblem_CLEAN_SEARCH", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String str) {
                        if(rlRefresh != null) {
                            searchText = "";
                            start = 0;
                            page = 1;
                            rlRefresh.beginRefreshing();
                        }
                    }
                });
    }

    /**
     * 加载
     */
    private void loadData(){
        // Set first so that anything arriving while the request is in flight is ignored until a
        // callback clears it.
        isLoading = true;
        TProblemsEntity problemsEntity = new TProblemsEntity();
        // limit is always length (10), and page is the current page; for example, a second
        // load-more sends limit 10 and page 3.
        problemsEntity.setLimit(String.valueOf(length));
        problemsEntity.setPage(String.valueOf(page));
        // Name of the ProblemService call; makePostUrl may replace it for the project tabs.
        String requestUrl = "listProblems";
        // An empty status sends only paging and search, and a status matching no case does the
        // same.
        if(!StringUtils.isEmpty(getStatus())){//根据页面状态传参数
            switch (getStatus()){
                case "solve"://待处理
                    // solve asks for status -1 and check for status 1, and both are limited to
                    // problems whose linker is the logged-in user.
                    problemsEntity.setStatus(-1);
                    problemsEntity.setProblemLinker(String.valueOf(AndroidUtil.getLoginUserId()));
                    break;
                case "check"://待验收
                    problemsEntity.setStatus(1);
                    problemsEntity.setProblemLinker(String.valueOf(AndroidUtil.getLoginUserId()));
                    break;
                // all and allMine send the same request: the linker filter only.
                case "all":
                    problemsEntity.setProblemLinker(String.valueOf(AndroidUtil.getLoginUserId()));
                    break;
                case "allMine":
                    problemsEntity.setProblemLinker(String.valueOf(AndroidUtil.getLoginUserId()));
                    break;
                // The project filters come from NewProjectProblemActivity's static getters; a null
                // or zero id, an empty rule name or a null or zero day count means the filter is
                // left off.
                case "allall"://项目问题
                    if(NewProjectProblemActivity.getProblemProjectId() != null && 0 != NewProjectProblemActivity.getProblemProjectId()){
                        problemsEntity.setProjectId(NewProjectProblemActivity.getProblemProjectId());
                    }
                    if(NewProjectProblemActivity.getProblemTeamId() != null && 0 != NewProjectProblemActivity.getProblemTeamId()){
                        problemsEntity.setLaborTeamId(NewProjectProblemActivity.getProblemTeamId());
                    }
                    if(!StringUtils.isEmpty(NewProjectProblemActivity.getProblemRuleName())){
                        problemsEntity.setItemsDesc(NewProjectProblemActivity.getProblemRuleName());
                    }
                    if(NewProjectProblemActivity.getLastDay() != null && 0 != NewProjectProblemActivity.getLastDay()){
                        // startTime is the current date moved back by lastDay days as yyyy-MM-dd;
                        // for example, lastDay 7 gives the date seven days before now.
                        problemsEntity.setStartTime(DateUtils.formatDateToString(DateUtils.addDateDays(new Date(), 0 - NewProjectProblemActivity.getLastDay().intValue()), "yyyy-MM-dd"));
                    }
                    // Runs after the filters above, so the selection type can set status, and
                    // makePostUrl can switch to the daily endpoint.
                    problemsEntity = makePostProblem(problemsEntity);
                    requestUrl = makePostUrl("listProblems");
                    break;
                case "safety"://安全
                    // Same filters as allall plus a category value; the quality case below differs
                    // only in that value.
                    problemsEntity.setCategory("安全");
                    if(NewProjectProblemActivity.getProblemProjectId() != null && 0 != NewProjectProblemActivity.getProblemProjectId()){
                        problemsEntity.setProjectId(NewProjectProblemActivity.getProblemProjectId());
                    }
                    if(NewProjectProblemActivity.getProblemTeamId() != null && 0 != NewProjectProblemActivity.getProblemTeamId()){
                        problemsEntity.setLaborTeamId(NewProjectProblemActivity.getProblemTeamId());
                    }
                    if(!StringUtils.isEmpty(NewProjectProblemActivity.getProblemRuleName())){
                        problemsEntity.setItemsDesc(NewProjectProblemActivity.getProblemRuleName());
                    }
                    if(NewProjectProblemActivity.getLastDay() != null && 0 != NewProjectProblemActivity.getLastDay()){
                        problemsEntity.setStartTime(DateUtils.formatDateToString(DateUtils.addDateDays(new Date(), 0 - NewProjectProblemActivity.getLastDay().intValue()), "yyyy-MM-dd"));
                    }
                    problemsEntity = makePostProblem(problemsEntity);
                    requestUrl = makePostUrl("listProblems");
                    break;
                case "quality"://质量
                    problemsEntity.setCategory("质量");
                    if(NewProjectProblemActivity.getProblemProjectId() != null && 0 != NewProjectProblemActivity.getProblemProjectId()){
                        problemsEntity.setProjectId(NewProjectProblemActivity.getProblemProjectId());
                    }
                    if(NewProjectProblemActivity.getProblemTeamId() != null && 0 != NewProjectProblemActivity.getProblemTeamId()){
                        problemsEntity.setLaborTeamId(NewProjectProblemActivity.getProblemTeamId());
                    }
                    if(!StringUtils.isEmpty(NewProjectProblemActivity.getProblemRuleName())){
                        problemsEntity.setItemsDesc(NewProjectProblemActivity.getProblemRuleName());
                    }
                    if(NewProjectProblemActivity.getLastDay() != null && 0 != NewProjectProblemActivity.getLastDay()){
                        problemsEntity.setStartTime(DateUtils.formatDateToString(DateUtils.addDateDays(new Date(), 0 - NewProjectProblemActivity.getLastDay().intValue()), "yyyy-MM-dd"));
                    }
                    problemsEntity = makePostProblem(problemsEntity);
                    requestUrl = makePostUrl("listProblems");
                    break;
            }
        }
        // Added for every status, including the personal tabs.
        if(!StringUtils.isEmpty(searchText)) {
            problemsEntity.setSearch(searchText);
        }
        // The request method on ProblemService is chosen by its name in requestUrl, and
        // problemsEntity is sent as the request body.
        RetrofitUtil.commonRequest(context, ProblemService.class, requestUrl, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                // Writing the response to JSON and reading it back yields a Map whatever type the
                // response object has.
                Map returnData = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                // Comparing the string form accepts both a numeric 0 and "0".
                if ("0".equals(String.valueOf(returnData.get("code")))) {
                    // The page object carries totalCount for the adapter header and list with the
                    // records.
                    Map pageData = JSONObject.parseObject(String.valueOf(returnData.get("page")), Map.class);
                    String totalCountStr = String.valueOf(pageData.get("totalCount"));
                    if(!StringUtils.isEmpty(totalCountStr)) {
                        listViewAdapter.setTotalCount(totalCountStr);
                    }
                    List<TProblemsEntity> tProblemEntityToLoad = JSONObject.parseArray(String.valueOf(pageData.get("list")), TProblemsEntity.class);
                    // start is still 0 for a refresh, so the page replaces the adapter contents;
                    // any other value appends.
                    if (start == 0) {//若为下拉刷新
                        // An empty first page hides the list and shows the empty view. The null
                        // checks cover callbacks that arrive after onDestroyView has nulled the
                        // bound views.
                        if (null == tProblemEntityToLoad || tProblemEntityToLoad.size() < 1) {//数据为空，显示EmptyView
                            if(null != rlRefresh) {
                                if (0 == start) {
                                    rlRefresh.endRefreshing();
                                } else {
                                    rlRefresh.endLoadingMore();
                                }
                                rlRefresh.setVisibility(View.GONE);
                            }
                            if(null != emptyView){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {//数据正常显示
                            if(null != emptyView){
                                emptyView.setVisibility(View.GONE);
                            }
                            // Replaces the adapter's data with the new first page.
                            listViewAdapter.settProblemEntities(tProblemEntityToLoad);
                            if(null != rlRefresh) {
                                rlRefresh.setVisibility(View.VISIBLE);
                                rlRefresh.endRefreshing();
                            }
                        }
                        // createTimeStr holds each record's createTime formatted as a relative
                        // time for display.
                        if (null != tProblemEntityToLoad) {
                            for (TProblemsEntity tProblemsEntity : tProblemEntityToLoad) {
                                tProblemsEntity.setCreateTimeStr(RelativeDateFormatUtils.format(tProblemsEntity.getCreateTime()));
                            }
                        }
                    } else {//若为上拉加载更多
                        // An empty load-more shows a toast. start and page stay advanced, so the
                        // next pull-up asks for the page after it.
                        if (null == tProblemEntityToLoad || tProblemEntityToLoad.size() < 1) {
                            ToastUtils.showShort("没有更多数据了");
                        }
                        if (null != tProblemEntityToLoad) {
                            for (TProblemsEntity tProblemsEntity : tProblemEntityToLoad) {
                                tProblemsEntity.setCreateTimeStr(RelativeDateFormatUtils.format(tProblemsEntity.getCreateTime()));
                            }
                        }
                        listViewAdapter.addTaskProblems(tProblemEntityToLoad);
                        if(null != rlRefresh) {
                            rlRefresh.endLoadingMore();
                        }
                    }
                } else {
                    // A non-zero code shows the server's msg text.
                    ToastUtils.showShort(String.valueOf(returnData.get("msg")));
                }
                // Cleared only after all view updates so that no new request can overlap this one.
                isLoading = false;
            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                // Stops whichever animation this request started: the header for a refresh (start
                // 0) or the footer for load-more.
                if(null != rlRefresh) {
                    if (0 == start) {
                        rlRefresh.endRefreshing();
                        rlRefresh.setVisibility(View.GONE);
                    } else {
                        rlRefresh.endLoadingMore();
                    }
                }
                if(null != emptyView && 0 == start){
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Undoes the advance of a failed load-more so the next pull-up asks for the same
                // page; for example, start 20 and page 3 go back to 10 and 2.
                if (0 != start) {
                    start = start - length;
                    page--;
                }
                // response may not be a Map; a failed cast or lookup is caught and only logged, so
                // isLoading is still cleared.
                try {
                    // code 500 shows no toast
                    if(!String.valueOf(((Map) response).get("code")).equals("500")) {
                        ToastUtils.showLong("获取数据失败，请联系系统管理员");
                    }
                }catch (Exception e){
                    LogUtils.log(0, "problemListBaseFragment ", e.toString());
                }
                isLoading = false;
            }
        }, problemsEntity);
    }

    /**
     * 下拉刷新加载数据
     * @param bGARefreshLayout
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bGARefreshLayout) {
        // Every refresh restarts at the first page; a refresh during a pending request does
        // nothing.
        if(!isLoading) {
            start = 0;
            page = 1;
            loadData();
        }
    }

    /**
     * 上拉加载数据
     * @param bGARefreshLayout
     * @return
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bGARefreshLayout) {
        // Returns true only when a load actually started, so the layout shows the footer; false
        // tells it no load-more began.
        if(!isLoading) {
            // The step is length. start is only compared with 0 to tell a refresh from
            // a load-more; page is what the server receives. After two load-mores, start is 20 and
            // page is 3.
            start = start + length;
            page++;
            loadData();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume and is paired with the unregister calls in onPause.
        resumed = true;
        initRxBus();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // Removes the nine tags that initRxBus registers, so a paused fragment receives none of
        // these events.
        RxBus.getInstance().unregister("projectRefreshProblem_SOLVE");
        RxBus.getInstance().unregister("projectRefreshProblem_CHECK");
        RxBus.getInstance().unregister("projectRefreshProblem_ALL");
        RxBus.getInstance().unregister("projectRefreshProblem_CLEAN_SEARCH");
        RxBus.getInstance().unregister("projectRefreshProblem_GET_SEARCH");
        RxBus.getInstance().unregister("projectRefreshProblem_ALLALL");
        RxBus.getInstance().unregister("projectRefreshProblem_SAFETY");
        RxBus.getInstance().unregister("projectRefreshProblem_QUALITY");
        RxBus.getInstance().unregister("projectRefreshProblem_ALLMINE");
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the three view fields, which is why the request callbacks check them for
        // null.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Subclasses return the filter key; loadData and the bus handlers recognize "solve", "check",
     * "all", "allMine", "allall", "safety" and "quality".
     */
    public abstract String getStatus();

    /**
     * 获取当前用户数据
     * @return
     */
    private SysUserEntity getCurrentUser(){
        // Reads the stored user JSON through SPUtils; the method returns null when nothing is
        // stored or the string is empty.
        String userJson = SPUtils.getInstance().getString("userJson");
        if(!StringUtils.isEmpty(userJson)) {
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return null;
    }

    /**
     * 根据选择的问题类型生成通讯任务
     */
    private TProblemsEntity makePostProblem(TProblemsEntity problemsEntity){
        // Sets status from the selection type: "find" clears status to null, "delay" also sets
        // expireStatus 1, and an empty or unknown type leaves the entity as it is.
        String problemSelectType = NewProjectProblemActivity.getProblemSelectType();
        if(!StringUtils.isEmpty(problemSelectType)){
            switch (problemSelectType){
                case "find":
                    problemsEntity.setStatus(null);
                    break;
                case "findToday":
                    problemsEntity.setStatus(0);
                    break;
                case "solve":
                    problemsEntity.setStatus(-1);
                    break;
                case "solveToday":
                    problemsEntity.setStatus(1);
                    break;
                case "check":
                    problemsEntity.setStatus(1);
                    break;
                case "checkToday":
                    problemsEntity.setStatus(2);
                    break;
                case "delay":
                    problemsEntity.setExpireStatus(1);
                    problemsEntity.setStatus(-1);
                    break;
            }
        }
        return problemsEntity;
    }

    /**
     * 根据选择的问题类型生成通讯Url
     */
    private String makePostUrl(String url){
        // The three "Today" types switch to listProblemsToday; for example, "solveToday" sends
        // status 1 (from makePostProblem) to that endpoint.
        String problemSelectType = NewProjectProblemActivity.getProblemSelectType();
        if(!StringUtils.isEmpty(problemSelectType)) {
            if ("findToday".equals(problemSelectType) || "solveToday".equals(problemSelectType) || "checkToday".equals(problemSelectType)) {
                url = "listProblemsToday";
            }
        }
        return url;
    }
}
