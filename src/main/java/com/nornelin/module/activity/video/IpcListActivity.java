/*
 * Loads the cameras of the project whose id comes in the intent, and shows them in a three-column
 * grid grouped under area headers. Each load shows a wait dialog and queries IpcService. On
 * success or failure it then ends refreshing, dismisses the dialog and switches between the grid
 * and the empty view. A load starts on launch, on pull-to-refresh, on load-more or on a tap on the
 * empty view. Only the first project in the response is used, and it also supplies the toolbar
 * title.
 */
package com.nornelin.module.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.adapter.ProjectIpcsInsideAdapter;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.service.IpcService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 项目摄像头列表.
 */
public class IpcListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private Context context;
    private WaitDialog waitDialog;
    /**
     * First project of the last successful response.
     */
    private TProjectInfoEntity currentProject;
    private String projectId;
    @BindView(R.id.project_layout)
    LinearLayout wrapLayout;
    @BindView(R.id.list_refresh)
    BGARefreshLayout listRefresh;
    @BindView(R.id.project_ipc_list)
    RecyclerView projectIpcRecyclerView;
    @BindView(R.id.empty)
    RelativeLayout empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.fragment_video);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        initToolBar("视频列表");
        listRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, false));
        listRefresh.setDelegate(this);
        projectId = getIntent().getStringExtra("project_id");
        // Without a project id there is nothing to query, so the screen shows a message and
        // closes.
        if (StringUtils.isEmpty(projectId)) {
            ToastUtils.showLong("查询出错，请退出智管云重试！");
            finish();
        } else {
            // Tapping the empty view retries the same load.
            empty.setOnClickListener(v -> {
                loadData();
            });
            loadData();
        }
    }

    private void loadData() {
        showLoading();
        IpcBean ipcBean = new IpcBean();
        ipcBean.setProjectId(Long.valueOf(projectId));
        // 查询设备列表
        RetrofitUtil.commonRequest(context, IpcService.class, "getProjectIpcList", new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                // The response is round-tripped through JSON into a map to read its code, and only
                // "0" counts as success. The project list is then read from the raw response cast
                // to a Map.
                Map<String, String> jsonObject = JSONObject.parseObject(JSONObject.toJSONString(obj), Map.class);
                if ("0".equals(String.valueOf(jsonObject.get("code")))) {
                    Object data = ((Map) obj).get("projectInfoEntities");
                    String cameraArrayStr = JSONArray.toJSONString(data);
                    List<TProjectInfoEntity> projectList = JSONArray.parseArray(cameraArrayStr, TProjectInfoEntity.class);
                    if (projectList == null || projectList.isEmpty()) {
                        ToastUtils.showLong("项目下无摄像头");
                        showEmptyView();
                    } else {
                        currentProject = projectList.get(0);
                        // 设置标题
                        initToolBar(StringUtils.isEmpty(currentProject.getAbbreviation()) ?
                                currentProject.getProjectName() : currentProject.getAbbreviation());
                        List<IpcBean> list = currentProject.getCameraEntities();
                        // A missing or empty camera list is handled like a failed query: message
                        // and empty view.
                        if(list != null && !list.isEmpty()) {
                            initIpcView(list, projectList.get(0));
                            projectListVisible();
                        } else {
                            ToastUtils.showLong("项目下无摄像头");
                            showEmptyView();
                        }
                    }
                } else {
                    ToastUtils.showLong("项目下无摄像头");
                    showEmptyView();
                }
                // 结束刷新
                listRefresh.endRefreshing();
                dismissLoading();
            }

            @Override
            public void onFailure(Object obj, Throwable ex) {
                ToastUtils.showLong("获取数据失败，请联系系统管理员");
                // 结束刷新
                listRefresh.endRefreshing();
                showEmptyView();
                dismissLoading();
            }
        }, ipcBean);

    }

    private void initIpcView(List<IpcBean> list, TProjectInfoEntity project) {
        // Adds a header before each camera whose area text differs, ignoring case, from the last
        // header's. For example, areas A, A, B become [header A, cam, cam, header B, cam], and
        // cameras of one area that are not adjacent get a second header.
        String preAreaDisplay = "";
        List<IpcBean> newList = new ArrayList<>();
        for (IpcBean ipcBean : list) {
            if (!ipcBean.getAreaDisplay().equalsIgnoreCase(preAreaDisplay)) {
                // Headers carry only the area id and text; their null ipc id is what marks them as
                // headers below.
                IpcBean areaBean = new IpcBean();
                areaBean.setAreaId(ipcBean.getAreaId());
                areaBean.setAreaDisplay(ipcBean.getAreaDisplay());
                newList.add(areaBean);
                preAreaDisplay = ipcBean.getAreaDisplay();
            }
            newList.add(ipcBean);
        }
        RecyclerView.LayoutManager  layoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        projectIpcRecyclerView.setLayoutManager(layoutManager);

        // Headers take all 3 spans, so each sits on its own row, and cameras take 1 span, three to
        // a row. This grid manager replaces the linear one set above.
        GridLayoutManager configurationLayoutManager = new GridLayoutManager(context, 3);
        configurationLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return newList.get(position).getIpcId() == null ? 3 : 1;
            }
        });
        projectIpcRecyclerView.setLayoutManager(configurationLayoutManager);
        ProjectIpcsInsideAdapter adapter = new ProjectIpcsInsideAdapter(newList, project, context, true);
        projectIpcRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // 加载最新的数据
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Load-more reloads the whole list rather than a next page.
        loadData();
        return false;
    }

    private void projectListVisible() {
        empty.setVisibility(View.GONE);
        wrapLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        empty.setVisibility(View.VISIBLE);
        wrapLayout.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Dismisses any dialog left from an earlier load before creating a new one.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    private void dismissLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open dialog before the activity is destroyed.
        dismissLoading();
        waitDialog = null;
        super.onDestroy();
    }
}
