/*
 * Lets the user pick an area, either from a full list grouped by department or by typing into a
 * floating search box, and returns the chosen area to the calling screen. On create it reads
 * projectId from the intent and loads every area of that project through the listAreas service.
 * The areas go into a ListView of department headers and area rows, and then the search box and
 * the results RecyclerView are wired up. Focus, home and menu events switch which of the two lists
 * is visible. Each changed query calls listAreas again with the text as the area description.
 * Choosing a search result sets result code 4 with the area id and a department-area label, then
 * finishes.
 */
package com.nornelin.module.activity.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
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
import com.nornelin.baselib.bean.TAreasEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.common.MultiLayoutSimpleAdapter;
import com.nornelin.module.activity.problem.ProblemNewActivity;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.service.LocationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 位置选择处理事件
 */
public class LocationSelectActivity extends BaseActivity {


    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    @BindView(R.id.expanding_list_main)
    ListView expandingListMain;

    @BindView(R.id.floating_search_view)
    FloatingSearchView mSearchView;

    @BindView(R.id.search_results_list)
    RecyclerView mSearchResultsList;

    @Nullable
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;

    @BindView(R.id.search_frame)
    FrameLayout searchFrame;

    private LocationSearchResultsListAdapter mSearchResultsAdapter;

    public String projectId = "";

