/*
 * Shows users grouped under department headers so several can be ticked, with a floating search
 * box that queries the same user service. onCreate reads the intent extras to pick the mode and
 * any preselected ids, and finishes at once if none of the expected extras is present. A non-empty
 * projectId switches every request to "listPcUsers" and sends the id as pcId. initListView loads
 * the users and builds userListMap, a flat list of header and user rows that feeds myAdapter. A
 * tapped search result adds its id to myAdapter. In the "PROBLEM_NEW" mode, submit returns the
 * chosen ids and their "@name" labels.
 */
package com.nornelin.module.activity.user;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.common.MultiLayoutSimpleAdapter;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.nornelin.module.activity.user.adapter.UsersSearchResultsListAdapter;
import com.nornelin.module.model.TaskRecords;
import com.nornelin.module.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserMultiSelectActivity extends BaseActivity {

    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.expanding_list_main)
    ListView expandingListMain;
    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;
    @BindView(R.id.search_results_list)
    RecyclerView mSearchResultsList;
    private UsersSearchResultsListAdapter mSearchResultsAdapter;
    /**
     * Row-map keys for the list adapter. ITEM_ID and ITEM_NAME have the same values as the literal
     * keys "userMultiId" and "userMultiName" that onClick reads and writes to the result bundle,
     * so renaming one side alone breaks the lookup.
     */
    public static final String ITEM_IMAGE = "userMultiImage";
    public static final String ITEM_ID = "userMultiId";
    public static final String ITEM_NAME = "userMultiName";
    /**
     * Intent extra keys: MULTI_TYPE holds the mode, and only "PROBLEM_NEW" is handled specially;
     * SELECT_ID holds comma-separated ids to preselect.
     */
    public static final String MULTI_TYPE = "MULTI_TYPE";
    public static final String SELECT_NAME = "SELECT_NAME";
    public static final String SELECT_ID = "SELECT_ID";

    /**
     * Bound as optional, so it stays null when the layout has no view with this id.
     */
    @Nullable
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    /**
     * Filled from the MULTI_TYPE and SELECT_ID extras in onCreate; both stay empty in task mode.
     */
    String inType = "";
    String selectUserIds = "";
    MultiLayoutSimpleAdapter myAdapter;
    /**
     * Built by initListView and later scanned by onClick to turn selected ids back into names;
     * rows are only appended, never cleared.
     */
    List<Map<String, Object>> userListMap = new ArrayList<Map<String, Object>>();

    /**
     * UserService method name passed to RetrofitUtil.commonRequest by the initial load and by both
     * search paths.
     */
    String requestMethod = "listUsers";

    @BindView(R.id.search_frame)
    FrameLayout searchFrame;

    /**
     * projectId is sent as pcId through Long.valueOf, so a non-numeric value throws when a request
     * is built; taskRecords is set only in task mode.
     */
    String projectId = "";
    TaskRecords taskRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // Request code 0. requestPermissions is asynchronous, so setup continues without waiting
        // for the user's answer.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)   //权限还没有授予，申请权限
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);   //请求码
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_select);
        ButterKnife.bind(this);

        context = this;
        AppManager.getAppManager().addActivity(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            if (extras.get("projectId") != null) {
                this.projectId = String.valueOf(extras.get("projectId"));
                if (!StringUtils.isEmpty(this.projectId)) {
                    requestMethod = "listPcUsers";
                }
            }

            // B_TASK_ID is checked before MULTI_TYPE, so task mode wins when both are present.
            // Integer.parseInt throws on a non-numeric id. The "selectId" extra becomes the task's
            // comma-separated preselected users.
            if (extras.get("B_TASK_ID") != null) {
                taskRecords = new TaskRecords();
                taskRecords.setId(Integer.parseInt(String.valueOf(extras.get("B_TASK_ID"))));
                taskRecords.setTaskUsers(extras.get("selectId") == null ? "" : String.valueOf(extras.get("selectId")));
            } else if (extras.get(MULTI_TYPE) != null) {
                inType = String.valueOf(extras.get(MULTI_TYPE));
                selectUserIds = extras.get(SELECT_ID) == null ? "" : String.valueOf(extras.get(SELECT_ID));
            } else {

                // finish() returns immediately, so return here to skip the setup calls below for
                // this instance.
                ToastUtils.showShort(context.getResources().getString(R.string.alert_redirect_error));
                finish();
                return;
            }
        } else {

            // No extras at all is treated like an unrecognised redirect.
            ToastUtils.showShort(context.getResources().getString(R.string.alert_redirect_error));
            finish();
            return;
        }

        // myAdapter is assigned only inside this request's success callback. The search-result
        // click listener and submit both use it, so they check it for null.
        initListView();
        initToolBar("选择人员");
        setupFloatingSearch();
        setupResultsList();
    }

    private void setupFloatingSearch() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                // An empty query reloads the unfiltered list into the results adapter. Unlike
                // searchUser, this request shows no new progress dialog.
                if (newQuery.equals("")) {
                    SysUserEntity sysUserEntity = new SysUserEntity();
                    sysUserEntity.setFullname(newQuery);
                    sysUserEntity.setUsername(newQuery);
                    // Every request caps the result at "1000" users, sent as a string.
                    sysUserEntity.setLimit("1000");
                    if (!StringUtils.isEmpty(projectId)) {
                        sysUserEntity.setPcId(Long.valueOf(projectId));
                    }

                    mSearchView.clearSuggestions();
                    RetrofitUtil.commonRequest(context, UserService.class, requestMethod, new CallBack() {
                        @Override
                        public void onSuccess(Object object) {

                            String jsonString = JSONObject.toJSONString(object);
                            Map resultMap = JSONObject.parseObject(jsonString, Map.class);

                            loadingDialog.dismiss();
                            // String.valueOf lets both a numeric 0 and the string "0" count as
                            // success; a missing code becomes "null" and falls into the error
                            // dialog.
                            if ("0".equals(String.valueOf(resultMap.get("code")))) {
                                String reData = CommonUtils.getReList(resultMap);
                                List<SysUserEntity> userList = JSONObject.parseArray(reData, SysUserEntity.class);
                                // Unlike searchUser, this branch hides the empty layout even when
                                // the returned list is empty.
                                emptyLayout.setVisibility(View.GONE);
                                mSearchResultsList.setVisibility(View.VISIBLE);
                                mSearchResultsAdapter.swapData(userList);
                                mSearchView.hideProgress();
                            } else {

                                SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                            }
                        }

                        @Override
                        public void onFailure(Object object, Throwable arg2) {

                            ToastUtils.showShort("获取用户列表失败" + arg2.getLocalizedMessage());
                        }
                    }, sysUserEntity);

                } else {
                    // A non-empty query is searched only when its text actually changed, so a
                    // repeated callback with the same text sends no request.
                    if (!oldQuery.equals(newQuery)) {
                        searchUser(newQuery);
                    }
                }
            }
        });

        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {

                // Moves the results list down by the suggestion panel's height so the suggestions
                // do not cover it.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        // Focus toggles between the results list and the department list; clearing focus brings
        // the department list back without touching the loaded selection.
        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

                mSearchResultsList.setVisibility(View.VISIBLE);
                expandingListMain.setVisibility(View.GONE);
            }

            @Override
            public void onFocusCleared() {

                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });

        // The home action and both menu events also return to the department list.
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
     * Runs a search in which fullname and username are both set to the query, so the server may
     * match either field. The search bar shows its own progress spinner, and a modal progress
     * dialog is stored in loadingDialog for the callbacks to dismiss.
     */
    private void searchUser(final String newQuery) {

        mSearchResultsList.setVisibility(View.VISIBLE);
        expandingListMain.setVisibility(View.GONE);
        mSearchView.showProgress();
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        SysUserEntity sysUserEntity = new SysUserEntity();
        sysUserEntity.setFullname(newQuery);
        sysUserEntity.setUsername(newQuery);
        sysUserEntity.setLimit("1000");
        if (!StringUtils.isEmpty(this.projectId)) {
            sysUserEntity.setPcId(Long.valueOf(this.projectId));
        }
        RetrofitUtil.commonRequest(this, UserService.class, requestMethod, new CallBack() {
            @Override
            public void onSuccess(Object object) {

                String jsonString = JSONObject.toJSONString(object);
                Map resultMap = JSONObject.parseObject(jsonString, Map.class);

                loadingDialog.dismiss();
                if ("0".equals(String.valueOf(resultMap.get("code")))) {
                    String reData = CommonUtils.getReList(resultMap);
                    List<SysUserEntity> userList = JSONObject.parseArray(reData, SysUserEntity.class);
                    // A null or empty result shows the empty layout instead of the results list.
                    if (userList != null && userList.size() > 0) {

                        emptyLayout.setVisibility(View.GONE);
                        mSearchResultsList.setVisibility(View.VISIBLE);
                    } else {

                        emptyLayout.setVisibility(View.VISIBLE);
                        mSearchResultsList.setVisibility(View.GONE);
                    }
                    // Swapped even when empty, so results from an earlier query do not stay on
                    // screen.
                    mSearchResultsAdapter.swapData(userList);
                    mSearchView.hideProgress();
                } else {

                    mSearchView.hideProgress();
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                }
            }

            @Override
            public void onFailure(Object object, Throwable arg2) {

                // On failure the department list is hidden as well, leaving only the empty layout
                // and the toast.
                mSearchView.hideProgress();
                ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                expandingListMain.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
            }
        }, sysUserEntity);
    }

    /**
     * Creates the results adapter and its click handler. A tapped result's userId goes into the
     * main list's selection as a string. The search text is then cleared, and the department list
     * is shown again so the new tick is visible.
     */
    private void setupResultsList() {
        mSearchResultsAdapter = new UsersSearchResultsListAdapter();
        mSearchResultsAdapter.setItemsOnClickListener(new UsersSearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(SysUserEntity sysUserEntity) {

                if (myAdapter != null) {
                    myAdapter.addId(String.valueOf(sysUserEntity.getUserId()));
                }
                mSearchView.setSearchText("");
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Loads every user once and turns the response into rows for the department list. The progress
     * dialog it opens is shared through loadingDialog with the other callbacks.
     */
    @TargetApi(23)
    private void initListView() {

        SysUserEntity sysUserEntity = new SysUserEntity();
        sysUserEntity.setLimit("1000");
        if (!StringUtils.isEmpty(this.projectId)) {
            sysUserEntity.setPcId(Long.valueOf(this.projectId));
        }
        // Layout ids handed to MultiLayoutSimpleAdapter together with the row maps built below.
        int[] views = {R.layout.activity_users_multi_select_item, R.layout.activity_users_multi_select_sub_item};

        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        RetrofitUtil.commonRequest(this, UserService.class, requestMethod, new CallBack() {
            @Override
            public void onSuccess(Object object) {

                String jsonString = JSONObject.toJSONString(object);
                Map resultMap = JSONObject.parseObject(jsonString, Map.class);
                if ("0".equals(String.valueOf(resultMap.get("code")))) {
                    String reData = CommonUtils.getReList(resultMap);
                    List<SysUserEntity> userList = JSONObject.parseArray(reData, SysUserEntity.class);
                    if (userList != null && userList.size() > 0) {

                        // One entry per distinct department id, mapped to its order number with
                        // null treated as 0. A later user in the same department overwrites the
                        // value, while LinkedHashMap keeps first-seen key order.
                        Map<Long, Integer> deptIdsMap = new LinkedHashMap<>();
                        for (SysUserEntity sysUserEntity : userList) {
                            deptIdsMap.put(sysUserEntity.getDeptId(), sysUserEntity.getDeptOrderNum() == null ? 0 : sysUserEntity.getDeptOrderNum());
                        }
                        // Sorted ascending by order number, e.g. {7→2, 3→1} becomes 3 then 7;
                        // Collections.sort is stable, so ties keep first-seen order.
                        deptIdsMap = sortDeptMapByValue(deptIdsMap);
                        if (deptIdsMap == null || deptIdsMap.isEmpty()) {
                            return;
                        }
                        for (Map.Entry<Long, Integer> entry : deptIdsMap.entrySet()) {

                            Long key = entry.getKey();
                            // A header map is made for each department but added only when its
                            // first user is found, and it takes that user's department name.
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("shortIndex", "NAME");
                            map.put("top", 0);// 0：部门行 1：人员行
                            if (userList != null && userList.size() > 0) {

                                for (SysUserEntity sysUserEntity : userList) {

                                    // Ids are compared as strings, so two null department ids
                                    // match each other ("null" equals "null").
                                    if (String.valueOf(key).equals(String.valueOf(sysUserEntity.getDeptId()))) {

                                        // The header goes in before that department's first user
                                        // row, so each block is one header followed by its users
                                        // in response order.
                                        if (!map.containsKey(ITEM_NAME)) {
                                            map.put(ITEM_NAME, sysUserEntity.getDeptName());
                                            userListMap.add(map);
                                        }
                                    }
                                    if (String.valueOf(key).equals(String.valueOf(sysUserEntity.getDeptId()))) {

                                        Map<String, Object> userRow = new HashMap<String, Object>();
                                        userRow.put(ITEM_IMAGE, "");
                                        userRow.put(ITEM_ID, sysUserEntity.getUserId());
                                        // The label is "fullname(mobile)", or "fullname()" when
                                        // mobile is null. onClick relies on the "(" to recognise
                                        // user rows and takes the text before it as the name.
                                        userRow.put(ITEM_NAME, sysUserEntity.getFullname() + "(" + (sysUserEntity.getMobile() == null ? "" : sysUserEntity.getMobile()) + ")");
                                        userRow.put("shortIndex", "");
                                        userRow.put("top", 1);
                                        userListMap.add(userRow);
                                    }
                                }
                            }
                        }

                        /**
                         * 为listview绑定适配器
                         */
                        myAdapter = new MultiLayoutSimpleAdapter(context, userListMap,
                                views, new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME, "top"},
                                new int[]{R.id.user_multi_image, R.id.user_multi_id, R.id.user_multi_name});
                        myAdapter.setSelect(true);

                        // Preselected ids are split on commas and passed on as-is: "12,15" calls
                        // addId("12") and then addId("15"). PROBLEM_NEW takes them from SELECT_ID
                        // and any other mode from the task's users.
                        if (inType.equals("PROBLEM_NEW")) {

                            if (!StringUtils.isEmpty(selectUserIds)) {

                                String[] IDs = selectUserIds.split(",");
                                for (String s : IDs) {
                                    myAdapter.addId(s);
                                }
                            }
                        } else if (taskRecords != null && taskRecords.getTaskUsers() != null && taskRecords.getTaskUsers().length() > 0) {

                            String[] IDs = taskRecords.getTaskUsers().split(",");
                            for (String s : IDs) {
                                myAdapter.addId(s);
                            }
                        }

                        // The adapter is attached only for a non-empty response; otherwise
                        // myAdapter stays null and submit sends an empty id string.
                        expandingListMain.setAdapter(myAdapter);
                    }
                } else {

                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                }

                // Dismissed after both the success and the error-code branches.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Object object, Throwable arg2) {

                ToastUtils.showShort(context.getResources().getString(R.string.alert_load_error));
                loadingDialog.dismiss();
                expandingListMain.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }, sysUserEntity);
    }

    /**
     * Returns null for null or empty input. Otherwise it copies the entries into a list, sorts
     * them by value, and rebuilds a LinkedHashMap so that iteration follows the sorted order.
     */
    public Map<Long, Integer> sortDeptMapByValue(Map<Long, Integer> oriMap) {

        if (oriMap == null || oriMap.isEmpty()) {

            return null;
        }
        Map<Long, Integer> sortedMap = new LinkedHashMap();
        List<Map.Entry<Long, Integer>> entryList = new ArrayList<>(oriMap.entrySet());
        Collections.sort(entryList, new MapValueComparator());
        Iterator<Map.Entry<Long, Integer>> iter = entryList.iterator();
        Map.Entry<Long, Integer> tmpEntry = null;
        while (iter.hasNext()) {
            tmpEntry = iter.next();
            sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());
        }
        return sortedMap;
    }

    /**
     * Orders entries by Integer value ascending. initListView replaces null order numbers with 0
     * before they reach this comparator.
     */
    class MapValueComparator implements Comparator<Map.Entry<Long, Integer>> {

        @Override
        public int compare(Map.Entry<Long, Integer> me1, Map.Entry<Long, Integer> me2) {

            return me1.getValue().compareTo(me2.getValue());
        }
    }

    @OnClick(R.id.btnSubmit)
    public void onClick() {

        // An empty string when the list never loaded; otherwise the ids are split on commas below.
        String selectedIds = myAdapter == null ? "" : myAdapter.getIds();
        if (inType.equals("PROBLEM_NEW")) {
            Intent intent = new Intent(context, ProblemNewActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("userMultiId", selectedIds);
            String names = "";
            if (userListMap != null && userListMap.size() > 0 && !StringUtils.isEmpty(selectedIds)) {

                String[] IDs = selectedIds.split(",");
                for (Map<String, Object> userMap : userListMap) {

                    // Only user rows contain "(" in their label, so header rows are skipped.
                    if (String.valueOf(userMap.get("userMultiName")).contains("(")) {
                        for (String s : IDs) {

                            if (s.equals(String.valueOf(userMap.get("userMultiId")))) {

                                // A selected row "Name(123)" adds "@Name,". Names come out in list
                                // order, not in the order the users were ticked.
                                names += "@" + String.valueOf(userMap.get("userMultiName")).split("\\(")[0] + ",";
                            }
                        }
                    }
                }
                if (names.endsWith(",")) {

                    // Drops the trailing comma, so "@A,@B," becomes "@A,@B".
                    names = names.substring(0, names.length() - 1);
                }
            }
            bundle.putString("userMultiName", names);
            intent.putExtras(bundle);
            // Result code 5 rather than RESULT_OK, so the caller has to check for 5.
            setResult(5, intent);
            finish();
        } else {

            // Other modes only warn when nothing is selected.
            if (StringUtils.isEmpty(selectedIds)) {

                ToastUtils.showShort("请选择巡检人员");
            }
        }
    }
}
