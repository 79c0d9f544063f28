/*
 * Lets the user pick a project and returns it to the calling screen. onCreate hides the submit
 * button and then calls initListView, setupFloatingSearch and setupResultsList in that order.
 * initListView loads every project for the login user's pcId into the main ListView. Typing text
 * sends a name-filtered "listProjects" request whose results fill a RecyclerView. Clearing the
 * text reloads the unfiltered list into that same RecyclerView. When the search bar has focus, the
 * RecyclerView replaces the main list. Tapping a result sets result code 15 with the project's id
 * and name and closes the screen. Any failed request also closes the screen.
 */
package com.nornelin.module.activity.project;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.common.MultiLayoutSimpleAdapter;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.nornelin.module.activity.project.adapter.ProjectSearchResultsListAdapter;
import com.nornelin.module.service.ProjectService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectSelectActivity extends BaseActivity {
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.expanding_list_main)
    ListView expandingListMain;
    /**
     * Bound as optional, so the field stays null if the layout has no R.id.empty_layout.
     */
    @Nullable
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;
    @BindView(R.id.search_results_list)
    RecyclerView mSearchResultsList;

    private ProjectSearchResultsListAdapter mSearchResultsAdapter;
    /**
     * Prefix for the failure toast; the exception's localized message is appended directly after
     * it.
     */
    public static final String GET_USER_LIST_FAILED = "获取项目列表失败";
    /**
     * These three keys name the columns in the row maps. ITEM_ID and ITEM_NAME are also the keys
     * of the returned Bundle.
     */
    public static final String ITEM_ID = "projectIdSelected";
    public static final String ITEM_NAME = "projectNameSelected";
    /**
     * In the row maps this key holds the project's address, not a short name.
     */
    public static final String ITEM_SHORT_NAME = "projectShortNameSelected";

    /**
     * Holds one map per project row for MultiLayoutSimpleAdapter. Each successful load appends to
     * it.
     */
    List<Map<String, Object>> projectListMap = new ArrayList<>();
    public String projectId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_select);
        ButterKnife.bind(this);
        // context must be set before initListView, which passes it to the progress dialog and to
        // the request.
        context = this;
        initToolBar("选择项目");
        // 隐藏提交按钮
        btnSubmit.setVisibility(View.GONE);
        initListView();
        setupFloatingSearch();
        setupResultsList();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initListView() {
        // The dialog is stored in the shared loadingDialog field. searchUser replaces that field,
        // and each request callback dismisses whichever dialog it holds at that moment.
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        // 获取需要展示的显示视图
        final int[] layouts = new int[]{R.layout.activity_project_select_item};
        TProjectInfoEntity projectInfoEntity = new TProjectInfoEntity(AndroidUtil.getLoginUser().getPcId());
        // Asks the server for up to 10000 projects in one page; only that first page is read.
        projectInfoEntity.setLimit("10000");
        RetrofitUtil.commonRequest(context, ProjectService.class, "listProjects", new CallBack() {
            @Override
            public void onSuccess(Object bean) {
                Map<String, Object> resultMap = JSONObject.parseObject(JSONObject.toJSONString(bean), Map.class);
                String code = String.valueOf(resultMap.get("code"));
                if ("0".equals(code)) {
                    // "page" is turned into text and parsed again as a map, whose "list" entry
                    // holds the projects.
                    Map<String, Object> pageInfoMap = JSONObject.parseObject(String.valueOf(resultMap.get("page")), Map.class);
                    List<TProjectInfoEntity> list = JSONObject.parseArray(String.valueOf(pageInfoMap.get("list")), TProjectInfoEntity.class);
                    if (list != null && list.size() > 0) {
                        for (TProjectInfoEntity info : list) {
                            Map<String, Object> item = new HashMap<>();
                            item.put(ITEM_ID, info.getProjectId());
                            item.put(ITEM_NAME, info.getProjectName());
                            item.put(ITEM_SHORT_NAME, info.getAddress());
                            // Every row gets an empty "shortIndex" and a "top" of 0.
                            item.put("shortIndex", "");
                            item.put("top", 0);
                            projectListMap.add(item);
                        }
                        // The first three from-keys pair by position with the three view ids: id
                        // to project_id, name to project_name, and address to project_address.
                        MultiLayoutSimpleAdapter adapter = new MultiLayoutSimpleAdapter(context, projectListMap, layouts, new String[]{ITEM_ID, ITEM_NAME, ITEM_SHORT_NAME, "top"}, new int[]{R.id.project_id, R.id.project_name, R.id.project_address});
                        adapter.setSelect(false);
                        expandingListMain.setAdapter(adapter);
                    }
                } else {
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                }

                // Reached on both success branches, so a non-zero code also closes the progress
                // dialog.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Object reason, Throwable exception) {
                loadingDialog.dismiss();
                ToastUtils.showShort(GET_USER_LIST_FAILED + exception.getLocalizedMessage());
                // 获取项目列表错误时返回上一页面
                finish();
            }
        }, projectInfoEntity);
    }

    /**
     * 根据用户输入的内容来搜索项目
     */
    private void setupFloatingSearch() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {

                // When the text is cleared, suggestions are removed and the full list is reloaded
                // into the search results adapter, not into the main ListView. This branch opens
                // no progress dialog of its own, but its callbacks still dismiss the dialog last
                // stored in loadingDialog.
                if (newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                    TProjectInfoEntity projectInfoEntity = new TProjectInfoEntity(AndroidUtil.getLoginUser().getPcId());
                    projectInfoEntity.setLimit("10000");
                    RetrofitUtil.commonRequest(context, ProjectService.class, "listProjects", new CallBack() {
                        @Override
                        public void onSuccess(Object bean) {
                            Map<String, Object> resultMap = JSONObject.parseObject(JSONObject.toJSONString(bean), Map.class);
                            String code = String.valueOf(resultMap.get("code"));
                            if ("0".equals(code)) {
                                Map<String, Object> pageInfoMap = JSONObject.parseObject(String.valueOf(resultMap.get("page")), Map.class);
                                List<TProjectInfoEntity> searchResults = JSONObject.parseArray(String.valueOf(pageInfoMap.get("list")), TProjectInfoEntity.class);
                                // A null or empty list clears the results by swapping in a new
                                // empty list.
                                if (searchResults != null && searchResults.size() > 0) {
                                    mSearchResultsAdapter.swapData(searchResults);
                                } else {
                                    mSearchResultsAdapter.swapData(new ArrayList<TProjectInfoEntity>());
                                }
                            } else {
                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                            }
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Object reason, Throwable exception) {
                            loadingDialog.dismiss();
                            ToastUtils.showShort(GET_USER_LIST_FAILED + exception.getLocalizedMessage());
                            // 获取项目列表错误时返回上一页面
                            finish();
                        }
                    }, projectInfoEntity);
                } else {
                    // A search is sent only when the text really changed. For example, "ab" to
                    // "abc" sends a request for "abc", while "ab" to "ab" sends nothing. Every
                    // change sends its own request, and each response is applied as it arrives.
                    if (!oldQuery.equals(newQuery)) {
                        searchUser(newQuery);
                    }
                }
            }
        });

        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Moves the results list down by the suggestion list's height so the suggestions
                // do not cover it.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

                //show the results list when the search bar gains focus
                mSearchResultsList.setVisibility(View.VISIBLE);
                // The main list is hidden while the search results are on screen.
                expandingListMain.setVisibility(View.GONE);
            }

            @Override
            public void onFocusCleared() {
                // Losing focus, pressing home, and opening or closing the left menu all restore
                // the main list and hide the results.
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }


        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });
        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClosed() {
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows both the search bar's progress indicator and a dialog, then requests projects filtered
     * by queryString. On success it toggles between the results list and emptyLayout depending on
     * whether any project came back.
     */
    private void searchUser(final String queryString) {
        mSearchView.showProgress();
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        TProjectInfoEntity projectInfoEntity = new TProjectInfoEntity(AndroidUtil.getLoginUser().getPcId());
        projectInfoEntity.setLimit("10000");
        // Only the project name filter differs from the unfiltered request; the pcId and the 10000
        // limit are the same.
        projectInfoEntity.setProjectName(queryString);
        RetrofitUtil.commonRequest(context, ProjectService.class, "listProjects", new CallBack() {
            @Override
            public void onSuccess(Object bean) {
                Map<String, Object> resultMap = JSONObject.parseObject(JSONObject.toJSONString(bean), Map.class);
                String code = String.valueOf(resultMap.get("code"));
                if ("0".equals(code)) {
                    Map<String, Object> pageInfoMap = JSONObject.parseObject(String.valueOf(resultMap.get("page")), Map.class);
                    List<TProjectInfoEntity> searchResults = JSONObject.parseArray(String.valueOf(pageInfoMap.get("list")), TProjectInfoEntity.class);
                    if (searchResults != null && searchResults.size() > 0) {
                        // When there are hits, the results list is shown and emptyLayout is
                        // hidden. With no hits the two swap, and the adapter is emptied.
                        emptyLayout.setVisibility(View.GONE);
                        mSearchResultsList.setVisibility(View.VISIBLE);
                        mSearchResultsAdapter.swapData(searchResults);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mSearchResultsList.setVisibility(View.GONE);
                        mSearchResultsAdapter.swapData(new ArrayList<TProjectInfoEntity>());
                    }
                    // The search bar's progress indicator is hidden in the code-0 branch.
                    mSearchView.hideProgress();
                } else {
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Object reason, Throwable exception) {
                loadingDialog.dismiss();
                ToastUtils.showShort(GET_USER_LIST_FAILED + exception.getLocalizedMessage());
                // 获取项目列表错误时返回上一页面
                finish();
            }
        }, projectInfoEntity);
    }

    /**
     * 将查询到的数据填充
     */
    private void setupResultsList() {
        // The adapter is created during onCreate, before the user can type, so the search
        // callbacks above always find it set.
        mSearchResultsAdapter = new ProjectSearchResultsListAdapter();
        mSearchResultsAdapter.setItemsOnClickListener(new ProjectSearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(TProjectInfoEntity info) {
                // 将选中的项目带到新增问题中
                Intent intent = new Intent(context, ProblemNewActivity.class);
                Bundle bundle = new Bundle();
                // The id is sent as text through String.valueOf, so a numeric 42 arrives as "42".
                // The address is not returned.
                bundle.putString(ITEM_ID, String.valueOf(info.getProjectId()));
                bundle.putString(ITEM_NAME, info.getProjectName());
                intent.putExtras(bundle);
                // The caller receives result code 15 with the Bundle, and the picker then closes.
                setResult(15, intent);
                finish();
            }
        });
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
    }
}