    /**
     * Map keys for the grouped list rows. ITEM_ID and ITEM_NAME have the same values as the bundle
     * keys sent back when a search result is chosen.
     */
    public static final String ITEM_IMAGE = "itemImage";
    public static final String ITEM_ID = "itemId";
    public static final String ITEM_NAME = "areaDesc";
    public static final String PARENT_NAME = "deptName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取存储写入权限
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请相应权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        }
        // The storage permission is only requested, not awaited; the screen builds whether or not
        // it is granted.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_select);

        ButterKnife.bind(this);
        context = this;

        //加入Activity的管理队列
        AppManager.getAppManager().addActivity(this);

        // May be null or empty, in which case both requests send no project id. A non-numeric
        // value makes Long.valueOf throw when a request is built.
        projectId = getIntent().getStringExtra("projectId");

        // Needs the bound views and projectId, since it attaches an adapter and sends its request
        // straight away.
        initListView();
        initToolBar();

        //隐藏按钮
        btnSubmit.setVisibility(View.GONE);

        setupFloatingSearch();
        // Creates the adapter that the query listener hands results to. No text event can arrive
        // before onCreate returns, so it exists by the time a query fires.
        setupResultsList();
    }

    private void setupFloatingSearch() {

        mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, final String newQuery) {
                // An emptied box clears the library's suggestions and empties the results list
                // instead of querying.
                if(newQuery.equals("")){
                    mSearchView.clearSuggestions();
                    List<TAreasEntity> tempList = new ArrayList<>();
                    mSearchResultsAdapter.swapData(tempList);
                } else {
                    // Repeated events with unchanged text send no request.
                    if(!oldQuery.equals(newQuery)){
                        searchLocation(newQuery);
                    }

                }

            }
        });

        mSearchView.setOnSuggestionsListHeightChanged(new FloatingSearchView.OnSuggestionsListHeightChanged() {
            @Override
            public void onSuggestionsListHeightChanged(float newHeight) {
                // Pushes the results list down by the suggestion list's height so the two do not
                // overlap.
                mSearchResultsList.setTranslationY(newHeight);
            }
        });


        mSearchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {

                // Only one list shows at a time. Focus shows the search results, while clearing
                // focus, home and both menu events bring the grouped list back.
                mSearchResultsList.setVisibility(View.VISIBLE);
                expandingListMain.setVisibility(View.GONE);
            }

            @Override
            public void onFocusCleared() {
                //closes search overlay
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });

        mSearchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
            @Override
            public void onHomeClicked() {

                //close search overlay
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });

        mSearchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {

                //close search overlay
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClosed() {

                //close search overlay
                mSearchResultsList.setVisibility(View.GONE);
                expandingListMain.setVisibility(View.VISIBLE);
            }
        });

    }


    private void searchLocation(final String query) {

        // Progress is hidden again on every outcome below: results, no match, error code or
        // request failure.
        mSearchView.showProgress();
        //获取列表信息
        TAreasEntity searchArea = new TAreasEntity();
        // The typed text goes in as the area description, with a project id added only when one
        // was passed in.
        searchArea.setAreaDesc(query);


        if (!StringUtils.isEmpty(projectId)) {
            searchArea.setProjectId(Long.valueOf(projectId));
        }

        mSearchResultsList.setVisibility(View.VISIBLE);
        expandingListMain.setVisibility(View.GONE);

        RetrofitUtil.commonRequest(context, LocationService.class, "listAreas", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                String jsonStr = JSONObject.toJSONString(result);
                Map maps = JSONObject.parseObject(jsonStr, Map.class);

                // The reply is turned into a map, and code is compared as text, so a numeric 0 and
                // the string "0" both count as success. page holds the JSON array of areas.
                if ("0".equals(String.valueOf(maps.get("code")))) {
                    String pageStr = String.valueOf(maps.get("page"));
                    List<TAreasEntity> tAreasEntityList = JSONObject.parseArray(pageStr, TAreasEntity.class);

                    List<TAreasEntity> mTAreasEntityList = new ArrayList<>();
                    // A null or empty array ends up as an empty list, handled the same as no
                    // match.
                    if(tAreasEntityList != null && tAreasEntityList.size() > 0){
                        for (TAreasEntity tAreasEntity: tAreasEntityList) {
                            tAreasEntity.setDisplayName(tAreasEntity.getAreaDesc());
                            mTAreasEntityList.add(tAreasEntity);
                        }
                    }

                    // No match shows the empty layout in place of the results list; a match hides
                    // it.
                    if(mTAreasEntityList.size() > 0){
                        //找到信息
                        emptyLayout.setVisibility(View.GONE);
                        mSearchResultsList.setVisibility(View.VISIBLE);
                    } else {
                        //没找到信息
                        emptyLayout.setVisibility(View.VISIBLE);
                        mSearchResultsList.setVisibility(View.GONE);
                    }

                    mSearchResultsAdapter.swapData(mTAreasEntityList);

                    mSearchView.hideProgress();

                } else {
                    //若失败，不查询，返回错误信息
                    mSearchView.hideProgress();
                    // A non-zero code shows the server's msg in an error dialog and leaves the
                    // current results as they were.
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(maps.get("msg")));
                }
            }

            @Override
            public void onFailure(Object result, Throwable e) {
                mSearchView.hideProgress();
                ToastUtils.showShort("获取区域信息失败");
                Log.e("获取区域信息失败", Log.getStackTraceString(e));
            }
        }, searchArea);

    }


    private void setupResultsList() {
        mSearchResultsAdapter = new LocationSearchResultsListAdapter();
        mSearchResultsAdapter.setItemsOnClickListener(new LocationSearchResultsListAdapter.OnItemClickListener() {
            @Override
            public void onClick(TAreasEntity tAreasEntity) {
                // Builds the reply: itemId is the area id as text, and areaDesc joins department
                // and area. For example, department "Block A" with area "Room 3" gives "Block
                // A-Room 3".
                Intent intent = new Intent(context, ProblemNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("itemId", String.valueOf(tAreasEntity.getAreaId()));
                bundle.putString("areaDesc", tAreasEntity.getDeptName() + "-" + tAreasEntity.getAreaDesc());
                intent.putExtras(bundle);
                // The caller receives result code 4 with this bundle, and the screen closes right
                // after.
                setResult(4, intent);
                finish();

            }
        });
        mSearchResultsList.setAdapter(mSearchResultsAdapter);
        mSearchResultsList.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * 初始化界面列表信息
     */
    @TargetApi(Build.VERSION_CODES.M)
	@SuppressWarnings("unchecked")
	private void initListView(){
		// Two row layouts, one for department headers and one for areas. Each map's top value, 0
		// for headers and 1 for areas, is passed to the adapter along with the other keys.
		int itemLayouts[] = {R.layout.activity_location_select_item,R.layout.activity_location_select_sub_item};


		//获取数据信息
		List<Map<String, Object>> mDataList = new ArrayList<Map<String,Object>>();

		//初始化数据列表
		expandingListMain.setVisibility(View.GONE);
		// Until the load returns, the grouped list is hidden behind the empty layout, with an
		// empty adapter attached.
		emptyLayout.setVisibility(View.VISIBLE);
		


		MultiLayoutSimpleAdapter mMultiLayoutSimpleAdapter = new MultiLayoutSimpleAdapter(this,
				mDataList, itemLayouts,
				new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME,"top"},
				new int[]{R.id.item_image, R.id.item_id, R.id.item_name});
		expandingListMain.setAdapter(mMultiLayoutSimpleAdapter);


        //加载数据
        TAreasEntity tAreasEntity = new TAreasEntity();

        if(!StringUtils.isEmpty(projectId)){
            tAreasEntity.setProjectId(Long.valueOf(projectId));
        }

        // Same listAreas service as the search but with no area text, so the only filter is the
        // project id when one is present.
        RetrofitUtil.commonRequest(context, LocationService.class, "listAreas", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                String jsonStr = JSONObject.toJSONString(result);
                Map maps = JSONObject.parseObject(jsonStr, Map.class);

                if ("0".equals(String.valueOf(maps.get("code")))) {

                    String pageStr = String.valueOf(maps.get("page"));
                    List<TAreasEntity> tAreasEntityList = JSONObject.parseArray(pageStr, TAreasEntity.class);
                    if(tAreasEntityList != null && tAreasEntityList.size() > 0){

                        //根据父部门id添加分类

                        Set<Integer> deptIdSet = new HashSet<Integer>();
                        for (TAreasEntity areaInfo: tAreasEntityList) {
                            deptIdSet.add(areaInfo.getDeptId());
                        }


                        // For each department, a header map (top 0, department name) is followed
                        // by one map per area of that department (top 1), in server order. For
                        // example, areas A and C in department 5 and B in department 7 give header
                        // 5, A, C, then header 7, B, or the two groups swapped.
                        for (Integer deptId: deptIdSet) {

                            Map<String, Object> listItem = new HashMap<String, Object>();
                            listItem.put(ITEM_ID, deptId);
                            listItem.put("shortIndex", "shortIndex"); //记录用于分组标识
                            listItem.put("top", 0);

                            for (TAreasEntity areaInfo: tAreasEntityList) {

                                // Ids are compared as strings, so boxed Integers match by value. A
                                // null department id matches the null entry the set can hold.
                                if (String.valueOf(areaInfo.getDeptId()).equals(String.valueOf(deptId))){
                                    // The header is added just before the department's first area.
                                    // Every id in the set came from some area, so every department
                                    // gets its header.
                                    if(!listItem.containsKey(ITEM_NAME)){
                                        listItem.put(ITEM_NAME, areaInfo.getDeptName());

                                        mDataList.add(listItem);
                                    }
                                }

                                if (String.valueOf(areaInfo.getDeptId()).equals(String.valueOf(deptId))){
                                    Map<String, Object> areaItem = new HashMap<String, Object>();
                                    areaItem.put(ITEM_ID, areaInfo.getAreaId());
                                    areaItem.put(ITEM_NAME, areaInfo.getAreaDesc());  //区域名称
                                    areaItem.put("shortIndex", ""); //记录用于分组标识
                                    areaItem.put("top", 1);
                                    // Area rows also carry their department name under deptName.
                                    areaItem.put(PARENT_NAME, areaInfo.getDeptName());  //父部门名称
                                    mDataList.add(areaItem);
                                }
                            }



                            // The adapter is rebuilt and reattached after each department is
                            // appended, over the same growing mDataList.
                            MultiLayoutSimpleAdapter mMultiLayoutSimpleAdapter = new MultiLayoutSimpleAdapter(context,
                                    mDataList, itemLayouts,
                                    new String[]{ITEM_IMAGE, ITEM_ID, ITEM_NAME,"top"},
                                    new int[]{R.id.item_image, R.id.item_id, R.id.item_name});
                            expandingListMain.setAdapter(mMultiLayoutSimpleAdapter);
                            mMultiLayoutSimpleAdapter.notifyDataSetChanged();
                        }
                        // Any non-empty reply shows the grouped list and hides the empty layout.
                        expandingListMain.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                    } else {

                        // An empty or null area list keeps the grouped list hidden behind the
                        // empty layout.
                        expandingListMain.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    //若失败，不查询，返回错误信息
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(maps.get("msg")));
                }

            }

            @Override
            public void onFailure(Object result, Throwable e) {
                // A failed initial load is only logged, and the empty layout stays visible.
                Log.e("获取区域信息失败", Log.getStackTraceString(e));
            }
        }, tAreasEntity);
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
