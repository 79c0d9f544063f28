/*
 * Lets the user pick one inspection rule, either by browsing a tree filtered by category or by
 * searching a flat result list, and posts the chosen rule through RxBus before closing. Each load
 * or search goes through RetrofitUtil to ProblemNodeService. When isJituan is set it calls
 * "listProjectProblemNode" with a TProjectProblemNodeEntity; otherwise it calls "listProjectRule"
 * with a TQuestionRule. Tree responses are built into TreeNode hierarchies by the recursive
 * getNode helpers and shown in an AndroidTreeView inside expandingList. Search responses are
 * flattened into searchRuleList by the getSearchAdapterRule helpers. The fields categoryString and
 * searchString carry the current filter and query across handlers, and the visibility of the tree,
 * empty view and result list records which mode is active.
 */
package com.nornelin.module.activity.problem;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.common.check.CheckHolder;
import com.nornelin.module.activity.common.check.CheckHolder.IconTreeItem;
import com.nornelin.module.activity.common.check.SearchResultsListAdapter;
import com.nornelin.module.activity.problem.utils.RuleLevelIconUtils;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TProjectProblemNodeEntity;
import com.nornelin.module.model.TQuestionRule;
import com.nornelin.module.service.ProblemNodeService;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both browse and search modes live on one screen, and the active mode is read back from view
 * visibility rather than from a separate flag.
 */
public class ProblemRuleActivity extends BaseActivity {
    /**
     * Receives the AndroidTreeView built in loadData. Its VISIBLE state, together with
     * emptyView's, tells the category handlers that the screen is in browse mode.
     */
    @BindView(R2.id.expandable_list_view)
    LinearLayout expandingList;
    /**
     * Flat search results, shown while the search box has focus and shifted down by the suggestion
     * list height.
     */
    @BindView(R2.id.search_results_list)
    RecyclerView mSearchResultsList;
    @BindView(R2.id.floating_search_view)
    FloatingSearchView mSearchView;
    @BindView(R2.id.category_all)
    TextView categoryAll;
    @BindView(R2.id.category_safety)
    TextView categorySafety;
    @BindView(R2.id.category_quality)
    TextView categoryQuality;
    /**
     * Shown in place of the tree when a load returns an empty list, fails, or reports a code other
     * than "0".
     */
    @BindView(R2.id.empty_view)
    RelativeLayout emptyView;

