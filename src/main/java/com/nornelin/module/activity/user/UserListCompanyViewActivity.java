/*
 * Loads a company-to-project user-count tree from the companyProjectUserTree request and shows it
 * as an expandable list. onCreate binds the views, hides both the content and empty views, and
 * shows a wait dialog while initTree runs. initTree fills root from the response and calls
 * buildTree, which attaches the TreeView and switches to the content view; each outcome (success,
 * empty result, error code or failure) dismisses the dialog. UserCompanyViewFactory picks a binder
 * and layout for each tree level, and tapping a project opens UserListProjectViewActivity with
 * that project's id.
 */
package com.nornelin.module.activity.user;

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
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.widget.treeview.TreeNode;
import com.nornelin.baselib.widget.treeview.TreeView;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewBinder;
import com.nornelin.baselib.widget.treeview.base.BaseNodeViewFactory;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

public class UserListCompanyViewActivity extends BaseActivity {
    @BindView(R2.id.tree_view)
    ViewGroup container;
    @BindView(R2.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R2.id.empty)
    RelativeLayout empty;

    private Context context;

    private TreeView treeView;
    private TreeNode root;
    private WaitDialog waitDialog;

    /**
     * Set from the response: true only when exactly one company came back, so buildTree then
     * expands the whole tree at once.
     */
    private boolean isShowAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_user_list_company_view);
        // ButterKnife.bind must follow setContentView, because the bound views are looked up in
        // the layout it inflates.
        ButterKnife.bind(this);
        initToolBar("项目用户");

        // Both views stay hidden until the request answers, so the wait dialog is the only thing
        // shown meanwhile.
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);

        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();

        initTree();
    }

    private void initTree() {
        // A fresh root on each call; company nodes are added to it only on a successful, non-empty
        // response.
        root = TreeNode.root();

        RetrofitUtil.commonRequest(this, UserService.class, "companyProjectUserTree", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // The result is serialized back to JSON and parsed as a Map so that code, msg and
                // result can be read by key.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                // Comparing through String.valueOf accepts the code whether it arrives as the
                // number 0 or the string "0".
                if ("0".equals(String.valueOf(map.get("code")))) {
                    List<CompanyStaticsticsEntity> companyStaticsticsEntities = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
                    if (companyStaticsticsEntities != null && companyStaticsticsEntities.size() > 0) {
                        if(companyStaticsticsEntities.size()==1) {
                            isShowAll = true;
                        } else {
                            isShowAll = false;
                        }
                        for(CompanyStaticsticsEntity companyStaticsticsEntity:companyStaticsticsEntities) {
                            // Company nodes are built with 0 and project nodes with 1, the two
                            // cases UserCompanyViewFactory handles.
                            TreeNode treeNode = new TreeNode(companyStaticsticsEntity.getCompanyName(), 0);
                            for(ProjectStaticsticsEntity projectStaticsticsEntity:companyStaticsticsEntity.getProjectStaticsticsEntities()) {
                                // A project node packs three fields as "name,userCount,projectId",
                                // e.g. "Site A,12,305". SecondProjectViewBinder reads the count and
                                // id from the end, so only those two fields must be free of commas.
                                TreeNode projectNode = new TreeNode(projectStaticsticsEntity.getProjectName() + "," + projectStaticsticsEntity.getUserCount() + "," + projectStaticsticsEntity.getProjectId(), 1);
                                treeNode.addChild(projectNode);
                            }
                            root.addChild(treeNode);
                        }

                        // Reached only when at least one company came back; a company with no
                        // projects still appears, with its arrow made invisible by
                        // FirstCompanyViewBinder.
                        buildTree();
                    }else{
                        empty.setVisibility(View.VISIBLE);
                        layoutAll.setVisibility(View.GONE);
                        waitDialog.dismiss();
                    }
                }else{
                    // A non-zero code shows the server's msg as a toast; a missing msg shows as
                    // the text "null".
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                    empty.setVisibility(View.VISIBLE);
                    layoutAll.setVisibility(View.GONE);
                    waitDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Object result, Throwable tr) {
                ToastUtils.showLong(context.getResources().getString(R.string.alert_load_error));
                empty.setVisibility(View.VISIBLE);
                layoutAll.setVisibility(View.GONE);
                waitDialog.dismiss();
            }
        });
    }

    private void buildTree() {
        // The TreeView is built from the finished root, so initTree must have added every node
        // before this runs.
        treeView = new TreeView(root, this, new UserCompanyViewFactory());
        View treeV = treeView.getView();
        treeV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(treeV);
        // Expansion happens after the view is attached, opening every company when there is only
        // one.
        if(isShowAll) {
            treeView.expandAll();
        }

        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.VISIBLE);
        waitDialog.dismiss();
    }

    private class UserCompanyViewFactory extends BaseNodeViewFactory {
        @Override
        public BaseNodeViewBinder getNodeViewBinder(View view, int viewType) {
            // viewType 0 gets the company binder and 1 the project binder; any other value returns
            // null.
            switch (viewType) {
                case 0:
                    return new FirstCompanyViewBinder(view);
                case 1:
                    return new SecondProjectViewBinder(view);
            }
            return null;
        }

        @Override
        public int getNodeLayoutId(int level) {
            // Layout ids mirror the binder cases; 0 is returned for any deeper level.
            switch (level) {
                case 0:
                    return R.layout.tree_user_project_first_item;
                case 1:
                    return R.layout.tree_user_project_second_item;
            }
            return 0;
        }
    }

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
            // The arrow is at 0 degrees when collapsed and 90 when expanded; INVISIBLE rather than
            // GONE keeps its space on a company without projects.
            arrowImg.setRotation(treeNode.isExpanded() ? 90 : 0);
            arrowImg.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onNodeToggled(TreeNode treeNode, boolean expand) {
            if (expand) {
                // Animates over 200 ms the same 0/90 degree rotation that bindView sets instantly.
                arrowImg.animate().rotation(90).setDuration(200).start();
            } else {
                arrowImg.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    private class SecondProjectViewBinder extends BaseNodeViewBinder {
        TextView name;
        ImageView arrowImg;
        LinearLayout container;

        public SecondProjectViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            arrowImg = itemView.findViewById(R.id.arrow_img);
            container = itemView.findViewById(R.id.node_container);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            String value = String.valueOf(treeNode.getValue());
            // A value without a comma cannot hold the three packed fields, so the row is hidden.
            if (!StringUtils.isEmpty(value) && value.indexOf(",") != -1) {
                final String[] parts = splitFromEnd(value);
                if (parts != null && parts.length >= 3) {
                    // Shows the name followed by the count, so "Site A,12,305" reads as Site
                    // A（12人）.
                    name.setText(parts[0] + "（" + parts[1] + "人）");
                    //点击事件
                    if (!StringUtils.isEmpty(parts[2]) && !"null".equalsIgnoreCase(parts[2])) {
                        container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UserListProjectViewActivity.class);
                                // The id is parsed back to a Long for the extra that
                                // UserListProjectViewActivity reads; a non-numeric id throws
                                // NumberFormatException on tap.
                                intent.putExtra("projectId", Long.valueOf(parts[2]));
                                startActivity(intent);
                            }
                        });
                    } else {
                        container.setOnClickListener(null);
                    }
                } else {
                    container.setVisibility(View.GONE);
                }
            } else {
                container.setVisibility(View.GONE);
            }
            // Project rows are leaves, so their arrow is always hidden.
            arrowImg.setVisibility(View.GONE);
        }

        private String[] splitFromEnd(String value) {
            // Splits on the last two commas so commas inside the name survive: "A,B,12,305" gives
            // "A,B", "12" and "305". With fewer than two commas, e.g. "A,12", mid is -1 and a
            // single-element array comes back, which bindView treats as unusable and hides.
            int last = value.lastIndexOf(',');
            int mid = last > 0 ? value.lastIndexOf(',', last - 1) : -1;
            if (mid < 0) {
                return new String[]{value};
            }
            return new String[]{value.substring(0, mid), value.substring(mid + 1, last), value.substring(last + 1)};
        }
    }
}
