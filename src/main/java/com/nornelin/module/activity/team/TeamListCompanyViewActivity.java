/*
 * Shows companies, their projects and each project's labor teams as a three-level expandable tree,
 * and opens a team's problem list when a team row is tapped. onCreate hides both content views,
 * shows a wait dialog and calls initTree. initTree requests "companyProjectTeamTree" and turns the
 * response into TreeNode levels 0, 1 and 2 under a shared root. If the root gets children,
 * buildTree hands it to a TreeView whose TeamCompanyViewFactory maps each level number to a binder
 * and a row layout. Each callback path dismisses the wait dialog and makes one of the empty view
 * or the tree layout visible and the other gone.
 */
package com.nornelin.module.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.TreeView;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewBinder;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewFactory;
import com.nornelin.module.R;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.model.TLaborTeamEntity;
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

/**
 * @Description: 劳务视图板块
 */
public class TeamListCompanyViewActivity extends BaseActivity {
    @BindView(R.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R.id.empty)
    RelativeLayout empty;
    /**
     * The tree's root view is added into this container by buildTree, not declared in the layout.
     */
    @BindView(R.id.tree_view)
    ViewGroup container;
    private Context context;
    private TreeView treeView;
    private TreeNode root;

    private WaitDialog waitDialog;
    /**
     * Set from the raw company count before companies without projects are skipped. If one company
     * came back but had no projects, it is still set, but the empty view is shown and buildTree
     * never reads it.
     */
    private boolean isShowAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_team_list_company_view);
        ButterKnife.bind(this);
        initToolBar("劳务队");
        // Both views stay hidden until the response decides which one to show.
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog stays up until one of the request callback paths dismisses it.
        waitDialog.show();
        initTree();
    }

    private void initTree() {
        // The root is created before the request, and the success callback fills it.
        root = TreeNode.root();
        RetrofitUtil.commonRequest(this, UserService.class, "companyProjectTeamTree", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Round-trips the result through JSON into a Map so the "code", "msg" and "result"
                // keys can be read whatever object type the callback receives.
                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                String code = String.valueOf(map.get("code"));
                // Only the string "0" counts as success. A missing code becomes "null" through
                // String.valueOf and takes the error branch, which toasts "msg".
                if ("0".equals(code)) {
                    List<CompanyStaticsticsEntity> list = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
                    if (list != null && list.size() > 0) {
                        if (list.size() == 1) {
                            isShowAll = true;
                        }
                        for (CompanyStaticsticsEntity company : list) {
                            // A company with a null or empty project list gets no node at all.
                            if (company.getProjectStaticsticsEntities() == null || company.getProjectStaticsticsEntities().isEmpty()) {
                                continue;
                            }
                            // The second argument is the view type that TeamCompanyViewFactory
                            // switches on: 0 company, 1 project, 2 team.
                            TreeNode companyNode = new TreeNode(company.getCompanyName(), 0);
                            for (ProjectStaticsticsEntity project : company.getProjectStaticsticsEntities()) {
                                // Projects with no teams are skipped, but the company node is
                                // still added at the end. A company whose projects all lack teams
                                // therefore appears as a childless row, and its binder hides the
                                // arrow.
                                if (CollectionUtils.isNotEmpty(project.getLaborTeams())) {
                                    TreeNode projectNode = new TreeNode(project.getProjectName(), 1);
                                    for (TLaborTeamEntity entity : project.getLaborTeams()) {
                                        // Packs the team as "name,status,id", e.g. "Crew A,on,42",
                                        // for ThirdTeamViewBinder to split on commas; it reads the
                                        // last two fields as status and id, so the name may hold commas.
                                        TreeNode teamNode = new TreeNode(entity.getTeamName() + "," + entity.getStatus() + "," + entity.getTeamId(), 2);
                                        projectNode.addChild(teamNode);
                                    }
                                    companyNode.addChild(projectNode);
                                }
                            }
                            root.addChild(companyNode);
                        }
                        // When every company was skipped, the empty view is shown instead of the
                        // tree.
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
                    // A non-zero code shows the server's "msg" text, or "null" if the key is
                    // absent.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                    empty.setVisibility(View.VISIBLE);
                    layoutAll.setVisibility(View.GONE);
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object result, Throwable t) {
                // Covers request failures, where no response code is available.
                ToastUtils.showLong(context.getResources().getString(R.string.alert_load_error));
                empty.setVisibility(View.VISIBLE);
                layoutAll.setVisibility(View.GONE);
                waitDialog.dismiss();
            }
        });
    }

    private void buildTree() {
        // The factory is consulted per node to pick the row layout and binder from the node's
        // level.
        treeView = new TreeView(root, this, new TeamCompanyViewFactory());
        View treeViewContent = treeView.getView();
        // Fills the container in both directions so the tree takes the whole content area.
        treeViewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(treeViewContent);
        if (isShowAll) {
            // Runs only when the response held exactly one company.
            treeView.expandLevel(0);
        }
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.VISIBLE);
        waitDialog.dismiss();
    }

    /*
     * 第一级 公司
     * */
    private class FirstCompanyViewBinder extends BaseNodeViewBinder {
        TextView name;
        ImageView arrowImg;

        public FirstCompanyViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            name.setText(treeNode.getValue().toString());
            // bindView sets the angle at once for rows bound fresh. onNodeToggled animates to the
            // same two angles over 200 ms, so both paths agree.
            arrowImg.setRotation(treeNode.isExpanded() ? 90 : 0);
            if (treeNode.hasChild()) {
                arrowImg.setVisibility(View.VISIBLE);
            } else {
                arrowImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNodeToggled(TreeNode treeNode, boolean expand) {
            if (expand) {
                arrowImg.animate().rotation(90).setDuration(200).start();
            } else {
                arrowImg.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    /*
     * 第二级 项目
     * */
    private class SecondProjectViewBinder extends BaseNodeViewBinder {
        TextView name;
        ImageView arrowImg;

        public SecondProjectViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            name.setText(treeNode.getValue().toString());
            arrowImg.setRotation(treeNode.isExpanded() ? 90 : 0);
            if (treeNode.hasChild()) {
                arrowImg.setVisibility(View.VISIBLE);
            } else {
                arrowImg.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onNodeToggled(TreeNode treeNode, boolean expand) {
            if (expand) {
                arrowImg.animate().rotation(90).setDuration(200).start();
            } else {
                arrowImg.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    /*
     * 第三级 劳务队
     * */
    private class ThirdTeamViewBinder extends BaseNodeViewBinder {
        TextView name;
        TextView typeIn;
        TextView typeOut;
        LinearLayout wrap;

        public ThirdTeamViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            typeIn = itemView.findViewById(R.id.type_in);
            typeOut = itemView.findViewById(R.id.type_out);
            wrap = itemView.findViewById(R.id.node_container);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            final String value = String.valueOf(treeNode.getValue());
            if (!StringUtils.isEmpty(value) && value.indexOf(",") != -1) {
                // A limit of -1 keeps trailing empty fields, so "Crew A,on," still splits into
                // three fields with an empty id. Tapping that row then hits the
                // NumberFormatException below.
                final String[] fields = value.split(",", -1);
                // Fewer than three fields also hides the row; the last two fields are the status
                // and id, and everything before them is the name.
                if (fields != null && fields.length >= 3) {
                    final String status = fields[fields.length - 2];
                    final String id = fields[fields.length - 1];
                    // Strips the status, the id and their two commas off the end. For "Crew
                    // A,on,42": 12 − 2 − 2 − 2 = 6, giving "Crew A". For "A,B,on,42": 9 − 2 − 2 −
                    // 2 = 3, giving "A,B".
                    name.setText(value.substring(0, value.length() - status.length() - id.length() - 2));
                    // Any status other than "on" in any case shows the out tag. This includes
                    // "null", the text a null status became when the string was packed.
                    if ("on".equalsIgnoreCase(status)) {
                        typeIn.setVisibility(View.VISIBLE);
                        typeOut.setVisibility(View.GONE);
                    } else {
                        typeIn.setVisibility(View.GONE);
                        typeOut.setVisibility(View.VISIBLE);
                    }
                    // The listener is set on every bind, so the row always opens the id of the
                    // node currently bound to it.
                    wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Parsed only on click; when the last field is not a decimal number
                            // the click opens nothing.
                            try {
                                jumpToProblemList(Long.valueOf(id));
                            } catch (NumberFormatException e) {
                                // No team id, so there is no problem list to open.
                            }
                        }
                    });
                } else {
                    wrap.setVisibility(View.GONE);
                }
            } else {
                wrap.setVisibility(View.GONE);
            }
        }
    }

    /*
     * 工厂类
     * */
    private class TeamCompanyViewFactory extends BaseNodeViewFactory {
        @Override
        public BaseNodeViewBinder getNodeViewBinder(View view, int viewType) {
            BaseNodeViewBinder viewBinder = null;
            switch (viewType) {
                case 0:
                    viewBinder = new FirstCompanyViewBinder(view);
                    break;
                case 1:
                    viewBinder = new SecondProjectViewBinder(view);
                    break;
                case 2:
                    viewBinder = new ThirdTeamViewBinder(view);
                    break;
                default:
                    break;
            }
            return viewBinder;
        }

        @Override
        public int getNodeLayoutId(int viewType) {
            int layoutId = 0;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.tree_user_project_first_item;
                    break;
                case 1:
                    layoutId = R.layout.tree_user_project_second_item;
                    break;
                case 2:
                    layoutId = R.layout.tree_team_project_third_item;
                    break;
                default:
                    break;
            }
            return layoutId;
        }
    }

    /**
     * Passes the id as a long extra under "teamId", the same key the project view activity uses.
     */
    private void jumpToProblemList(long teamId) {
        Intent intent = new Intent(this.context, NewProjectProblemActivity.class);
        intent.putExtra("teamId", teamId);
        this.context.startActivity(intent);
    }
}
