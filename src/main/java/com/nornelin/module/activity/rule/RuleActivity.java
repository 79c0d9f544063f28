/*
 * Shows a browsable tree of problem rules and a keyword search over the same rules, both filtered
 * by a category. The tree and the search results share one screen, and the visibility of
 * expandingList, emptyView and mSearchResultsList decides which mode is active. loadData asks the
 * server for the rule tree and builds an AndroidTreeView from it, using getNodeCompany for group
 * users and getNodeProject otherwise. searchQuestionRule asks for the same tree with a description
 * filter and flattens it into searchRuleList for the adapter, using getSearchAdapterRuleCompany or
 * getSearchAdapterRuleProject. The category buttons, search-bar callbacks and back handling all
 * read categoryString and searchString and call back into these two loaders.
 */
package com.nornelin.module.activity.rule;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.common.check.CheckHolder;
import com.nornelin.module.activity.common.check.SearchResultsListAdapter;
import com.nornelin.module.activity.problem.utils.RuleLevelIconUtils;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TProjectProblemNodeEntity;
import com.nornelin.module.model.TQuestionRule;
import com.nornelin.module.service.ProblemNodeService;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnDismissListener;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问题库界面
 */
public class RuleActivity extends BaseActivity {
    /**
     * The three category toggles act as a single choice: the clicked one gets the white text and
     * send-button shape, the other two get the dimmed text and the disabled shape.
     */
    @BindView(R2.id.category_all)
    TextView categoryAll;
    @BindView(R2.id.category_safety)
    TextView categorySafety;
    @BindView(R2.id.category_quality)
    TextView categoryQuality;
    /**
     * Holds the AndroidTreeView built by loadData; its visibility, together with emptyView's,
     * tells the category handlers whether to reload the tree or rerun the search.
     */
    @BindView(R2.id.expanding_list)
    LinearLayout expandingList;
    @BindView(R2.id.empty_view)
    RelativeLayout emptyView;

    /**
     * Focus changes on this search bar switch the screen between tree mode and search-result mode.
     */
    @BindView(R2.id.act_problem_search_view)
    FloatingSearchView mSearchView;
    @BindView(R2.id.act_problem_searchResultsList)
    RecyclerView mSearchResultsList;
    /**
     * Receives the flattened rule list from searchQuestionRule through swapData, and highlights
     * the current keyword.
     */
    private SearchResultsListAdapter mSearchResultsAdapter;

