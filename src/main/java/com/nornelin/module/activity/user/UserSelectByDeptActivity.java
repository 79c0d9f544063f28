/*
 * Screen for picking a person, either from a list grouped by department or from a search, for a
 * project passed in by the caller. onCreate reads projectId and then calls initListView, which
 * sends a listUsers request (limit 1000, project filter when projectId is non-empty). It groups
 * the reply by department, orders the groups by their order number and shows them in
 * expandingListMain. setupFloatingSearch swaps between that list and mSearchResultsList as the
 * search view gains or loses focus, and fills the results list through searchUser or a full
 * reload. Tapping a search result returns the chosen user's id and display name to the caller with
 * result code 4 and closes the screen.
 */
package com.nornelin.module.activity.user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.nornelin.module.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按部门选择人员.
 *
 */
public class UserSelectByDeptActivity extends BaseActivity {

    /**
     * Keys of each person row in userListMap; they are also the first three entries of the
     * adapter's from-array, matched to the image, id and name views.
     */
    public static final String ITEM_IMAGE = "userImage";
    public static final String ITEM_ID = "userId";
    public static final String ITEM_NAME = "userName";

    /**
     * Rows for the department list: a header row per department followed by that department's
     * people. Rows are appended as the reply is processed.
     */
    List<Map<String, Object>> userListMap = new ArrayList<Map<String, Object>>();
    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Prefix for toast messages; the server's msg or the exception's message is appended to it.
     */
    public static final String GET_USER_LIST_FAILED = "获取用户列表失败";

    private UsersSearchResultsListAdapter mSearchResultsAdapter;

    /**
     * Overwritten in onCreate by the intent extra, which may be null; callers test it with
     * StringUtils.isEmpty. When non-empty it must be a decimal number, because Long.valueOf parses
     * it into the pcId filter.
     */
    public String projectId = "";


