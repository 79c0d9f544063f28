/*
 * Shows, for the user stored in preferences, one of three things: the cameras of one project
 * grouped by area, a list of a company's projects, or a tree of companies and their projects,
 * chosen by the user's type code. loadData opens a wait dialog, reads the user and hands off to
 * one of three loaders. Each loader sends a request and, in its callback, fills a view and calls
 * one of four visibility helpers, which leave exactly one of the project, tree, list and empty
 * panels showing, then closes the dialog. A reload comes from tapping the empty view, pulling to
 * refresh, loading more, or any String posted under the RxBus tag "projectRefreshVedio", which
 * onDestroy unregisters.
 */
package com.nornelin.module.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.TreeView;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.project.BaseTreeView;
import com.nornelin.module.activity.video.IpcListActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.adapter.ProjectIpcsInsideAdapter;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.service.IpcService;
import com.nornelin.module.service.UserService;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class NewVideoFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
  @BindView(R2.id.project_ipc_list)
  RecyclerView projectIpcRecyclerView;

  @BindView(R2.id.empty)
  RelativeLayout empty;
  @BindView(R2.id.empty_text)
  TextView emptyText;

  @BindView(R2.id.project_layout)
  LinearLayout wrapLayout;
  @BindView(R2.id.list_refresh)
  BGARefreshLayout listRefresh;
  @BindView(R2.id.jituan_layout)
  LinearLayout jituanLayout;
  @BindView(R2.id.jituan_tree_view)
  ViewGroup jituanTreeView;
  @BindView(R2.id.layout_all)
  LinearLayout layoutAll;
  @BindView(R2.id.gongsi_layout)
  LinearLayout gongsiLayout;
  @BindView(R2.id.gongsi_list_view)
  ListView gongsiListView;

  /**
   * Created on the first project load and reused afterwards, so later loads only swap its data.
   */
  private ProjectIpcsInsideAdapter projectIpcsInsideAdapter;
  private Context context;
  /**
   * Re-read from preferences on every loadData; the project loader takes its pcId from here.
   */
  private SysUserEntity currentUser;
  /**
   * Replaced with a fresh root at the start of each tree load, so nodes from a previous load never
   * carry over.
   */
  private TreeNode root;
  private TreeView treeView;
  /**
   * Holds only the latest dialog; showLoading closes any earlier one before replacing it.
   */
  private WaitDialog waitDialog;
  /**
   * Same list instance the adapter shows; the grid's span lookup reads it by position, so it must
   * be replaced together with the adapter's data.
   */
  private List<IpcBean> ipcItems;

  List<EZDeviceInfo> sharedDeviceList;
  public static Map<String, EZDeviceInfo> deviceInfoMap=new HashMap<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_video, container, false);
    // Binding must come before any use of the view fields, including the first loadData just
    // below.
    ButterKnife.bind(this, view);
    context = getContext();
    listRefresh.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, false));
    listRefresh.setDelegate(this);
    // The first load runs here, so the dialog and request start as soon as the view is built.
    loadData();
    empty.setOnClickListener(v -> loadData());
    // Every String posted under this tag triggers a full reload; the payload itself is not used.
    RxBus.getInstance().register("projectRefreshVedio", String.class).subscribe(new Action1<String>() {
      @Override
      public void call(String data) {
        loadData();
      }
    });
    return view;
  }

  /**
   * Each call opens a fresh dialog and re-reads the user, so a changed login is picked up on
   * refresh.
   */
  private void loadData() {
    showLoading();
    currentUser = getCurrentUser();

    if (null != currentUser) {
      // Type "3" loads a single project's cameras, "1" or "2" the company project list, and "0"
      // the company tree; any other type falls through to the empty view.
      if (currentUser.getType().equals("3")) {
        loadDataWithProject();
      } else if (currentUser.getType().equals("2") || currentUser.getType().equals("1")) {
        loadDataWithGongsi();
      } else if (currentUser.getType().equals("0")) {
        loadDataWithJituan();
      } else {
        // No request runs in this branch or for a missing user, so the dialog has to be closed
        // here rather than in a callback.
        showEmptyView();
        dismissLoading();
      }
    } else {
      showEmptyView();
      dismissLoading();
    }
    // Started on every load, whichever branch ran; it hands back sharedDeviceList and logs only
    // when its error code is non-zero.
    new GetCamersInfoListTask().execute();
  }

  /**
   * Asks for the cameras of the user's own project, with its pcId sent as projectId; every outcome
   * ends the refresh animation and closes the dialog.
   */
  private void loadDataWithProject() {
    IpcBean requestEntity = new IpcBean();
    requestEntity.setProjectId(currentUser.getPcId());
    RetrofitUtil.commonRequest(getContext(), IpcService.class, "getProjectIpcList", new CallBack() {
      @Override
      public void onSuccess(Object result) {
        // The code is read from a JSON round-trip copy, while the project list below is read by
        // casting result itself to Map, so result must be a Map here.
        Map map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
        if ("0".equals(String.valueOf(map.get("code")))) {
          List<TProjectInfoEntity> data = JSONArray.parseArray(JSONArray.toJSONString(((Map) result).get("projectInfoEntities")), TProjectInfoEntity.class);
          if (null != data && !data.isEmpty()) {
            // Only the first returned project is shown; any others are ignored.
            List<IpcBean> ipcList = data.get(0).getCameraEntities();
            if (null != ipcList && ! ipcList.isEmpty()) {
              initIpcView(ipcList, data.get(0));
              projectListVisible();
            } else {
              // A non-zero code, no projects and no cameras all end in this same toast and the
              // empty view.
              ToastUtils.showLong("项目下无摄像头");
              showEmptyView();
            }
          } else {
            ToastUtils.showLong("项目下无摄像头");
            showEmptyView();
          }
        } else {
          ToastUtils.showLong("项目下无摄像头");
          showEmptyView();
        }
        listRefresh.endRefreshing();
        dismissLoading();
      }

      @Override
      public void onFailure(Object result, Throwable throwable) {
        listRefresh.endRefreshing();
        showEmptyView();
        dismissLoading();
      }
    }, requestEntity);
  }

  /**
   * Builds the grid's item list by putting a header item, with only area id and name set and no
   * ipcId, before each run of cameras whose area name differs, ignoring case, from the previous
   * camera's. For areas A, A, B, A this gives header A, camera, camera, header B, camera, header
   * A, camera: one header per run, so an area split by another area gets a second header.
   */
  private void initIpcView(List<IpcBean> ipcList, TProjectInfoEntity data) {
    String area = "";
    List<IpcBean> newList = new ArrayList<>();
    for (IpcBean ipc : ipcList) {
      if (!ipc.getAreaDisplay().equalsIgnoreCase(area)) {
        IpcBean head = new IpcBean();
        head.setAreaId(ipc.getAreaId());
        head.setAreaDisplay(ipc.getAreaDisplay());
        newList.add(head);
        area = ipc.getAreaDisplay();
      }
      newList.add(ipc);
    }
    ipcItems = newList;
    // The first call sets up the grid; later calls only push the new list and project into the
    // existing adapter and redraw.
    if (null == projectIpcsInsideAdapter) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(context);
      layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      layoutManager.setAutoMeasureEnabled(true);
      projectIpcRecyclerView.setLayoutManager(layoutManager);
      GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // An item without an ipcId is a header and fills all 3 columns; a camera takes one, so
          // cameras sit three to a row under their header.
          return ipcItems.get(position).getIpcId() == null ? 3 : 1;
        }
      });
      projectIpcRecyclerView.setLayoutManager(gridLayoutManager);
      projectIpcsInsideAdapter = new ProjectIpcsInsideAdapter(newList, data, context, true);
      projectIpcRecyclerView.setAdapter(projectIpcsInsideAdapter);
    } else {
      projectIpcsInsideAdapter.setIpcList(newList);
      projectIpcsInsideAdapter.setCurrentProject(data);
      projectIpcsInsideAdapter.setInActivity(true);
      projectIpcsInsideAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Builds a two-level tree, one level-0 node per company and one level-1 child per project, from
   * the same endpoint the company list uses.
   */
  private void loadDataWithJituan() {
    root = TreeNode.root();
    RetrofitUtil.commonRequest(context, UserService.class, "companyProjectUserTree", new CallBack() {
      @Override
      public void onSuccess(Object result) {
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
        if ("0".equals(String.valueOf(map.get("code")))) {
          List<CompanyStaticsticsEntity> data = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
          if (null != data && data.size() > 0) {
            for (CompanyStaticsticsEntity company : data) {
              // Companies with no project list, or an empty one, get no node.
              if (null != company.getProjectStaticsticsEntities() && !company.getProjectStaticsticsEntities().isEmpty()) {
                // The node value joins the company name and abbreviation with the ",.," separator.
                TreeNode node = new TreeNode(company.getCompanyName() + ",.," + company.getCompanyAbbreviation(), 0);
                List<ProjectStaticsticsEntity> projects = company.getProjectStaticsticsEntities();
                for (ProjectStaticsticsEntity project : projects) {
                  // The child value is the project name, a marker suffix when cameraCount is zero
                  // or less, then the separator and the projectId; a project with 2 cameras gets
                  // no suffix.
                  TreeNode childNode = new TreeNode(project.getProjectName() + (project.getCameraCount() > 0 ? "" : "（无）") + ",.," + project.getProjectId(), 1);
                  node.addChild(childNode);
                }
                root.addChild(node);
              }
            }
            // If every company was skipped, the empty view is shown instead of the tree.
            if (root.hasChild()) {
              buildJituanTree();
            } else {
              showEmptyView();
            }
          } else {
            showEmptyView();
          }
        } else {
          showEmptyView();
        }
        dismissLoading();

      }

      @Override
      public void onFailure(Object result, Throwable throwable) {
        showEmptyView();
        dismissLoading();
      }
    });
  }

  /**
   * Clears the container first so repeated loads do not stack trees; the new TreeView wraps root
   * with the row factory from BaseTreeView and fills the container.
   */
  private void buildJituanTree() {
    jituanTreeView.removeAllViews();
    treeView = new TreeView(root, context, new BaseTreeView(context, 1).getTeamCompanyViewFactory());
    View view = treeView.getView();
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    view.setLayoutParams(layoutParams);
    jituanTreeView.addView(view);
    jituanListVisible();
  }

  /**
   * Lists only the projects of the first company the server returns; each row opens that project's
   * cameras.
   */
  private void loadDataWithGongsi() {
    RetrofitUtil.commonRequest(context, UserService.class, "companyProjectUserTree", new CallBack() {
      @Override
      public void onSuccess(Object result) {
        Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
        if ("0".equals(String.valueOf(map.get("code")))) {
          List<CompanyStaticsticsEntity> data = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
          if (null != data && !data.isEmpty()) {
            List<ProjectStaticsticsEntity> projects = data.get(0).getProjectStaticsticsEntities();
            if (null != projects && !projects.isEmpty()) {
              ProjectListAdapter projectListAdapter = new ProjectListAdapter(context, R.layout.tree_gongsi_project_item, projects);
              gongsiListView.setAdapter(projectListAdapter);
              gongsiListVisible();
            } else {
              showEmptyView();
            }
          } else {
            showEmptyView();
          }
        } else {
          // Unlike the other failures, a non-zero code shows the server's msg field; a missing
          // field shows the text "null".
          ToastUtils.showLong(String.valueOf(map.get("msg")));
          showEmptyView();
        }
        dismissLoading();
      }

      @Override
      public void onFailure(Object result, Throwable throwable) {
        showEmptyView();
        dismissLoading();
      }
    });
  }

  /**
   * This helper and the three below each make exactly one of the four panels visible and hide the
   * other three; the project and empty panels use background_color, while the tree and list panels
   * use white.
   */
  private void projectListVisible() {
    layoutAll.setBackgroundColor(context.getResources().getColor(R.color.background_color));
    empty.setVisibility(View.GONE);
    wrapLayout.setVisibility(View.VISIBLE);
    jituanLayout.setVisibility(View.GONE);
    gongsiLayout.setVisibility(View.GONE);
  }

  private void jituanListVisible() {
    layoutAll.setBackgroundColor(context.getResources().getColor(R.color.white));
    empty.setVisibility(View.GONE);
    wrapLayout.setVisibility(View.GONE);
    jituanLayout.setVisibility(View.VISIBLE);
    gongsiLayout.setVisibility(View.GONE);
  }

  private void gongsiListVisible() {
    layoutAll.setBackgroundColor(context.getResources().getColor(R.color.white));
    empty.setVisibility(View.GONE);
    wrapLayout.setVisibility(View.GONE);
    jituanLayout.setVisibility(View.GONE);
    gongsiLayout.setVisibility(View.VISIBLE);
  }

  private void showEmptyView() {
    layoutAll.setBackgroundColor(context.getResources().getColor(R.color.background_color));
    empty.setVisibility(View.VISIBLE);
    wrapLayout.setVisibility(View.GONE);
    jituanLayout.setVisibility(View.GONE);
    gongsiLayout.setVisibility(View.GONE);
  }

  /**
   * The old dialog is closed before the reference is replaced, so an earlier one does not stay on
   * screen.
   */
  private void showLoading() {
    if (null != waitDialog) {
      waitDialog.dismiss();
    }
    waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    waitDialog.show();
  }

  /**
   * Leaves the reference in place, so it can be called again after the dialog is closed, as
   * onDestroy does.
   */
  private void dismissLoading() {
    if (null != waitDialog) {
      waitDialog.dismiss();
    }
  }

  /**
   * Returns null when no "userJson" is stored or it is empty, which loadData turns into the empty
   * view.
   */
  private SysUserEntity getCurrentUser() {
    String json = SPUtils.getInstance().getString("userJson");
    if (!StringUtils.isEmpty(json)) {
      return JSONObject.parseObject(json, SysUserEntity.class);
    }
    return null;
  }

  @Override
  public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
    loadData();
  }

  @Override
  public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
    // Loading more reloads everything; returning false keeps the layout from entering its
    // loading-more state.
    loadData();
    return false;
  }

  @Override
  public void onDestroy() {
    // Unregisters by tag before the fragment goes, so later posts no longer reach loadData.
    RxBus.getInstance().unregister("projectRefreshVedio");
    dismissLoading();
    super.onDestroy();
  }

  /**
   * Rows for the company project list, built from the layout id passed in.
   */
  private class ProjectListAdapter extends ArrayAdapter<ProjectStaticsticsEntity> {
    private final int resourceId;

    public ProjectListAdapter(Context context, int textViewResourceId, List<ProjectStaticsticsEntity> objects) {
      super(context, textViewResourceId, objects);
      resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ProjectStaticsticsEntity project = getItem(position);
      convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
      TextView shortNameView = convertView.findViewById(R.id.tv_left_short_name);
      TextView nameView = convertView.findViewById(R.id.node_name_view);
      LinearLayout nodeContainer = convertView.findViewById(R.id.node_container);
      // With no cameras the name gets a marker suffix, coloured from the suffix's first index to
      // the end; for a 4-character name the span covers positions 4 up to 7.
      if (project.getCameraCount() > 0) {
        nameView.setText(project.getProjectName());
      } else {
        String projectName = project.getProjectName() + "（无）";
        SpannableString sp = new SpannableString(projectName);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccentRed)), projectName.indexOf("（无）"), projectName.length(), 0);
        nameView.setText(sp);
      }
      // Shows the first character of the abbreviation, and nothing for a missing or empty one.
      String abbreviation = project.getProjectAbbreviation();
      shortNameView.setText(abbreviation == null || abbreviation.isEmpty() ? "" : abbreviation.substring(0, 1));
      // The project id is sent as a string extra under "project_id", converted by concatenation.
      nodeContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, IpcListActivity.class);
          intent.putExtra("project_id", "" + project.getProjectId());
          startActivity(intent);
        }
      });
      return convertView;
    }
  }

  /**
   * Hands sharedDeviceList back to the main thread unchanged; onError runs only when mErrorCode is
   * non-zero, and it logs the code under one tag.
   */
  private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
    private int mErrorCode = 0;

    public GetCamersInfoListTask() {
      super();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected List<EZDeviceInfo> doInBackground(Void... path) {
      return sharedDeviceList;
    }

    @Override
    protected void onPostExecute(List<EZDeviceInfo> result) {
      super.onPostExecute(result);
      if (mErrorCode != 0) {
        onError(mErrorCode);
      }
    }

    protected void onError(int errorCode) {
      switch (errorCode) {
        case 110002:
        case 110003:
          LogUtil.d("GetCamersInfoListTask->Error", "" + errorCode);
          break;
        default:
          LogUtil.d("GetCamersInfoListTask->Error", "" + errorCode);
          break;
      }
    }
  }
}
