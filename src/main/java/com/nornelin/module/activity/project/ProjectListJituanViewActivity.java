/*
 * Shows a two-level tree of companies and their projects loaded from the server. onCreate hides
 * both the content panel and the empty panel and shows a wait dialog. It then calls initTree,
 * whose request callback either fills root and calls buildTree or shows the empty panel. Each
 * branch of both callbacks ends by dismissing the wait dialog, either directly or through
 * buildTree. The isShowAll flag is set while the response is parsed and is read later by
 * buildTree.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.TreeView;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

public class ProjectListJituanViewActivity extends BaseActivity {
    private WaitDialog waitDialog;
    @BindView(R.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R.id.empty)
    RelativeLayout empty;
    @BindView(R.id.tree_view)
    ViewGroup container;

    /**
     * Holds company nodes created with level 0, each carrying its project nodes created with level
     * 1. A new root is created on every initTree call.
     */
    private TreeNode root;

    private TreeView treeView;

    private Context context;

    /**
     * Becomes true only when the server returns exactly one company, so that buildTree opens its
     * projects without a tap.
     */
    private boolean isShowAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_team_list_company_view);
        ButterKnife.bind(this);
        initToolBar("公司列表");

        // Both panels start hidden, so only the wait dialog shows until the request settles.
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
        initTree();
    }

    private void initTree() {
        root = TreeNode.root();
        RetrofitUtil.commonRequest(this, UserService.class, "companyProjectUserTree", new CallBack() {
            @Override
            public void onSuccess(Object bean) {
                // The response is turned into JSON text and read back as a plain map. "code" is
                // compared as a string, so a numeric 0 and the text "0" both pass.
                Map<String, Object> resultMap = JSONObject.parseObject(JSONObject.toJSONString(bean), Map.class);
                String code = String.valueOf(resultMap.get("code"));
                if ("0".equals(code)) {
                    // A null or empty company list falls through to the empty panel in the else
                    // branch below.
                    List<CompanyStaticsticsEntity> companyStaticsticsEntities = JSONObject.parseArray(JSONObject.toJSONString(resultMap.get("result")), CompanyStaticsticsEntity.class);
                    if (companyStaticsticsEntities != null && companyStaticsticsEntities.size() > 0) {
                        // 判断有且只有一个公司，直接展开
                        if (companyStaticsticsEntities.size() == 1) {
                            // If that single company has no projects, root stays empty and the
                            // empty panel is shown anyway.
                            isShowAll = true;
                        }
                        // 开始构造数据
                        for (CompanyStaticsticsEntity companyStaticsticsEntity : companyStaticsticsEntities) {
                            // Companies with a null or empty project list get no node. If every
                            // company is empty, the empty placeholder is shown instead of the
                            // tree.
                            if (companyStaticsticsEntity.getProjectStaticsticsEntities() != null && !companyStaticsticsEntity.getProjectStaticsticsEntities().isEmpty()) {
                                // Name and abbreviation are packed into one value with ",.,"
                                // between them, for example "Alpha,.,AL".
                                TreeNode firstChild = new TreeNode(companyStaticsticsEntity.getCompanyName() + ",.," + companyStaticsticsEntity.getCompanyAbbreviation(), 0);
                                List<ProjectStaticsticsEntity> projectStaticsticsEntities = companyStaticsticsEntity.getProjectStaticsticsEntities();
                                for (ProjectStaticsticsEntity projectStaticsticsEntity : projectStaticsticsEntities) {
                                    // Project nodes use the same ",.," packing with name and id,
                                    // for example "Site A,.,42".
                                    TreeNode secondNode = new TreeNode(projectStaticsticsEntity.getProjectName() + ",.," + projectStaticsticsEntity.getProjectId(), 1);
                                    firstChild.addChild(secondNode);
                                }
                                root.addChild(firstChild);
                            }
                        }
                        // hasChild is false when every company had no projects.
                        if (root.hasChild()) {
                            buildTree();
                        } else {
                            empty.setVisibility(View.VISIBLE);
                            layoutAll.setVisibility(View.GONE);
                            waitDialog.dismiss();
                        }
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        layoutAll.setVisibility(View.GONE);
                        waitDialog.dismiss();
                    }
                } else {
                    // A non-zero code shows the server's "msg" text as a toast and falls back to
                    // the empty panel.
                    ToastUtils.showLong(String.valueOf(resultMap.get("msg")));
                    empty.setVisibility(View.VISIBLE);
                    layoutAll.setVisibility(View.GONE);
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object reason, Throwable exception) {
                // A request failure shows the generic load-error string instead of any server
                // message.
                ToastUtils.showLong(context.getResources().getString(R.string.alert_load_error));
                empty.setVisibility(View.VISIBLE);
                layoutAll.setVisibility(View.GONE);
                waitDialog.dismiss();
            }
        });
    }

    private void buildTree() {
        // The tree rows are drawn by the team/company view factory from BaseTreeView, and the tree
        // is attached to the tree_view container.
        treeView = new TreeView(root, this, new BaseTreeView(context).getTeamCompanyViewFactory());
        View view = treeView.getView();
        // The tree view is sized to fill the container in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view);
        if (isShowAll) {
            // Expands level 0 so the single company's project nodes show at once.
            treeView.expandLevel(0);
        }
        // The content panel is shown only after the tree has been attached to the container.
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.VISIBLE);
        waitDialog.dismiss();
    }
}
