/*
 * Lets the user pick one person from a server-provided user list and hands that person back to the
 * calling screen as the activity result. onCreate chooses the request method from the optional
 * projectId extra, then initListView loads up to 1000 users into a ListView grouped under pinyin
 * initials. The FloatingSearchView queries the same method as the user types, fills a RecyclerView
 * with the matches, and swaps which list is visible on focus, home and menu events. Tapping a
 * search result returns the user's id and display name with result code 4 and closes the activity.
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
import android.util.Log;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class UsersSelectActivity extends BaseActivity {

    /**
     * Static, so every instance shares it; onCreate resets it each time, and the request callbacks
     * also use it as the log tag.
     */
    public static String userListMethod = "listUsers";
    /**
     * Key for the display name in both the ListView row maps and the result bundle.
     */
    public static final String ITEM_NAME = "userName";
    public static final String ITEM_IMAGE = "userImage";
    /**
     * Key for the user id; list rows store the raw userId, while the result bundle stores it as a
     * String.
     */
    public static final String ITEM_ID = "userId";
    public String projectId = "";

    public static final String GET_USER_LIST_FAILED = "获取用户列表失败";

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.expanding_list_main)
    ListView expandingListMain;

    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;
    @BindView(R.id.search_results_list)
    RecyclerView mSearchResultsList;

    //无数据布局
    @Nullable
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.search_frame)
    FrameLayout searchFrame;

    private UsersSearchResultsListAdapter mSearchResultsAdapter;

    /**
     * 页面启动
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for storage permission with request code 0 before the activity is built; onCreate
        // goes on without waiting for the answer.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_select);
        ButterKnife.bind(this);
        // context is shared with BaseActivity and is the Context that the request callbacks,
        // dialogs and adapters below use.
        context = this;
        AppManager.getAppManager().addActivity(UsersSelectActivity.this);

        // getStringExtra gives null when the extra is absent, and StringUtils.isEmpty treats null
        // like an empty string.
        projectId = this.getIntent().getStringExtra("projectId");
        // 来源是不是项目管理
        if (!StringUtils.isEmpty(projectId)) {
            userListMethod = "listPcUsers";
        } else {
            userListMethod = "listUsers";
        }

        // Must run after userListMethod and projectId are set, because initListView reads both to
        // build its request.
        initListView();

        initToolBar("选择人员");

        // 隐藏提交按钮
        btnSubmit.setVisibility(View.GONE);
        setupFloatingSearch();
        // Creates mSearchResultsAdapter, which the search callbacks call swapData on once a
        // response arrives.
        setupResultsList();
    }

    private void setupFloatingSearch() {
        //this is the listener listening to user's input in the seach bar
        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // Clearing the text reloads the full list, up to 1000 users, into the search
                // results. This path shows no progress dialog and hides emptyLayout on success.
                if (newQuery.equals("")) {
                    mSearchView.clearSuggestions();

                    // Same request as initListView but with no name filter; the limit is sent as a
                    // String.
                    SysUserEntity entity = new SysUserEntity();
                    entity.setLimit("1000");
                    if (!StringUtils.isEmpty(projectId)) {
                        // Expects projectId to hold decimal digits, because Long.valueOf parses it
                        // into the pcId filter.
                        entity.setPcId(Long.valueOf(String.valueOf(projectId)));
                    }
                    RetrofitUtil.commonRequest(context, UserService.class, userListMethod, new CallBack() {
                        @Override
                        public void onSuccess(Object response) {
                            // Turns whatever object the callback receives back into JSON text and
                            // reads it as a raw Map, so code and msg can be looked up by key.
                            Map reJson = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                            // String.valueOf lets a numeric 0 and a text "0" both count as
                            // success; a missing code becomes "null" and falls to the error toast.
                            if ("0".equals(String.valueOf(reJson.get("code")))) {
                                List<SysUserEntity> users = JSONObject.parseArray(CommonUtils.getReList(reJson), SysUserEntity.class);
                                System.out.println(users.size());
                                emptyLayout.setVisibility(View.GONE);
                                mSearchResultsList.setVisibility(View.VISIBLE);
                                mSearchResultsAdapter.swapData(users);
                            } else {
                                ToastUtils.showShort("获取用户列表失败" + reJson.get("msg"));
                            }
                        }

                        @Override
                        public void onFailure(Object response, Throwable throwable) {
                            ToastUtils.showShort("获取用户列表失败" + throwable.getLocalizedMessage());
                            Log.i(userListMethod, throwable.toString());
                        }
                    }, entity);
                } else if (!oldQuery.equals(newQuery)) {
                    searchUser(newQuery);
                }

            }
        });

        //this will move the results list down regarding the height of suggestion list
        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Shifts the results list down by exactly the suggestion panel's height so the two
                // do not overlap.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });

        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                // The search results and the grouped list are shown one at a time; focusing the
                // search bar brings the results forward.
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

        // 应用启动导航键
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
     * 根据输入的文字进行查询
     *
     * @param newQuery
     */
    private void searchUser(final String newQuery) {
        // Shows two progress indicators, the search bar's own and a modal dialog, and both
        // callbacks below hide both.
        mSearchView.showProgress();

        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);

        SysUserEntity entity = new SysUserEntity();
        entity.setLimit("1000");
        // The query text is sent as both the full-name and the username filter.
        entity.setFullname(newQuery);
        entity.setUsername(newQuery);
        if (!StringUtils.isEmpty(projectId)) {
            entity.setPcId(Long.valueOf(String.valueOf(projectId)));
        }
        RetrofitUtil.commonRequest(context, UserService.class, userListMethod, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                loadingDialog.dismiss();
                mSearchView.hideProgress();
                Map reJson = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                if ("0".equals(String.valueOf(reJson.get("code")))) {
                    List<SysUserEntity> users = JSONObject.parseArray(CommonUtils.getReList(reJson), SysUserEntity.class);
                    // An empty or null result shows emptyLayout in place of the results list;
                    // swapData still receives that value.
                    if (users == null || users.size() <= 0)      //没有数据
                    {
                        emptyLayout.setVisibility(View.VISIBLE);
                        mSearchResultsList.setVisibility(View.GONE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        mSearchResultsList.setVisibility(View.VISIBLE);
                    }
                    mSearchResultsAdapter.swapData(users);
                } else {
                    ToastUtils.showShort(GET_USER_LIST_FAILED + reJson.get("msg"));
                }
            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                loadingDialog.dismiss();
                mSearchView.hideProgress();
                ToastUtils.showShort(GET_USER_LIST_FAILED + throwable.getLocalizedMessage());
                Log.i(userListMethod, throwable.toString());
            }
        }, entity);
    }

    private void setupResultsList() {
        mSearchResultsAdapter = new UsersSearchResultsListAdapter();
        mSearchResultsAdapter.setItemsOnClickListener(new UsersSearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(SysUserEntity item) {
                Intent intent = new Intent(context, ProblemNewActivity.class);
                Bundle bundle = new Bundle();

                // The id goes in as a String, so userId 42 arrives as "42".
                bundle.putString(ITEM_ID, String.valueOf(item.getUserId()));
                // Builds the display name as fullname(username), e.g. fullname Li Lei and username
                // lilei give "Li Lei(lilei)".
                bundle.putString(ITEM_NAME, item.getFullname() + "(" + item.getUsername() + ")");

                intent.putExtras(bundle);
                // Returns result code 4 to the caller with the two extras, then finish closes the
                // picker.
                setResult(4, intent);
                finish();
            }
        });
        mSearchResultsList.setAdapter(mSearchResultsAdapter);

        // Without a LayoutManager the RecyclerView lays out and shows no rows.
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
    }

    @TargetApi(23)
    @SuppressWarnings("unchecked")
    private void initListView() {
        // Two row layouts for the MultiLayoutSimpleAdapter: one for initial-letter headers and one
        // for user rows, told apart by the "top" value in each map.
        int[] layouts = {R.layout.activity_users_select_item, R.layout.activity_users_select_sub_item};
        // ListView中要显示的项目
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

        SysUserEntity entity = new SysUserEntity();
        entity.setLimit("1000");
        if (!StringUtils.isEmpty(projectId)) {
            entity.setPcId(Long.valueOf(String.valueOf(projectId)));
        }
        loadingDialog = SweetAlertDialogUtil.showDialogProgress(context);
        // Asynchronous: the request returns at once, and onSuccess later fills items and installs
        // a new adapter.
        RetrofitUtil.commonRequest(context, UserService.class, userListMethod, new CallBack() {
            @Override
            public void onSuccess(Object response) {
                Map reJson = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                loadingDialog.dismiss();
                // Any nonzero code hides the list and shows emptyLayout without a toast, unlike
                // the search path.
                if ("0".equals(String.valueOf(reJson.get("code")))) {
                    List<SysUserEntity> users = JSONObject.parseArray(CommonUtils.getReList(reJson), SysUserEntity.class);
                    if (users == null || users.isEmpty())      //没有数据
                    {
                        expandingListMain.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 按姓名拼音首字母分组排序
                        Map<String, List<SysUserEntity>> sortedUserListMap = new TreeMap<>();

                        // Groups users by initial; the TreeMap keeps keys in sorted order, so
                        // users with indexes W, L, W become group L followed by group W with two
                        // users.
                        for (SysUserEntity sysUser : users) {
                            String shortIndex = getFullnameIndex(sysUser.getFullname());
                            List<SysUserEntity> userList;
                            if (sortedUserListMap.containsKey(shortIndex)) {
                                userList = sortedUserListMap.get(shortIndex);
                            } else {
                                userList = new ArrayList<>();
                            }
                            // 添加用户
                            userList.add(sysUser);
                            // Needed for a newly created list; for an existing key it puts back
                            // the same list.
                            sortedUserListMap.put(shortIndex, userList);
                        }

                        // 列表项目
                        for (String shortName : sortedUserListMap.keySet()) {
                            // 添加间隔项目
                            Map<String, Object> title = new HashMap<String, Object>();
                            // Header rows show the initial itself as their name and use top 0;
                            // user rows below use top 1.
                            title.put(ITEM_NAME, shortName);
                            title.put("shortIndex", shortName);
                            title.put("top", 0);
                            items.add(title);

                            // 添加用户
                            for (SysUserEntity sysUser : sortedUserListMap.get(shortName)) {
                                // 用户栏
                                Map<String, Object> item = new HashMap<String, Object>();
                                // User rows carry an empty image value, so the user_image view
                                // gets an empty string.
                                item.put(ITEM_IMAGE, "");
                                item.put(ITEM_ID, sysUser.getUserId());
                                item.put(ITEM_NAME, sysUser.getFullname() + "(" + sysUser.getUsername() + ")");
                                item.put("shortIndex", "");
                                item.put("top", 1);
                                //项目列表数据集合追加用户
                                items.add(item);
                            }
                        }
                        // Replaces the placeholder adapter set at the end of initListView with one
                        // built over the now-filled items.
                        MultiLayoutSimpleAdapter multiLayoutSimpleAdapter =
                                new MultiLayoutSimpleAdapter(UsersSelectActivity.this.getBaseContext(), items, layouts,
                                        new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME, "top"},
                                        new int[]{R.id.user_image, R.id.user_id, R.id.user_name});
                        expandingListMain.setAdapter(multiLayoutSimpleAdapter);
                    }
                } else {
                    expandingListMain.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Object response, Throwable throwable) {
                // On a network failure the list keeps the empty placeholder adapter and
                // emptyLayout is left unchanged.
                loadingDialog.dismiss();
                ToastUtils.showShort(GET_USER_LIST_FAILED + throwable.getLocalizedMessage());
                Log.i(userListMethod, throwable.toString());
            }
        }, entity);


        // 使用自定义的Adapter
        MultiLayoutSimpleAdapter multiLayoutSimpleAdapter =
                new MultiLayoutSimpleAdapter(this, items, layouts,
                        new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME, "top"},
                        new int[]{R.id.user_image, R.id.user_id, R.id.user_name});

        // Runs before the response arrives, so the ListView first shows an adapter over the
        // still-empty items list.
        expandingListMain.setAdapter(multiLayoutSimpleAdapter);

    }

    /**
     * Converts the name to uppercase, toneless pinyin with no separator between syllables and
     * returns its first character, so a name whose first syllable is Zhang gives "Z".
     */
    private String getFullnameIndex(String name) {
        String shortIndex = "";
        //HanyuPinyinOutputFormat类的作用是设置转字符串时的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //设置是否加声调 WITHOUT_TONE:无声调  WITH_TONE_NUMBER：1-4数字表示英标声调  WITH_TONE_MARK：直接用音标符（必须WITH_U_UNICODE否则异常）
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        //大小写
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        try {
            shortIndex = PinyinHelper.toHanyuPinyinString(name, format, "");  //汉字转拼音字符串
            // An empty conversion makes substring throw; the catch then leaves the index as "",
            // and that group sorts ahead of every letter.
            shortIndex = shortIndex.substring(0, 1);        //取首个字符
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shortIndex;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