    /**
     * Replaced with a new dialog on each showLoading call, so only the latest instance is held
     * here.
     */
    private WaitDialog waitDialog;// 加载显示的进度条
    private Context context;
    /**
     * Comes from the intent and must be non-empty for the screen to open. For non-group users,
     * loadData and searchQuestionRule overwrite it with the login user's pcId. For group users, a
     * value of "-1" means the request carries no project filter.
     */
    private String projectId = null;
    /**
     * Selects the request model, the service method name and the response shape used by both
     * loadData and searchQuestionRule.
     */
    private boolean isJituan = false;//是否是集团用户
    /**
     * Null at start and "" after the all button is tapped. Both count as empty to
     * StringUtils.isEmpty, so neither sets a category on the request.
     */
    private String categoryString = null;
    /**
     * Mirrors the latest text in the search bar. It is rerun when the bar regains focus or a
     * category is tapped while results are shown.
     */
    private String searchString = null;
    // 问题分析弹框
    private DialogPlus ruleInfoDialog = null;
    /**
     * Null until the first search returns rows. Each successful search replaces it with a new
     * list, which the flatten methods append leaf rules to.
     */
    private List<TQuestionRule> searchRuleList;//查询到的问题库
    /**
     * Set to false while a result's detail dialog is open, so that losing search focus does not
     * switch back to the tree. The dialog's dismiss listener sets it back to true.
     */
    private Boolean searchNeedBackToTree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_problem_rule);
        ButterKnife.bind(this);
        initToolBar("问题库");

        // Both extras are read before any view setup because loadData, called from initView,
        // already branches on them.
        projectId = getIntent().getStringExtra("projectId");
        isJituan = getIntent().getBooleanExtra("isJituan", false);

        // An empty projectId closes the screen right away, so none of the listeners or adapters
        // are created in that case.
        if (StringUtils.isEmpty(projectId)) {
            ToastUtils.showLong("查询规范错误，请重新进入");
            finish();
        } else {
            // initView must run before initClick, because initClick registers a listener on
            // mSearchResultsAdapter, which initView creates.
            initView();
            initClick();
        }
    }

    /**
     * 初始化基本控件
     */
    private void initView() {
        // Created before initSearch because the query and focus listeners registered there call
        // swapData and searchQuestionRule on it.
        mSearchResultsAdapter = new SearchResultsListAdapter(context);
        // 查询界面
        initSearch();
        // The first tree load runs with categoryString still null, so it fetches all categories.
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
        // 加载记录
        loadData(categoryString);

    }

    /**
     * 处理点击事件
     */
    private void initClick() {
        // 搜索后点击返回查询栏
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果想点击之后，按返回按钮能返回到列表界面
                if (mSearchResultsList.getVisibility() == View.VISIBLE && expandingList.getVisibility() == View.GONE) {
                    // In search mode (results shown, tree hidden), the toolbar arrow only clears
                    // search focus, and onFocusCleared then brings the tree back. In any other
                    // state it closes the screen.
                    mSearchView.clearSearchFocus();
                } else {
                    ((Activity) context).finish();
                }
            }
        });
        // 点击搜索结果列表某个item
        mSearchResultsAdapter.setItemsOnClickListener(new SearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(TQuestionRule ruleData, int position) {
                // Cleared before the dialog opens because showRuleDetail hides the keyboard, and
                // the resulting focus loss must leave the result list visible behind the dialog.
                searchNeedBackToTree = false;
                showRuleDetail(ruleData, position);
            }
        });
        // 点击按钮切换查询类别
        categoryAll.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Dims the other two buttons and highlights this one; the same color and shape
                // pair is used by the safety and quality handlers.
                categorySafety.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryQuality.setTextColor(getResources().getColor(R.color.colorBlackAlpha50, null));
                categoryAll.setTextColor(getResources().getColor(R.color.colorWhiteAlpha80, null));

                categorySafety.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryQuality.setBackground(getResources().getDrawable(R.drawable.disable_button_send_shape, null));
                categoryAll.setBackground(getResources().getDrawable(R.drawable.button_send_shape, null));
                // An empty string removes the category filter in both request builders, since each
                // one only sets a category when StringUtils.isEmpty is false.
                categoryString = "";


                // If the tree or the empty placeholder is showing, the tab reloads the tree.
                // Otherwise the search list is active, so the current keyword is searched again
                // under the new category.
                if (expandingList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    loadData(categoryString);//树状列表显示时加载问题库
                } else {
                    searchQuestionRule(searchString, categoryString);//搜索结果显示时查询问题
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
                // This literal is sent as-is as the category filter for both loadData and
                // searchQuestionRule.
                categoryString = "安全";


                // Same mode check as the all button: reload the tree, or rerun the search with the
                // current searchString.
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
                // Like the safety value, this literal is sent unchanged as the request's category.
                categoryString = "质量";

                // Same mode check: reload the tree when it or the empty view is visible, otherwise
                // rerun the search.
                if (expandingList.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
                    loadData(categoryString);
                } else {
                    searchQuestionRule(searchString, categoryString);
                }
            }
        });
    }

    /**
     * 查询界面
     */
    private void initSearch() {
        // 输入查询栏
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // The text is stored before any checks so that later category taps and focus
                // changes search with the latest input.
                searchString = newQuery;
                // Whitespace-only input counts as empty. It drops the previous results and
                // suggestions instead of sending a request with no description filter.
                if (newQuery.trim().equals("")) {
                    if(searchRuleList != null) {
                        searchRuleList.clear();
                    }
                    mSearchView.clearSuggestions();
                    mSearchResultsAdapter.swapData(new ArrayList<>());
                } else {
                    // A request is sent only when the text actually changed. For example, typing
                    // "a" then "ab" sends two requests, but a callback with identical old and new
                    // text sends none.
                    if (!oldQuery.equals(newQuery)) {
                        searchQuestionRule(searchString, categoryString);
                    }
                }
            }

        });

        // 当在查询记录时，记录list不得遮挡查询结果
        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Moves the result list down by the suggestion panel's height, so suggestions sit
                // above the results instead of covering them.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        // 聚焦后切换内容
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // Focus switches to search mode by showing the results list and hiding both the
                // tree and the empty view.
                mSearchResultsList.setVisibility(View.VISIBLE);
                expandingList.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                // Re-runs the previous keyword on refocus, so the list matches the current
                // category even if it was changed while in tree mode.
                if (!StringUtils.isEmpty(searchString)) {
                    searchQuestionRule(searchString, categoryString);
                }
            }

            @Override
            public void onFocusCleared() {
                // While a detail dialog is open this flag is false, so the result list stays
                // visible underneath it.
                if (searchNeedBackToTree) {
                    mSearchResultsList.setVisibility(View.GONE);
                    expandingList.setVisibility(View.VISIBLE);

                }
            }
        });

        // 点击左箭头事件
        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                // Returns to tree mode and reloads it, so the tree reflects any category change
                // made while searching.
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);
                loadData(categoryString);
            }
        });

        // 点击左侧菜单事件
        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {

            @Override
            public void onMenuOpened() {
                // Opening the left menu empties the query and returns to tree mode without
                // reloading the tree.
                mSearchView.clearQuery();
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);

            }

            @Override
            public void onMenuClosed() {
                // Closing the menu also leaves the tree showing, whatever mode was active before.
                mSearchResultsList.setVisibility(View.GONE);
                expandingList.setVisibility(View.VISIBLE);

            }
        });
    }


    // 加载相关问题库
    private void loadData(String type) {
        // The keyboard is hidden and the wait dialog shown before the request, and dismissLoading
        // runs in every callback path, including failures.
        hideInputFromWindow();
        showLoading();
        if (isJituan) {//集团项目
            TProjectProblemNodeEntity params = new TProjectProblemNodeEntity();
            // A project id of "-1" or an empty one leaves projectId unset, so the group request is
            // not limited to one project.
            if (!StringUtils.isEmpty(projectId) && !"-1".equalsIgnoreCase(projectId)) {
                params.setProjectId(Long.valueOf(projectId));
            }
            if (!StringUtils.isEmpty(type)) {
                params.setCategory(type);
            }
            // The old tree is removed before the request, so after a failure or empty reply only
            // the empty view remains.
            expandingList.removeAllViews();
            RetrofitUtil.commonRequest(this,ProblemNodeService.class,"listProjectProblemNode", new CallBack() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onSuccess(Object response) {
                        // The response is converted to a JSON string and back into a Map, so it is
                        // read by key whatever object type the callback delivers. String.valueOf
                        // lets a numeric 0 and the text "0" both count as success.
                        Map result = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                        if ("0".equals(String.valueOf(result.get("code")))) {
                            // When "problemsAll" is missing, only a toast is shown. Visibility is
                            // left as it was, and the tree container was already cleared.
                            if (result.get("problemsAll") == null) {
                                ToastUtils.showLong("没有查询到对应规范");
                            } else {
                                List<Map> problemRuleTreeMap = JSONObject.parseArray(String.valueOf(result.get("problemsAll")), Map.class);
                                // An empty list switches to the empty view. A non-empty one
                                // becomes the children of a blank root node, and each entry is
                                // added recursively by getNodeCompany.
                                if (problemRuleTreeMap != null && problemRuleTreeMap.isEmpty()) {
                                    expandingList.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    // The root itself has an empty label; AndroidTreeView renders
                                    // the entries added below it.
                                    TreeNode root = new TreeNode("");//所有节点
                                    root.setViewHolder(new CheckHolder(context));
                                    for (Map company : problemRuleTreeMap) {
                                        getNodeCompany(root, company);
                                    }
                                    AndroidTreeView tView = new AndroidTreeView(context, root);
                                    expandingList.addView(tView.getView());
                                    expandingList.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A non-zero code shows the server's msg text in an error dialog and
                            // switches to the empty view.
                            SweetAlertDialogUtil.showDialogError(context, String.valueOf(result.get("msg")));
                            expandingList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Object response, Throwable error) {
                        // On a network or parse failure, the wait dialog is closed first, then the
                        // empty view and a load-error toast are shown.
                        dismissLoading();
                        expandingList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                    }
                }, params);
        } else {//普通项目
            // Non-group users ignore the intent value. The login user's pcId becomes projectId,
            // and it is also the key used later to read this project's tree from the response.
            projectId = AndroidUtil.getLoginUser().getPcId().toString();
            TQuestionRule params = new TQuestionRule();
            if (!StringUtils.isEmpty(projectId)) {
                List<Long> pcIds = new ArrayList<>();
                // The single id is wrapped in a list because this request model takes a list of
                // project ids. Long.parseLong requires the pcId text to be numeric.
                pcIds.add(Long.parseLong(projectId));
                params.setProjectIds(pcIds);
            }

            if (!StringUtils.isEmpty(type)) {
                params.setCategory(type);
            }
            expandingList.removeAllViews();
            RetrofitUtil.commonRequest(this,ProblemNodeService.class,"listProjectRule", new CallBack() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onSuccess(Object response) {
                        Map result = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                        if ("0".equals(String.valueOf(result.get("code")))) {
                            // For project users the tree comes back as a map keyed by project id,
                            // under "problemRuleTreeMap".
                            if (result.get("problemRuleTreeMap") == null) {
                                ToastUtils.showLong("没有查询到对应规范");
                            } else {
                                Map problemRuleTreeMap = (Map) result.get("problemRuleTreeMap");
                                // The lookup uses projectId as a string key, so the response keys
                                // must match the pcId text exactly. For example, a pcId of 12
                                // reads entry "12".
                                Map problemRuleTree = (Map) problemRuleTreeMap.get(projectId);

                                // The children are parsed straight into TQuestionRule objects,
                                // which getNodeProject walks through their own getChildren lists.
                                // A missing project entry leaves children null, and that shows the
                                // empty view.
                                List<TQuestionRule> children = problemRuleTree == null ? null : JSONObject.parseArray(String.valueOf(problemRuleTree.get("children")), TQuestionRule.class);
                                if (children == null || children.isEmpty()) {
                                    expandingList.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {
                                    TreeNode root = new TreeNode("");//所有节点
                                    root.setViewHolder(new CheckHolder(context));
                                    for (TQuestionRule rule : children) {
                                        getNodeProject(root, rule);
                                    }
                                    AndroidTreeView tView = new AndroidTreeView(context, root);
                                    expandingList.addView(tView.getView());
                                    expandingList.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Same error handling as the group branch: the server's msg goes into
                            // an error dialog and the empty view is shown.
                            SweetAlertDialogUtil.showDialogError(context, String.valueOf(result.get("msg")));
                            expandingList.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(Object response, Throwable error) {
                        // Failure handling matches the group branch: the wait dialog closes, the
                        // empty view appears and a load-error toast is shown.
                        dismissLoading();
                        expandingList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                    }
                }, params);
        }
    }

    // 按关键词和类别查询问题
    private void searchQuestionRule(final String searchData, String type) {
        // Search uses the same two service methods as loadData, adding the keyword as a
        // description filter. Progress is shown on the search bar instead of the wait dialog.
        if (isJituan) {
            mSearchView.showProgress();
            TProjectProblemNodeEntity params = new TProjectProblemNodeEntity();

            // Same project rule as loadData: an empty projectId or "-1" sends no project filter.
            if (!StringUtils.isEmpty(projectId) && !"-1".equalsIgnoreCase(projectId)) {
                params.setProjectId(Long.valueOf(projectId));
            }
            if (!StringUtils.isEmpty(type)) {
                params.setCategory(type);
            }
            // For group users the keyword goes into the problemDesc field; for project users it
            // goes into description.
            if (!StringUtils.isEmpty(searchData)) {
                params.setProblemDesc(searchData);
            }
            RetrofitUtil.commonRequest(this,ProblemNodeService.class,"listProjectProblemNode", new CallBack() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onSuccess(Object response) {
                        Map result = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                        // The highlight is set before the result branches, so the adapter marks
                        // the keyword even when the result set is then replaced with an empty
                        // list.
                        mSearchResultsAdapter.setHighLightText(searchData);
                        String code = String.valueOf(result.get("code"));
                        if ("0".equals(code)) {
                            // A missing "problemsAll" and an empty list both clear the results and
                            // prompt the user to try another keyword.
                            if (result.get("problemsAll") == null) {//没查询到
                                mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                                ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                            } else {
                                List<Map> problemRuleTreeMap = JSONObject.parseArray(String.valueOf(result.get("problemsAll")), Map.class);
                                if (problemRuleTreeMap != null && problemRuleTreeMap.isEmpty()) {//没查询到
                                    mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                                    ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                                } else {
                                    // A new list is created per search and filled as a side effect
                                    // of getSearchAdapterRuleCompany, which appends only leaf
                                    // rules to it.
                                    searchRuleList = new ArrayList<>();
                                    TQuestionRule searchRule;
                                    for (Map company : problemRuleTreeMap) {
                                        // Each top-level entry gets its own holder, so the name
                                        // prefix built under one entry does not carry into the
                                        // next.
                                        searchRule = new TQuestionRule();// 为了拼接搜索结果
                                        getSearchAdapterRuleCompany(searchRule, company);
                                    }
                                    mSearchResultsAdapter.swapData(searchRuleList);
                                }
                            }
                        } else {
                            // A non-zero code shows the server's msg in an error dialog and clears
                            // the results.
                            SweetAlertDialogUtil.showDialogError(context, String.valueOf(result.get("msg")));
                            mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                        }
                        // Progress on the search bar is hidden after the result branches in every
                        // success path.
                        mSearchView.hideProgress();
                    }

                    @Override
                    public void onFailure(Object response, Throwable error) {
                        // Failure also clears the highlight so that an empty list shows no stale
                        // keyword.
                        mSearchView.hideProgress();
                        mSearchResultsAdapter.setHighLightText("");
                        mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                        ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                    }
                }, params);
        } else {//项目用户
            // As in loadData, project users search under the login user's pcId, which is also the
            // key used to read the response map.
            projectId = AndroidUtil.getLoginUser().getPcId().toString();
            TQuestionRule params = new TQuestionRule();
            if (!StringUtils.isEmpty(projectId)) {
                List<Long> pcIds = new ArrayList<>();
                pcIds.add(Long.parseLong(projectId));
                params.setProjectIds(pcIds);
            }
            if (!StringUtils.isEmpty(type)) {
                params.setCategory(type);
            }
            if (!StringUtils.isEmpty(searchData)) {
                // The keyword is sent as the rule description filter for project users.
                params.setDescription(searchData);
            }
            RetrofitUtil.commonRequest(this,ProblemNodeService.class,"listProjectRule", new CallBack() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onSuccess(Object response) {
                        Map result = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                        // Highlighting is applied before branching, as in the group branch.
                        mSearchResultsAdapter.setHighLightText(searchData);
                        if ("0".equals(String.valueOf(result.get("code")))) {
                            // When the map is missing entirely, only a toast appears, and the
                            // previous results stay in the adapter.
                            if (result.get("problemRuleTreeMap") == null) {//没查询到
                                ToastUtils.showLong("没有查询到对应规范");
                            } else {
                                Map problemRuleTreeMap = (Map) result.get("problemRuleTreeMap");
                                Map problemRuleTree = (Map) problemRuleTreeMap.get(projectId);
                                // Same lookup as loadData: the tree under this project's id,
                                // parsed into TQuestionRule objects.
                                List<TQuestionRule> children = problemRuleTree == null ? null : JSONObject.parseArray(String.valueOf(problemRuleTree.get("children")), TQuestionRule.class);
                                if (children == null || children.isEmpty()) {//没查询到
                                    mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                                    ToastUtils.showLong("没有查询到对应规范，换个关键词试试吧~");
                                } else {
                                    // A new list per search; getSearchAdapterRuleProject appends
                                    // each leaf rule, with its path-prefixed full name, in
                                    // depth-first order.
                                    searchRuleList = new ArrayList<>();
                                    TQuestionRule searchRule;
                                    for (TQuestionRule rule : children) {
                                        // A fresh prefix holder per top-level rule keeps each
                                        // branch's path separate.
                                        searchRule = new TQuestionRule();//为了拼接搜索结果
                                        getSearchAdapterRuleProject(searchRule, rule);
                                    }
                                    mSearchResultsAdapter.swapData(searchRuleList);
                                }
                            }
                        } else {
                            // A non-zero code shows the server's msg and clears the results list.
                            SweetAlertDialogUtil.showDialogError(context, String.valueOf(result.get("msg")));
                            mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                        }
                        mSearchView.hideProgress();
                    }

                    // Failure hides progress, clears the highlight and results, and shows the
                    // load-error toast.
                    @Override
                    public void onFailure(Object response, Throwable error) {
                        mSearchView.hideProgress();
                        mSearchResultsAdapter.setHighLightText("");
                        mSearchResultsAdapter.swapData(new ArrayList<TQuestionRule>());
                        ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                    }
                }, params);
        }
    }

    /**
     * 展示waitDialog
     */
    private void showLoading() {
        // Any earlier dialog is dismissed first, so repeated loads do not stack several wait
        // dialogs on screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    /**
     * 关闭waitDialog
     */
    private void dismissLoading() {
        // Safe to call before showLoading has ever run, because of the null check.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * 收起输入键盘的方法
     */
    private void hideInputFromWindow() {
        InputMethodManager imm = null;
        // The decor view's window token is used, so the keyboard is hidden whichever view
        // currently has focus; flag 0 passes no extra hide option.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * 分解集团问题树
     */
    private TreeNode getNodeCompany(TreeNode rootNode, Map entry) {
        // Adds one response entry under rootNode: entries with a non-empty "children" list become
        // branch nodes filled recursively, and the rest become leaf nodes. loadData always passes
        // a non-null root, so it uses this first branch.
        if (rootNode != null) {//集团项目节点
            List<Map> children = (List<Map>) entry.get("children");

            // Whether a node is a branch depends only on a non-empty children list, not on any
            // level field. A branch with an empty list is therefore drawn as a leaf.
            if (children != null && !children.isEmpty()) {//有子集团类节点

                String idDisplay = String.valueOf(entry.get("id"));
                String nameDisplay = String.valueOf(entry.get("content"));
                String levelDisplay = String.valueOf(entry.get("nodeLevel"));

                CheckHolder.IconTreeItem companyItem = new CheckHolder.IconTreeItem();

                // Branches are marked with top 0 and leaves with top 1, and both use click type 2;
                // CheckHolder receives these values on each tree item.
                companyItem.setTop(0);
                companyItem.setClickType(2);
                // The id and nodeLevel must be numeric in the response. A missing value becomes
                // the text "null" through String.valueOf, and Integer.parseInt then throws.
                companyItem.setId(Integer.parseInt(idDisplay));
                companyItem.setNodeLevel(Integer.parseInt(levelDisplay));
                companyItem.setContent(nameDisplay);

                // The branch is filled with its own children before it is attached to rootNode, so
                // children appear in the order the response lists them.
                TreeNode branchNode = new TreeNode(companyItem).setViewHolder(new CheckHolder(context));
                for (Map child : children) {
                    getNodeCompany(branchNode, child);
                }
                rootNode.addChild(branchNode);
            } else {//叶子节点

                String idDisplay = String.valueOf(entry.get("id"));
                String nameDisplay = String.valueOf(entry.get("content"));
                String descriptionDisplay = String.valueOf(entry.get("description"));
                String categoryDisplay = String.valueOf(entry.get("category"));
                // Leaves read "level", not "nodeLevel". That same level text also picks the icon
                // through RuleLevelIconUtils.getLevelColor.
                String levelDisplay = String.valueOf(entry.get("level"));
                String forfeitDisplay = String.valueOf(entry.get("forfeit"));
                String scoreDisplay = String.valueOf(entry.get("score"));
                String stressDisplay = String.valueOf(entry.get("stress"));
                // Missing text fields become the text "null" through String.valueOf, and are
                // stored that way on the item.
                String parentNameDisplay = String.valueOf(entry.get("parentName"));

                CheckHolder.IconTreeItem leafItem = new CheckHolder.IconTreeItem();
                leafItem.setTop(1);
                leafItem.setClickType(2);
                leafItem.setId(Integer.parseInt(idDisplay));
                leafItem.setContent(nameDisplay);

                leafItem.setDescription(descriptionDisplay);
                leafItem.setCategory(categoryDisplay);
                leafItem.setLevel(Integer.parseInt(levelDisplay));
                leafItem.setForfeit(forfeitDisplay);
                leafItem.setScore(scoreDisplay);
                leafItem.setStress(stressDisplay);
                leafItem.setRuleImage(RuleLevelIconUtils.getLevelColor(levelDisplay, context));
                leafItem.setParentName(parentNameDisplay);

                // Each leaf gets its own CheckHolder instance, just like the branches.
                rootNode.addChild(new TreeNode(leafItem).setViewHolder(new CheckHolder(context)));
            }
        } else {//rootNode==null
            // With no parent, a branch entry becomes the returned root itself, with its children
            // attached. A leaf entry returns null, because nothing is built for it.
            List<Map> children = (List<Map>) entry.get("children");
            if (children != null && !children.isEmpty()) {//有子集团类节点
                String idDisplay = String.valueOf(entry.get("id"));
                String nameDisplay = String.valueOf(entry.get("content"));
                String levelDisplay = String.valueOf(entry.get("nodeLevel"));

                CheckHolder.IconTreeItem companyItem = new CheckHolder.IconTreeItem();

                companyItem.setTop(0);
                companyItem.setClickType(2);
                companyItem.setId(Integer.parseInt(idDisplay));
                companyItem.setNodeLevel(Integer.parseInt(levelDisplay));
                companyItem.setContent(nameDisplay);

                TreeNode branchNode = new TreeNode(companyItem).setViewHolder(new CheckHolder(context));

                for (Map child : children) {
                    // The call returns branchNode itself, so this reassignment keeps the same node.
                    branchNode = getNodeCompany(branchNode, child);
                }
                // The built branch replaces the null input, so the caller receives it as the tree
                // root.
                rootNode = branchNode;
            }
        }
        return rootNode;
    }

    /**
     * 将集团树加入搜索界面
     */
    private TQuestionRule getSearchAdapterRuleCompany(TQuestionRule searchRule, Map preCompany) {
        // Flattens one group entry into search rows. A branch adds "name-" to the shared holder's
        // fullName, and each leaf becomes a new row whose fullName is the path plus
        // "name：description". For example, A containing B containing leaf C with description D
        // gives the row "A-B-C：D".
        List<Map> children = (List<Map>) preCompany.get("children");
        if (children != null && !children.isEmpty()) {//有子集团类节点
            String nameDisplay = String.valueOf(preCompany.get("content"));
            // A null or empty fullName on the holder counts as no prefix.
            String rootStr = StringUtils.isEmpty(searchRule.getFullName()) ? "" : searchRule.getFullName();
            rootStr = rootStr + nameDisplay + "-";

            for (Map child : children) {
                // The prefix is reset before each child, so siblings start from this branch's path
                // and not from the previous sibling's deeper path. For example, A's children B and
                // E give "A-B-…" and "A-E-…", never "A-B-E-…".
                searchRule.setFullName(rootStr);
                getSearchAdapterRuleCompany(searchRule, child);
            }
        } else {//叶子节点
            // Each leaf gets a separate TQuestionRule, so the shared holder, which carries only
            // the path prefix, never ends up in the list.
            TQuestionRule newRule = new TQuestionRule();//为了不影响上一层
            String idDisplay = String.valueOf(preCompany.get("id"));
            String nameDisplay = String.valueOf(preCompany.get("content"));
            String descriptionDisplay = String.valueOf(preCompany.get("description"));
            String categoryDisplay = String.valueOf(preCompany.get("category"));
            String levelDisplay = String.valueOf(preCompany.get("level"));
            String forfeitDisplay = String.valueOf(preCompany.get("forfeit"));
            String scoreDisplay = String.valueOf(preCompany.get("score"));
            String stressDisplay = String.valueOf(preCompany.get("stress"));
            String parentNameDisplay = String.valueOf(preCompany.get("parentName"));

            String rootStr = StringUtils.isEmpty(searchRule.getFullName()) ? "" : searchRule.getFullName();
            newRule.setFullName(rootStr + nameDisplay + "：" + descriptionDisplay);

            // The id and level must be numeric, since a missing key becomes the text "null" and
            // parseInt throws.
            newRule.setId(Integer.parseInt(idDisplay));
            newRule.setContent(nameDisplay);

            newRule.setDescription(descriptionDisplay);
            newRule.setCategory(categoryDisplay);
            newRule.setLevel(Integer.parseInt(levelDisplay));
            newRule.setForfeit(forfeitDisplay);
            newRule.setScore(scoreDisplay);
            newRule.setStress(stressDisplay);
            newRule.setParentName(parentNameDisplay);

            // searchRuleList must be assigned before this runs; searchQuestionRule creates it just
            // before the loop.
            searchRuleList.add(newRule);
        }
        // The holder returned here is the same object that was passed in. Its fullName is left at
        // the last prefix written inside the recursion.
        return searchRule;
    }


    /**
     * 创建项目问题树
     */
    private TreeNode getNodeProject(TreeNode rootNode, TQuestionRule rule) {
        // Typed counterpart of getNodeCompany for project users: the children come from
        // TQuestionRule.getChildren instead of a "children" map key.
        if (rootNode != null) {
            List<TQuestionRule> children = rule.getChildren();
            if (children != null && !children.isEmpty()) {//有子集团类节点
                String idDisplay = String.valueOf(rule.getId());
                String nameDisplay = rule.getContent();
                String levelDisplay = String.valueOf(rule.getNodeLevel());

                CheckHolder.IconTreeItem companyItem = new CheckHolder.IconTreeItem();

                companyItem.setTop(0);
                companyItem.setClickType(2);
                // The id and nodeLevel must be present, because String.valueOf turns null into the
                // text "null" and Integer.parseInt then throws.
                companyItem.setId(Integer.parseInt(idDisplay));
                companyItem.setNodeLevel(Integer.parseInt(levelDisplay));
                companyItem.setContent(nameDisplay);

                // The subtree is built completely before it is added to rootNode, keeping the
                // child order of the parsed list.
                TreeNode child = new TreeNode(companyItem).setViewHolder(new CheckHolder(context));
                for (TQuestionRule item : children) {
                    getNodeProject(child, item);
                }
                rootNode.addChild(child);
            } else {//叶子节点

                String idDisplay = String.valueOf(rule.getId());
                String nameDisplay = String.valueOf(rule.getContent());
                String descriptionDisplay = String.valueOf(rule.getDescription());
                String categoryDisplay = String.valueOf(rule.getCategory());
                String levelDisplay = String.valueOf(rule.getLevel());
                String forfeitDisplay = String.valueOf(rule.getForfeit());
                String scoreDisplay = String.valueOf(rule.getScore());
                String stressDisplay = String.valueOf(rule.getStress());
                // Project leaves have no parentName field, so their nodePath is shown in the
                // parent-name slot instead.
                String nodePathDisplay = String.valueOf(rule.getNodePath());

                CheckHolder.IconTreeItem leafItem = new CheckHolder.IconTreeItem();
                leafItem.setTop(1);
                leafItem.setClickType(2);
                leafItem.setId(Integer.parseInt(idDisplay));
                leafItem.setContent(nameDisplay);

                leafItem.setDescription(descriptionDisplay);
                leafItem.setCategory(categoryDisplay);
                // The leaf level sets both the stored level and, through getLevelColor, the rule
                // icon.
                leafItem.setLevel(Integer.parseInt(levelDisplay));
                leafItem.setForfeit(forfeitDisplay);
                leafItem.setScore(scoreDisplay);
                leafItem.setStress(stressDisplay);
                leafItem.setRuleImage(RuleLevelIconUtils.getLevelColor(levelDisplay, context));
                leafItem.setParentName(nodePathDisplay);

                // Leaves are added as childless nodes with their own CheckHolder.
                rootNode.addChild(new TreeNode(leafItem).setViewHolder(new CheckHolder(context)));
            }
        } else {//rootNode==null
            // With no parent, a branch rule becomes the returned root, and a leaf rule returns
            // null.
            List<TQuestionRule> children = rule.getChildren();
            if (children != null && !children.isEmpty()) {//有子集团类节点
                String idDisplay = String.valueOf(rule.getId());
                String nameDisplay = String.valueOf(rule.getContent());
                String levelDisplay = String.valueOf(rule.getNodeLevel());

                CheckHolder.IconTreeItem companyItem = new CheckHolder.IconTreeItem();

                companyItem.setTop(0);
                companyItem.setClickType(2);
                companyItem.setId(Integer.parseInt(idDisplay));
                companyItem.setNodeLevel(Integer.parseInt(levelDisplay));
                companyItem.setContent(nameDisplay);

                TreeNode branchNode = new TreeNode(companyItem).setViewHolder(new CheckHolder(context));

                for (TQuestionRule child : children) {
                    // Each recursive call returns branchNode itself because it is non-null, so the
                    // variable keeps pointing at the same branch.
                    branchNode = getNodeProject(branchNode, child);
                }
                rootNode = branchNode;
            }
        }
        return rootNode;
    }

    /**
     * 将普通树加入搜索界面
     */
    private TQuestionRule getSearchAdapterRuleProject(TQuestionRule searchRule, TQuestionRule preCompany) {
        // Works like getSearchAdapterRuleCompany on typed rules: branch content builds the "a-b-"
        // prefix, and leaves are appended to searchRuleList as "a-b-content：description".
        List<TQuestionRule> children = preCompany.getChildren();
        if (children != null && !children.isEmpty()) {// 有子集团类节点
            String nameDisplay = String.valueOf(preCompany.getContent());
            String rootStr = StringUtils.isEmpty(searchRule.getFullName()) ? "" : searchRule.getFullName();
            rootStr = rootStr + nameDisplay + "-";

            for (TQuestionRule child : children) {//这是个递归函数
                // The prefix is reset for every child so that a sibling's deeper path never leaks
                // into the next sibling's row.
                searchRule.setFullName(rootStr);
                getSearchAdapterRuleProject(searchRule, child);
            }
        } else {//叶子节点
            // The leaf data is copied into a new rule, so rows in the list stay separate from the
            // shared prefix holder.
            TQuestionRule newRule = new TQuestionRule();//为了不影响上一层

            String idDisplay = String.valueOf(preCompany.getId());
            String nameDisplay = String.valueOf(preCompany.getContent());
            String descriptionDisplay = String.valueOf(preCompany.getDescription());
            String categoryDisplay = String.valueOf(preCompany.getCategory());
            String levelDisplay = String.valueOf(preCompany.getLevel());
            String forfeitDisplay = String.valueOf(preCompany.getForfeit());
            String scoreDisplay = String.valueOf(preCompany.getScore());
            String stressDisplay = String.valueOf(preCompany.getStress());
            // As in the tree builder, nodePath fills the parentName slot for project rules.
            String nodePathDisplay = String.valueOf(preCompany.getNodePath());

            String rootStr = StringUtils.isEmpty(searchRule.getFullName()) ? "" : searchRule.getFullName();
            newRule.setFullName(rootStr + nameDisplay + "：" + descriptionDisplay);

            // The id and level must be numeric text; String.valueOf of a missing value gives
            // "null", which parseInt rejects.
            newRule.setId(Integer.parseInt(idDisplay));
            newRule.setContent(nameDisplay);

            newRule.setDescription(descriptionDisplay);
            newRule.setCategory(categoryDisplay);
            newRule.setLevel(Integer.parseInt(levelDisplay));
            newRule.setForfeit(forfeitDisplay);
            newRule.setScore(scoreDisplay);
            newRule.setStress(stressDisplay);
            newRule.setParentName(nodePathDisplay);

            // Rows are appended in depth-first order, which is the order the adapter shows them.
            searchRuleList.add(newRule);
        }

        return searchRule;
    }

    /**
     * 显示搜索结果描述
     */
    private void showRuleDetail(TQuestionRule ruleInfo, int choosenItemPosition) {
        // Hides the keyboard, which drops search focus. searchNeedBackToTree was already cleared
        // by the item click, so the result list stays visible behind the dialog.
        hideInputFromWindow();
        // 搜索完选中item设立标识
        mSearchResultsAdapter.setChoosenItemPosition(choosenItemPosition);
        // The dismiss listener undoes the click's changes: it re-enables the return to the tree on
        // focus loss and clears the highlighted row.
        ruleInfoDialog = CommonRuleUtils.createRuleInfoDialog(context, ruleInfo, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                searchNeedBackToTree = true;
                //将选中的标识取消
                mSearchResultsAdapter.resetChoosenItemPosition();
            }
        });
        // The dialog reference is kept in ruleInfoDialog and replaced on each selection.
        ruleInfoDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar arrow: in search mode, back only clears focus so that the tree
        // returns. Otherwise the default back action closes the screen.
        if (mSearchResultsList.getVisibility() == View.VISIBLE && expandingList.getVisibility() == View.GONE) {
            mSearchView.clearSearchFocus();
        } else {
            super.onBackPressed();
        }
    }
}