    /**
     * Created in initView before any listener touches it; its item click listener, set in
     * initClick, returns the chosen rule.
     */
    private SearchResultsListAdapter mSearchResultsAdapter;
    /**
     * Collects leaf rules while a search response is flattened. It is reassigned to a new list
     * before each flattening pass and then handed to the adapter, so it must be non-null whenever
     * the getSearchAdapterRule helpers run.
     */
    private List<TQuestionRule> searchRuleList;
    private Context context;
    /**
     * Tracked so that showLoading can replace the current wait dialog and dismissLoading can close
     * it.
     */
    private WaitDialog waitDialog;
    /**
     * Comes from the intent. In non-isJituan mode it is overwritten with the logged-in user's
     * getPcId value before every request, and that same string is the key looked up in
     * problemRuleTreeMap.
     */
    private String projectId = null;
    /**
     * Selects the endpoint and response shape for both loading and searching: raw maps under
     * "problemsAll" when true, TQuestionRule objects under "problemRuleTreeMap" when false.
     */
    private boolean isJituan = false;
    /**
     * Current category filter: null at start, "" for all, or "安全" or "质量". Null and "" both mean
     * no filter, because requests only set a category when StringUtils.isEmpty is false.
     */
    private String categoryString = null;
    /**
     * Latest text from the search box, kept so that category clicks and regaining focus can rerun
     * the same query.
     */
    private String searchString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so anonymous listeners and network callbacks can build views, dialogs and resources
        // against this activity.
        context = this;
        setContentView(R.layout.activity_problem_rule);
        ButterKnife.bind(this);
        initToolBar("选择规范");
        projectId = getIntent().getStringExtra("projectId");
        isJituan = getIntent().getBooleanExtra("isJituan", false);
        // A missing or empty projectId ends the activity at once, so initView and initClick never
        // run and no request is sent. The extra is required even in non-isJituan mode, where the
        // id is replaced later.
        if (StringUtils.isEmpty(projectId)) {
            ToastUtils.showLong("查询规范错误，请重新进入");
            finish();
        } else {
            initView();
            initClick();
        }
    }

    private void initView() {
        // The adapter must exist before initSearch registers listeners that call swapData on it,
        // and before initClick attaches its item listener.
        mSearchResultsAdapter = new SearchResultsListAdapter();
        initSearch();
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
        // categoryString is still null here, so the first tree load asks for every category.
        loadData(categoryString);
    }

    private void initClick() {
        // Picking a search result posts that rule under the key "CHECK_QUESTION_RULE" and closes
        // the screen, so a subscriber to that key receives the selection.
        mSearchResultsAdapter.setItemsOnClickListener(new SearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(TQuestionRule rule, int position) {
                RxBus.getInstance().post("CHECK_QUESTION_RULE", rule); // 发通知
                finish();
            }
        });
        // Each of the three category buttons highlights itself, dims the other two, stores its
        // category, then refreshes whichever mode is visible.
        categoryAll.setOnClickListener(new View.OnClickListener() {
            // getColor and getDrawable with a Theme argument are API 23 calls, which this
            // annotation declares.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                categorySafety.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryQuality.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryAll.setTextColor(getResources().getColor(R.color.colorWhiteAlpha80, null));
                categorySafety.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryQuality.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryAll.setBackground(getResources().getDrawable(R.drawable.button_send_shape, null));

                // An empty string rather than null still means no filter, since both request
                // builders skip a category for which StringUtils.isEmpty is true.
                categoryString = "";
                // If the tree or the empty view is showing, the screen is in browse mode and the
                // tree reloads with the new category. Otherwise the result list is visible, so the
                // current query is rerun under the new category instead.
                if (expandingList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    loadData(categoryString);
                } else {
                    searchQuestionRule(searchString, categoryString);
                }
            }
        });
        categorySafety.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                categoryAll.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
                categoryQuality.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categorySafety.setTextColor(getResources().getColor(R.color.colorWhiteAlpha80, null));
                categoryAll.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryQuality.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categorySafety.setBackground(getResources().getDrawable(R.drawable.button_send_shape));

                // This value is sent as the category filter for both tree loads and searches until
                // another button is pressed.
                categoryString = "安全";
                if (expandingList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    loadData(categoryString);
                } else {
                    searchQuestionRule(searchString, categoryString);
                }
            }
        });

        categoryQuality.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                categorySafety.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryAll.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryQuality.setTextColor(getResources().getColor(R.color.colorWhiteAlpha80, null));
                categorySafety.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryAll.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryQuality.setBackground(getResources().getDrawable(R.drawable.button_send_shape, null));

                // Same flow as the other two buttons, with "质量" as the filter value.
                categoryString = "质量";
                if (expandingList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    loadData(categoryString);
                } else {
                    searchQuestionRule(searchString, categoryString);
                }
            }
        });
    }

    /**
     * Wires the search box so that focus switches between the result list and the tree, and text
     * edits drive searches.
     */
    private void initSearch() {
        // 监听输入框中内容的改变
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Stored before any branch, so a later category click or focus change reuses the
                // latest text, even when it is blank.
                searchString = newQuery;
                // A blank or whitespace-only query clears results and suggestions without a
                // request. For example, typing "  " empties the list instead of searching for
                // spaces.
                if (newQuery.trim().equals("")) {
                    if (searchRuleList != null) searchRuleList.clear();
                    mSearchView.clearSuggestions();
                    mSearchResultsAdapter.swapData(new ArrayList<>());
                } else {
                    // Identical old and new text sends no request, so only real edits reach the
                    // server.
                    if (!oldQuery.equals(newQuery)) {
                        searchQuestionRule(searchString, categoryString);
                    }
                }
            }
        });
        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Moves the result list down by the suggestion panel height so the panel does not
                // cover the first rows.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        // 搜索框获得/失去焦点时切换搜索结果与规范树
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Gaining focus enters search mode: the result list is shown and both browse views
                // are hidden. This is also the state the category handlers check before deciding
                // to search instead of reloading.
                mSearchResultsList.setVisibility(View.VISIBLE);
                expandingList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // Reruns a remembered non-empty query so the list matches the current category
                // after returning to search mode.
                if (!StringUtils.isEmpty(searchString))
                    searchQuestionRule(searchString, categoryString);
            }

            @Override
            public void onFocusCleared() {
                // Losing focus returns to browse mode and reloads the tree, since the category may
                // have changed while searching.
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);
                loadData(categoryString);
            }
        });
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                // The home action returns to the tree the same way that losing focus does,
                // including the reload.
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);
                loadData(categoryString);
            }
        });
        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                // Opening the menu clears the query and shows the tree, but does not reload it.
                mSearchView.clearQuery();
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClosed() {
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 加载规范
     */
    private void loadData(String category) {
        // Builds the request for the current mode, clears the old tree and rebuilds it from the
        // response. The wait dialog opened here is closed in both callbacks.
        showLoading();

        // Group mode filters by the intent's project id and the optional category, and expects
        // rules as nested maps under "problemsAll".
        if (isJituan) {
            TProjectProblemNodeEntity tProjectProblemNodeEntity = new TProjectProblemNodeEntity();
            if (!StringUtils.isEmpty(projectId)) {
                tProjectProblemNodeEntity.setProjectId(Long.valueOf(projectId));
            }
            if (!StringUtils.isEmpty(category)) {
                tProjectProblemNodeEntity.setCategory(category);
            }
            // Clearing before the request keeps a stale tree from sitting beside a new one. If the
            // response has no "problemsAll", the container stays empty with only a toast, and
            // visibility is left as it was.
            expandingList.removeAllViews();
            RetrofitUtil.commonRequest(this, ProblemNodeService.class, "listProjectProblemNode",
                    new CallBack() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onSuccess(Object object) {
                            // The response is serialized and parsed back into a Map, so fields can
                            // be read by key whatever object the callback receives.
                            Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                            // String.valueOf makes this check pass whether code arrives as the
                            // number 0 or the string "0". Any other value, including a missing
                            // code, which becomes "null", is handled as an error showing msg.
                            if ("0".equals(String.valueOf(map.get("code")))) {
                                if (map.get("problemsAll") == null) {
                                    ToastUtils.showLong("没有查询到对应规范");
                                } else {
                                    List<Map> list = JSONObject.parseArray(String.valueOf(map.get("problemsAll")), Map.class);
                                    // An empty list swaps in the empty view; a non-empty list
                                    // builds a fresh root with one child per top-level entry.
                                    if (list != null && list.isEmpty()) {
                                        expandingList.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        // The root holds an empty item and only serves as the
                                        // container for the top-level nodes. Each top-level entry
                                        // is built with a null parent, so getNodeCompany creates
                                        // and returns its node.
                                        final TreeNode mTreeNode = new TreeNode("").setViewHolder(new CheckHolder(context));
                                        for (Map node : list) {
                                            mTreeNode.addChild(getNodeCompany(null, node));
                                        }
                                        // The tree view is built over the finished root and
                                        // appended to the emptied container, then the browse views
                                        // are made visible.
                                        AndroidTreeView tView = new AndroidTreeView(context, mTreeNode);
                                        expandingList.addView(tView.getView());
                                        expandingList.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(map.get("msg")));
                                expandingList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // Runs after every success branch, including the error dialog, so the
                            // wait dialog never outlives the request.
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(Object result, Throwable t) {
                            // A failure also ends in the empty view with a generic load-error
                            // toast.
                            dismissLoading();
                            expandingList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                        }
                    }, tProjectProblemNodeEntity);
        } else {
            // Project mode replaces projectId with the logged-in user's id and sends it as a
            // one-element projectIds list. The same string is then used to find this project's
            // subtree in the response.
            projectId = AndroidUtil.getLoginUser().getPcId().toString();
            TQuestionRule question = new TQuestionRule();
            if (!StringUtils.isEmpty(projectId)) {
                List<Long> projectIds = new ArrayList<>();
                projectIds.add(Long.parseLong(projectId));
                question.setProjectIds(projectIds);
            }
            if (!StringUtils.isEmpty(category)) {
                question.setCategory(category);
            }
            // Cleared for the same reason as in group mode, before the request leaves.
            expandingList.removeAllViews();
            RetrofitUtil.commonRequest(this, ProblemNodeService.class, "listProjectRule",
                    new CallBack() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onSuccess(Object object) {
                            Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                            if ("0".equals(String.valueOf(map.get("code")))) {
                                if (map.get("problemRuleTreeMap") == null) {
                                    ToastUtils.showLong("没有查询到对应规范");
                                } else {
                                    // problemRuleTreeMap maps project id strings to subtrees, and
                                    // only the entry for projectId is read. For example, with
                                    // projectId "12", the top level comes from
                                    // problemRuleTreeMap["12"].children.
                                    Map<String, Object> ruleMap = (Map<String, Object>) map.get("problemRuleTreeMap");
                                    Map<String, Object> projectMap = (Map<String, Object>) ruleMap.get(projectId);
                                    List<TQuestionRule> list = JSONObject.parseArray(String.valueOf(projectMap.get("children")), TQuestionRule.class);
                                    if (list != null && list.isEmpty()) {
                                        expandingList.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                    } else {
                                        // Same root construction as group mode, with
                                        // getNodeProject walking TQuestionRule children instead of
                                        // maps.
                                        final TreeNode mTreeNode = new TreeNode("").setViewHolder(new CheckHolder(context));
                                        for (TQuestionRule questionRule : list) {
                                            mTreeNode.addChild(getNodeProject(null, questionRule));
                                        }
                                        AndroidTreeView tView = new AndroidTreeView(context, mTreeNode);
                                        expandingList.addView(tView.getView());
                                        expandingList.setVisibility(View.VISIBLE);
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // A code other than "0" shows the server's msg in an error dialog
                                // and switches to the empty view.
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(map.get("msg")));
                                expandingList.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(Object result, Throwable t) {
                            dismissLoading();
                            expandingList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                        }
                    }, question);
        }
    }

    /**
     * 搜索规范
     *
     * @param searchData 搜索信息
     * @param category   类别
     */
    private void searchQuestionRule(String searchData, String category) {
        // Sends the query and category to the same endpoint as loadData and shows the matching
        // leaf rules as a flat list. Parent nodes appear only in each result's full name, not as
        // rows.
        if (isJituan) {
            // The search box's own progress indicator is used instead of the wait dialog, and
            // hideProgress is called in both callbacks.
            mSearchView.showProgress();
            TProjectProblemNodeEntity tProjectProblemNodeEntity = new TProjectProblemNodeEntity();
            if (!StringUtils.isEmpty(projectId)) {
                tProjectProblemNodeEntity.setProjectId(Long.valueOf(projectId));
            }
            if (!StringUtils.isEmpty(category)) {
                tProjectProblemNodeEntity.setCategory(category);
            }
            if (!StringUtils.isEmpty(searchData)) {
                // In group mode the query is sent as problemDesc; in project mode it is sent as
                // description.
                tProjectProblemNodeEntity.setProblemDesc(searchData);
            }
            RetrofitUtil.commonRequest(this, ProblemNodeService.class, "listProjectProblemNode",
                    new CallBack() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onSuccess(Object object) {
                            Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                            // The highlight text is set before data is swapped so rows render with
                            // the query marked; failure resets it to "".
                            mSearchResultsAdapter.setHighLightText(searchData);
                            if ("0".equals(String.valueOf(map.get("code")))) {
                                // A missing or empty result clears the list and suggests trying
                                // another keyword.
                                if (map.get("problemsAll") == null) {
                                    mSearchResultsAdapter.swapData(new ArrayList<>());
                                    ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                                } else {
                                    List<Map> searchList = JSONObject.parseArray(String.valueOf(map.get("problemsAll")), Map.class);
                                    if (searchList != null && searchList.isEmpty()) {
                                        mSearchResultsAdapter.swapData(new ArrayList<>());
                                        ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                                    } else {
                                        // A fresh list is assigned first because the helper
                                        // appends into this field. Each top-level entry gets its
                                        // own empty TQuestionRule, so full-name prefixes never
                                        // carry over between top-level branches.
                                        searchRuleList = new ArrayList<>();
                                        for (Map node : searchList) {
                                            TQuestionRule question = new TQuestionRule();
                                            getSearchAdapterRuleCompany(question, node);
                                        }
                                        mSearchResultsAdapter.swapData(searchRuleList);
                                    }
                                }
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(map.get("msg")));
                                mSearchResultsAdapter.swapData(new ArrayList<>());
                            }
                            mSearchView.hideProgress();
                        }

                        @Override
                        public void onFailure(Object result, Throwable t) {
                            mSearchView.hideProgress();
                            mSearchResultsAdapter.setHighLightText("");
                            mSearchResultsAdapter.swapData(new ArrayList<>());
                            ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                        }
                    }, tProjectProblemNodeEntity);
        } else {
            // As in loadData, project mode always searches the logged-in user's project.
            projectId = AndroidUtil.getLoginUser().getPcId().toString();
            TQuestionRule question = new TQuestionRule();
            if (!StringUtils.isEmpty(projectId)) {
                List<Long> projectIds = new ArrayList<>();
                projectIds.add(Long.parseLong(projectId));
                question.setProjectIds(projectIds);
            }
            if (!StringUtils.isEmpty(category)) {
                question.setCategory(category);
            }
            if (!StringUtils.isEmpty(searchData)) {
                question.setDescription(searchData);
            }
            RetrofitUtil.commonRequest(this, ProblemNodeService.class, "listProjectRule",
                    new CallBack() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onSuccess(Object object) {
                            Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                            mSearchResultsAdapter.setHighLightText(searchData);
                            if ("0".equals(String.valueOf(map.get("code")))) {
                                if (map.get("problemRuleTreeMap") == null) {
                                    mSearchResultsAdapter.swapData(new ArrayList<>());
                                    ToastUtils.showLong("没有查询到对应规范");
                                } else {
                                    Map<String, Object> ruleMap = (Map<String, Object>) map.get("problemRuleTreeMap");
                                    // Results are read from the same per-project subtree that
                                    // loadData uses.
                                    Map<String, Object> projectMap = (Map<String, Object>) ruleMap.get(projectId);
                                    List<TQuestionRule> searchList = JSONObject.parseArray(String.valueOf(projectMap.get("children")), TQuestionRule.class);
                                    if (searchList != null && searchList.isEmpty()) {
                                        mSearchResultsAdapter.swapData(new ArrayList<>());
                                        ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                                    } else {
                                        // Reset before flattening for the same reason as in group
                                        // mode; each top-level rule again starts from an empty
                                        // TQuestionRule.
                                        searchRuleList = new ArrayList<>();
                                        for (TQuestionRule question : searchList) {
                                            TQuestionRule questionRule = new TQuestionRule();
                                            getSearchAdapterRuleProject(questionRule, question);
                                        }
                                        mSearchResultsAdapter.swapData(searchRuleList);
                                    }
                                }
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(map.get("msg")));
                                mSearchResultsAdapter.swapData(new ArrayList<>());
                            }
                            mSearchView.hideProgress();
                        }

                        @Override
                        public void onFailure(Object result, Throwable t) {
                            mSearchView.hideProgress();
                            mSearchResultsAdapter.setHighLightText("");
                            mSearchResultsAdapter.swapData(new ArrayList<>());
                            ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                        }
                    }, question);
        }
    }

    /**
     * 显示进度框
     */
    private void showLoading() {
        // Dismisses any earlier dialog before showing a new one. Back-to-back loads, such as a
        // category click during a pending load, then leave one dialog on screen, and only the
        // latest is tracked.
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    /**
     * 取消进度框
     */
    private void dismissLoading() {
        // Does nothing when no dialog has been created yet.
        if (null != waitDialog) {
            waitDialog.dismiss();
        }
    }

    /**
     * 获取标准树结构
     *
     * @param mTreeNode 所有部分
     * @param node      数据
     * @return 树
     */
    private TreeNode getNodeCompany(TreeNode mTreeNode, Map node) {
        // Recursively turns a group-mode map into TreeNodes. A node with a non-empty "children"
        // list becomes a branch item (top 0, id, nodeLevel, content); any other node becomes a
        // leaf item (top 1) with the rule fields and a level icon. With a parent given, the built
        // node is added to it and the parent itself is returned; with null, the built node is
        // returned unattached.
        if (mTreeNode != null) {
            // This cast expects fastjson to have parsed nested arrays as lists of maps. An absent
            // or empty list makes the node a leaf.
            List<Map> maps = (List<Map>) node.get("children");
            if (maps != null && !maps.isEmpty()) {
                String id = String.valueOf(node.get("id"));
                String content = String.valueOf(node.get("content"));
                String nodeLevel = String.valueOf(node.get("nodeLevel"));

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(0);
                // Ids and levels pass through String.valueOf and then Integer.parseInt, so each
                // node must carry numeric values. A missing one becomes "null", which parseInt
                // rejects with NumberFormatException.
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setNodeLevel(Integer.parseInt(nodeLevel));
                iconTreeItem.setContent(content);

                final TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));

                // Children are attached to the new branch before the branch joins its parent, so
                // the subtree is complete when it is added.
                for (Map mapTemp : maps) {
                    getNodeCompany(mTreeNodeTemp, mapTemp);
                }

                mTreeNode.addChild(mTreeNodeTemp);
            } else {
                String id = String.valueOf(node.get("id"));
                String content = String.valueOf(node.get("content"));
                String description = String.valueOf(node.get("description"));
                String category = String.valueOf(node.get("category"));
                String level = String.valueOf(node.get("level"));
                String forfeit = String.valueOf(node.get("forfeit"));
                String score = String.valueOf(node.get("score"));
                String stress = String.valueOf(node.get("stress"));
                String parentName = String.valueOf(node.get("parentName"));

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(1);
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setContent(content);
                iconTreeItem.setDescription(description);
                iconTreeItem.setCategory(category);
                iconTreeItem.setLevel(Integer.parseInt(level));
                iconTreeItem.setForfeit(forfeit);
                iconTreeItem.setScore(score);
                iconTreeItem.setStress(stress);
                // The level string selects the rule icon through RuleLevelIconUtils.
                iconTreeItem.setRuleImage(RuleLevelIconUtils.getLevelColor(level, context));
                iconTreeItem.setParentName(parentName);

                final TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));
                mTreeNode.addChild(mTreeNodeTemp);
            }
        } else {
            // Without a parent, the top-level node is built here and returned itself rather than a
            // parent.
            List<Map> maps = (List<Map>) node.get("children");
            if (maps != null && !maps.isEmpty()) {
                String id = String.valueOf(node.get("id"));
                String content = String.valueOf(node.get("content"));
                String nodeLevel = String.valueOf(node.get("nodeLevel"));

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(0);
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setNodeLevel(Integer.parseInt(nodeLevel));
                iconTreeItem.setContent(content);

                TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));
                mTreeNode = mTreeNodeTemp;
                for (Map mapTemp : maps) {
                    // With a non-null parent, the recursive call returns that same parent. The
                    // reassignment therefore keeps mTreeNodeTemp on the branch node, and every
                    // child lands on it.
                    mTreeNodeTemp = getNodeCompany(mTreeNodeTemp, mapTemp);
                }
            } else {
                // A top-level leaf reuses the parent-given branch: it is built under a throwaway
                // holder, and its single child is taken back out.
                TreeNode holder = new TreeNode("");
                getNodeCompany(holder, node);
                mTreeNode = holder.getChildren().get(0);
            }
        }
        return mTreeNode;
    }

    /**
     * 获取搜索结果(集团)
     *
     * @param question 需要的
     * @param node     数据
     * @return 结果
     */
    private TQuestionRule getSearchAdapterRuleCompany(TQuestionRule question, Map node) {
        // Flattens a group-mode map into searchRuleList, collecting only leaves. question carries
        // the path of parent contents in fullName, and each leaf becomes a new TQuestionRule whose
        // fullName is that path plus content, "：" and description. Example: branch "A" holding
        // branch "B" holding leaf "C" with description "d" yields "A-B-C：d".
        List<Map> maps = (List<Map>) node.get("children");
        if (maps != null && !maps.isEmpty()) {
            String content = String.valueOf(node.get("content"));
            // The prefix is computed once from the path reaching this node, before any child can
            // extend it.
            String fullNameString = (StringUtils.isEmpty(question.getFullName()) ? "" : question.getFullName()) + content + "-";

            for (Map mapTemp : maps) {
                // Resetting before each child undoes whatever a previous sibling's subtree
                // appended. Siblings "B" and "E" under "A" therefore both start from "A-", never
                // "A-B-".
                question.setFullName(fullNameString);
                getSearchAdapterRuleCompany(question, mapTemp);
            }
        } else {
            TQuestionRule questionTemp = new TQuestionRule();
            String id = String.valueOf(node.get("id"));
            String content = String.valueOf(node.get("content"));
            String description = String.valueOf(node.get("description"));
            String category = String.valueOf(node.get("category"));
            String level = String.valueOf(node.get("level"));
            String forfeit = String.valueOf(node.get("forfeit"));
            String score = String.valueOf(node.get("score"));
            String stress = String.valueOf(node.get("stress"));
            String parentName = String.valueOf(node.get("parentName"));

            // At the top level fullName is empty and adds no prefix, so a top-level leaf "C" with
            // description "d" gets "C：d".
            questionTemp.setFullName((StringUtils.isEmpty(question.getFullName()) ? "" : question.getFullName()) + content + "：" + description);
            questionTemp.setId(Integer.parseInt(id));
            questionTemp.setContent(content);
            questionTemp.setDescription(description);
            questionTemp.setCategory(category);
            questionTemp.setLevel(Integer.parseInt(level));
            questionTemp.setForfeit(forfeit);
            questionTemp.setScore(score);
            questionTemp.setStress(stress);
            questionTemp.setParentName(parentName);

            // Only leaves are added; branch nodes appear in the results only through their content
            // inside fullName.
            searchRuleList.add(questionTemp);
        }
        // Returns the same question object that was passed in, carrying the prefix its last child
        // was given.
        return question;
    }

    /**
     * 获取标准树结构(项目)
     *
     * @param mTreeNode     所有部分
     * @param rule          数据
     * @return 树
     */
    private TreeNode getNodeProject(TreeNode mTreeNode, TQuestionRule rule) {

        // Same tree construction as getNodeCompany, reading typed TQuestionRule fields instead of
        // map keys and taking a leaf's parentName from getNodePath.
        if (mTreeNode != null) {

            List<TQuestionRule> children = rule.getChildren();
            if (children != null && !children.isEmpty()) {
                String id = String.valueOf(rule.getId());
                // Unlike the other fields, content is used without String.valueOf, so a null
                // content stays null here instead of becoming "null".
                String content = rule.getContent();
                String nodeLevel = String.valueOf(rule.getNodeLevel());

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(0);
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setNodeLevel(Integer.parseInt(nodeLevel));
                iconTreeItem.setContent(content);

                final TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));

                for (TQuestionRule child : children) {
                    getNodeProject(mTreeNodeTemp, child);
                }

                mTreeNode.addChild(mTreeNodeTemp);
            } else {
                String id = String.valueOf(rule.getId());
                String content = String.valueOf(rule.getContent());
                String description = String.valueOf(rule.getDescription());
                String category = String.valueOf(rule.getCategory());
                String level = String.valueOf(rule.getLevel());
                String forfeit = String.valueOf(rule.getForfeit());
                String score = String.valueOf(rule.getScore());
                String stress = String.valueOf(rule.getStress());
                // In project mode parentName is filled from the rule's node path.
                String parentName = String.valueOf(rule.getNodePath());

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(1);
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setContent(content);
                iconTreeItem.setDescription(description);
                iconTreeItem.setCategory(category);
                iconTreeItem.setLevel(Integer.parseInt(level));
                iconTreeItem.setForfeit(forfeit);
                iconTreeItem.setScore(score);
                iconTreeItem.setStress(stress);
                iconTreeItem.setRuleImage(RuleLevelIconUtils.getLevelColor(level, context));
                iconTreeItem.setParentName(parentName);

                final TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));
                mTreeNode.addChild(mTreeNodeTemp);
            }
        } else {
            List<TQuestionRule> children = rule.getChildren();
            if (children != null && !children.isEmpty()) {
                String id = String.valueOf(rule.getId());
                String content = String.valueOf(rule.getContent());
                String nodeLevel = String.valueOf(rule.getNodeLevel());

                IconTreeItem iconTreeItem = new IconTreeItem();
                iconTreeItem.setTop(0);
                iconTreeItem.setId(Integer.parseInt(id));
                iconTreeItem.setNodeLevel(Integer.parseInt(nodeLevel));
                iconTreeItem.setContent(content);

                TreeNode mTreeNodeTemp = new TreeNode(iconTreeItem).setViewHolder(new CheckHolder(context));
                mTreeNode = mTreeNodeTemp;
                for (TQuestionRule child : children) {
                    // The call returns the parent it was given, so mTreeNodeTemp stays on the
                    // branch node and collects every child.
                    mTreeNodeTemp = getNodeProject(mTreeNodeTemp, child);
                }
            } else {
                // A top-level leaf is built under a throwaway holder and taken back out, reusing
                // the leaf branch above.
                TreeNode holder = new TreeNode("");
                getNodeProject(holder, rule);
                mTreeNode = holder.getChildren().get(0);
            }
        }
        return mTreeNode;
    }

    /**
     * 获取搜索结果(项目)
     *
     * @param question      需要得
     * @param rule          数据
     * @return 结果
     */
    private TQuestionRule getSearchAdapterRuleProject(TQuestionRule question, TQuestionRule rule) {

        // Project-mode counterpart of getSearchAdapterRuleCompany. It uses the same "-" path
        // prefix and "：" separator, appending leaves to searchRuleList, which the caller must have
        // assigned first.
        List<TQuestionRule> tQuestionRules = rule.getChildren();
        if (tQuestionRules != null && !tQuestionRules.isEmpty()) {
            String content = String.valueOf(rule.getContent());
            String fullNameString = (StringUtils.isEmpty(question.getFullName()) ? "" : question.getFullName()) + content + "-";

            for (TQuestionRule tQuestionRule : tQuestionRules) {
                // Reset before each child so that sibling subtrees start from this node's prefix
                // rather than from one another's.
                question.setFullName(fullNameString);
                getSearchAdapterRuleProject(question, tQuestionRule);
            }
        } else {
            TQuestionRule questionTemp = new TQuestionRule();
            String id = String.valueOf(rule.getId());
            String content = String.valueOf(rule.getContent());
            String description = String.valueOf(rule.getDescription());
            String category = String.valueOf(rule.getCategory());
            String level = String.valueOf(rule.getLevel());
            String forfeit = String.valueOf(rule.getForfeit());
            String score = String.valueOf(rule.getScore());
            String stress = String.valueOf(rule.getStress());
            // parentName is the rule's node path, matching what getNodeProject stores in the tree.
            String parentName = String.valueOf(rule.getNodePath());

            questionTemp.setFullName((StringUtils.isEmpty(question.getFullName()) ? "" : question.getFullName()) + content + "：" + description);
            questionTemp.setId(Integer.parseInt(id));
            questionTemp.setContent(content);
            questionTemp.setDescription(description);
            questionTemp.setCategory(category);
            questionTemp.setLevel(Integer.parseInt(level));
            questionTemp.setForfeit(forfeit);
            questionTemp.setScore(score);
            questionTemp.setStress(stress);
            questionTemp.setParentName(parentName);

            // Only leaves become results; branch content survives only in the fullName prefix.
            searchRuleList.add(questionTemp);
        }

        return question;
    }
}