    @BindView(R.id.expanding_list_main)
    ListView expandingListMain;
    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;
    @BindView(R.id.search_results_list)
    RecyclerView mSearchResultsList;
    /**
     * Bound with an optional lookup, so this field stays null if the layout has no such view.
     */
    @Nullable
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.search_frame)
    FrameLayout searchFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_select);
        ButterKnife.bind(this);
        // context must be set and projectId read before initListView, because the request built
        // there uses both.
        context = this;
        AppManager.getAppManager().addActivity(this);
        //获取主页面传递过来的值
        projectId = getIntent().getStringExtra("projectId");

        initListView();
        initToolBar("选择人员");
        btnSubmit.setVisibility(View.GONE);
        setupFloatingSearch();
        setupResultsList();
    }

    private void setupFloatingSearch() {
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {

                // An empty query reloads the unfiltered list into the search results list, with no
                // progress indicator. A non-empty query is sent to searchUser only when the text
                // really changed.
                if (newQuery.equals("")) {
                    mSearchView.clearSuggestions();
                    SysUserEntity sysUserEntity = new SysUserEntity();
                    sysUserEntity.setLimit("1000");
                    if (!StringUtils.isEmpty(projectId)) {
                        sysUserEntity.setPcId(Long.valueOf(String.valueOf(projectId)));
                    }
                    RetrofitUtil.commonRequest(context, UserService.class, "listUsers", new CallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            String userListString = JSONObject.toJSONString(data);
                            Map<String, Object> userListMapResult = JSONObject.parseObject(userListString, Map.class);
                            // The code is compared as text, so both a numeric 0 and the string "0"
                            // count as success.
                            if ("0".equals(String.valueOf(userListMapResult.get("code")))) {
                                List<SysUserEntity> sysUserEntityList = JSONObject.parseArray(CommonUtils.getReList(userListMapResult), SysUserEntity.class);
                                System.out.println(sysUserEntityList.size());
                                emptyLayout.setVisibility(View.GONE);
                                mSearchResultsList.setVisibility(View.VISIBLE);
                                mSearchResultsAdapter.swapData(sysUserEntityList);
                            } else {

                                ToastUtils.showShort(GET_USER_LIST_FAILED + userListMapResult.get("msg"));
                            }
                        }

                        @Override
                        public void onFailure(Object data, Throwable e) {
                            ToastUtils.showShort(GET_USER_LIST_FAILED + e.getLocalizedMessage());
                        }
                    }, sysUserEntity);
                } else if (!oldQuery.equals(newQuery)) {
                    searchUser(newQuery);
                }
            }
        });

        // Shifts the results list down by the height of the suggestions panel, so the suggestions
        // do not cover the results.
        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        // While the search box has focus only the results list is visible; clearing focus, the
        // home action and opening or closing the left menu all bring back the department list.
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
     * Runs a filtered listUsers request, putting the query into both the fullname and the username
     * fields. It shows the search view's progress indicator and a dialog, and every success and
     * failure path hides both.
     */
    private void searchUser(String newQuery) {
        mSearchView.showProgress();
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        SysUserEntity sysUserEntity = new SysUserEntity();
        sysUserEntity.setLimit("1000");
        sysUserEntity.setFullname(newQuery);
        sysUserEntity.setUsername(newQuery);
        if (!StringUtils.isEmpty(projectId)) {
            sysUserEntity.setPcId(Long.valueOf(String.valueOf(projectId)));
        }
        RetrofitUtil.commonRequest(context, UserService.class, "listUsers", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                loadingDialog.dismiss();
                String userListString = JSONObject.toJSONString(data);
                Map<String, Object> userListMapResult = JSONObject.parseObject(userListString, Map.class);
                if ("0".equals(String.valueOf(userListMapResult.get("code")))) {
                    List<SysUserEntity> sysUserEntityList = JSONObject.parseArray(CommonUtils.getReList(userListMapResult), SysUserEntity.class);
                    // A null or empty result shows the empty layout in place of the results list.
                    // The adapter is still swapped, so old results are replaced.
                    if(sysUserEntityList!=null&&sysUserEntityList.size()>0){
                        emptyLayout.setVisibility(View.GONE);
                        mSearchResultsList.setVisibility(View.VISIBLE);
                    }else{
                        emptyLayout.setVisibility(View.VISIBLE);
                        mSearchResultsList.setVisibility(View.GONE);
                    }
                    mSearchResultsAdapter.swapData(sysUserEntityList);
                    mSearchView.hideProgress();
                } else {
                    mSearchView.hideProgress();
                    ToastUtils.showShort(GET_USER_LIST_FAILED + userListMapResult.get("msg"));
                }
            }

            @Override
            public void onFailure(Object data, Throwable e) {
                loadingDialog.dismiss();
                mSearchView.hideProgress();
                ToastUtils.showShort(GET_USER_LIST_FAILED + e.getLocalizedMessage());
            }
        }, sysUserEntity);
    }

    /**
     * Creates the adapter the search callbacks feed, so it must run in onCreate before any query
     * can arrive. A tap builds the extras userId and userName, with the name formatted as
     * "fullname(username)". It then returns them with result code 4 and finishes.
     */
    private void setupResultsList() {
        mSearchResultsAdapter = new UsersSearchResultsListAdapter();
        mSearchResultsAdapter.setItemsOnClickListener(new UsersSearchResultsListAdapter.OnItemClickListener() {

            @Override
            public void onClick(SysUserEntity item) {
                Intent intent = new Intent(context, ProblemNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId", String.valueOf(item.getUserId()));
                bundle.putString("userName", item.getFullname() + "(" + item.getUsername() + ")");
                intent.putExtras(bundle);
                setResult(4, intent);
                finish();
            }
        });
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
    }


    /**
     * Loads all users once and flattens them into department-grouped rows. Example: users A (dept
     * 7, order 2), B (dept 3, order 1) and C (dept 7, order 2) give deptMap {7:2, 3:1}, sorted to
     * {3:1, 7:2}. The rows then come out as: header of dept 3, B, header of dept 7, A, C.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initListView() {
        //准备资源
        final int[] resrc = new int[]{R.layout.activity_users_select_item, R.layout.activity_users_select_sub_item};
        SysUserEntity sysUserEntity = new SysUserEntity();
        sysUserEntity.setLimit("1000");
        if (!StringUtils.isEmpty(projectId)) {
            sysUserEntity.setPcId(Long.valueOf(String.valueOf(projectId)));
        }
        // The dialog is dismissed at the end of onSuccess or in onFailure.
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);

        RetrofitUtil.commonRequest(context, UserService.class, "listUsers", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                String userListString = JSONObject.toJSONString(data);
                Map<String, Object> resultMap = JSONObject.parseObject(userListString, Map.class);
                if ("0".equals(String.valueOf(resultMap.get("code")))) {
                    List<SysUserEntity> sysUserEntityList = JSONObject.parseArray(CommonUtils.getReList(resultMap), SysUserEntity.class);
                    if (sysUserEntityList != null && sysUserEntityList.size() > 0) {
                        //首先把部门和排序号,以map的形式保存起来
                        Map<Long, Integer> deptMap = new LinkedHashMap<>();
                        for (SysUserEntity sysUserEntityTemp : sysUserEntityList) {
                            // The LinkedHashMap keeps departments in first-seen order. A later
                            // user of the same department overwrites the stored order number, and
                            // a null order number becomes 0 so the comparator can unbox it.
                            deptMap.put(
                                    sysUserEntityTemp.getDeptId(),
                                    sysUserEntityTemp.getDeptOrderNum() != null ? sysUserEntityTemp.getDeptOrderNum() : 0);
                        }
                        Map<Long, Integer> sortByValueMap = sortDeptMapByValue(deptMap);
                        if (null == sortByValueMap || sortByValueMap.isEmpty()) {
                            return;
                        }
                        //部门id,部门名称
                        for (Map.Entry<Long, Integer> entry : sortByValueMap.entrySet()) {
                            // Each department scans the whole user list, so the work grows with
                            // departments times users.
                            Long deptId = entry.getKey();
                            Map<String, Object> listItem = new HashMap<String, Object>();
                            listItem.put("shortIndex", "NAME");
                            listItem.put("top", 0);
                            if (sysUserEntityList != null && sysUserEntityList.size() > 0) {
                                for (SysUserEntity sysUserEntityTemp : sysUserEntityList) {
                                    // Both ids are turned into strings, so Long values match by
                                    // value. Users with a null deptId also match each other as
                                    // "null" and form one group.
                                    if (String.valueOf(deptId).equals(String.valueOf(sysUserEntityTemp.getDeptId()))) {

                                        // The header is added once, at the first matching user,
                                        // and before that user's row, so it always sits above its
                                        // members.
                                        if (!listItem.containsKey("userName")) {
                                            listItem.put("userName", sysUserEntityTemp.getDeptName());
                                            userListMap.add(listItem);
                                        }
                                    }
                                    if (String.valueOf(deptId).equals(String.valueOf(sysUserEntityTemp.getDeptId()))) {
                                        // 声明Map
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        // 装载数据
                                        map.put(ITEM_IMAGE, "");
                                        map.put(ITEM_ID, sysUserEntityTemp.getUserId());
                                        // Shows "fullname(mobile)", with empty parentheses when
                                        // there is no mobile. This differs from the
                                        // "fullname(username)" label returned from search results.
                                        map.put(ITEM_NAME, sysUserEntityTemp.getFullname() + "(" + (sysUserEntityTemp.getMobile() == null ? "" : sysUserEntityTemp.getMobile()) + ")");
                                        map.put("shortIndex", "");
                                        map.put("top", 1);
                                        userListMap.add(map);
                                    }

                                }
                            }
                        }
                        //初始化适配器
                        MultiLayoutSimpleAdapter adapter = new MultiLayoutSimpleAdapter(UserSelectByDeptActivity.this.context,
                                userListMap,
                                resrc,
                                new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME, "top"},
                                new int[]{R.id.user_image, R.id.user_id, R.id.user_name});
                        //用于标识是否选择模式
                        adapter.setSelect(true);
                        //设置适配器
                        expandingListMain.setAdapter(adapter);
                    }
                } else {
                    // Server errors appear here as an error dialog, while search errors use a
                    // toast.
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(resultMap.get("msg")));
                }
                // Closes the dialog after both the built-list and the error paths of onSuccess.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Object data, Throwable e) {
                loadingDialog.dismiss();
                ToastUtils.showShort(GET_USER_LIST_FAILED + e.getLocalizedMessage());
            }
        }, sysUserEntity);


    }

    /**
     * 按value对部门Map排序，返回按顺序排列的LinkedHashMap；
     * map为空时返回null
     */
    public Map<Long, Integer> sortDeptMapByValue(Map<Long, Integer> map) {
        // Returns null for null or empty input. Otherwise the entries are copied to a list and
        // sorted in ascending order of value. Collections.sort is stable, so departments with
        // equal order numbers keep their insertion order. They are then put back into a
        // LinkedHashMap so iteration follows the sorted order. Values must be non-null.
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<Long, Integer> sortedMap = new LinkedHashMap<Long, Integer>();
        List<Map.Entry<Long, Integer>> entryList = new ArrayList<Map.Entry<Long, Integer>>(map.entrySet());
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
     * Orders entries by ascending Integer value. compareTo avoids the overflow that subtracting
     * two values could cause.
     */
    class MapValueComparator implements Comparator<Map.Entry<Long, Integer>> {

        @Override
        public int compare(Map.Entry<Long, Integer> me1, Map.Entry<Long, Integer> me2) {
            return me1.getValue().compareTo(me2.getValue());

        }
    }

}
