/*
 * Shows one project's departments and their users as a three-level tree and lets the user dial a
 * member's mobile number. onCreate reads projectId from the intent, shows a wait dialog and calls
 * initTree. initTree posts a projectDeptTree request carrying the id in a CommonForm, builds
 * department, user and contact nodes from the response and passes root to buildTree.
 * UserProjectViewFactory maps levels 0, 1 and 2 to their binders and layouts, and tapping a
 * contact row opens showCallDialog.
 */
package com.nornelin.module.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.CommonForm;
import com.nornelin.baselib.bean.SysDeptEntity;
import com.nornelin.baselib.bean.SysUserEntity;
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
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

public class UserListProjectViewActivity extends BaseActivity {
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
     * Read from the "projectId" extra; 0 means no project was given, and initTree checks for that
     * value.
     */
    private Long projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.activity_user_list_project_view);
        ButterKnife.bind(this);
        initToolBar("项目用户");

        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);

        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();

        // getLongExtra returns the default 0 when the caller sent no id.
        projectId = getIntent().getLongExtra("projectId", 0);

        initTree();
    }

    private void initTree() {
        root = TreeNode.root();
        CommonForm commonForm = new CommonForm();
        // With no id the form gets no project id and the empty view is shown, but the request is
        // still sent; if it returns users, buildTree replaces the empty view with the tree.
        if (!(0L == projectId)) {
            commonForm.setProjectId(projectId);
        } else {
            empty.setVisibility(View.VISIBLE);
            layoutAll.setVisibility(View.GONE);
        }
        RetrofitUtil.commonRequest(this, UserService.class, "projectDeptTree", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Round-trips the result through JSON into a Map to read code, msg and result by
                // key; the code matches whether it arrives as 0 or "0".
                Map map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    List<SysDeptEntity> sysDeptEntities = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), SysDeptEntity.class);
                    if (sysDeptEntities != null && sysDeptEntities.size() > 0) {
                        for (SysDeptEntity sysDeptEntity : sysDeptEntities) {
                            // Departments with no users are left out. A non-empty response can
                            // therefore still give a root with no children, and the empty view
                            // is then shown.
                            if (sysDeptEntity.getUserList().isEmpty()) continue;
                            // A department node (0) holds one user node (1) per user, and each
                            // user node holds a single contact leaf (2).
                            TreeNode treeNode = new TreeNode(sysDeptEntity.getName(), 0);
                            for (SysUserEntity sysUserEntity : sysDeptEntity.getUserList()) {
                                TreeNode secondTreeNode = new TreeNode(sysUserEntity.getFullname(), 1);
                                // The leaf packs "username,mobile"; a null mobile becomes an empty
                                // string, giving e.g. "jdoe," for a user with no number.
                                TreeNode thirdTreeNode = new TreeNode(sysUserEntity.getUsername() + "," + (sysUserEntity.getMobile() == null ? "" : sysUserEntity.getMobile()), 2);
                                secondTreeNode.addChild(thirdTreeNode);
                                treeNode.addChild(secondTreeNode);
                            }
                            root.addChild(treeNode);
                        }

                        // Checks root rather than the list, because skipped departments can leave
                        // root with no children.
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
        }, commonForm);
    }

    private void buildTree() {
        // Built only after initTree has added every department, so the complete tree is handed to
        // TreeView at once.
        treeView = new TreeView(root, this, new UserProjectViewFactory());
        View treeV = treeView.getView();
        treeV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(treeV);

        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.VISIBLE);
        waitDialog.dismiss();
    }

    private class UserProjectViewFactory extends BaseNodeViewFactory {
        @Override
        public BaseNodeViewBinder getNodeViewBinder(View view, int viewType) {
            // Levels map one-to-one to binders; any level beyond 2 gets null here and layout id 0
            // below.
            switch (viewType) {
                case 0:
                    return new FirstDeptViewBinder(view);
                case 1:
                    return new SecondUserViewBinder(view);
                case 2:
                    return new ThirdUserViewBinder(view);
            }
            return null;
        }

        @Override
        public int getNodeLayoutId(int level) {
            switch (level) {
                case 0:
                    return R.layout.tree_user_project_first_item;
                case 1:
                    return R.layout.tree_user_project_second_item;
                case 2:
                    return R.layout.tree_user_project_third_item;
            }
            return 0;
        }
    }

    /**
     * The arrow is at 0 degrees when collapsed and 90 when expanded, animated over 200 ms on
     * toggle; INVISIBLE keeps its space when a node has no children.
     */
    private class FirstDeptViewBinder extends BaseNodeViewBinder {
        TextView name;
        ImageView arrowImg;

        public FirstDeptViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            name.setText(treeNode.getValue().toString());
            arrowImg.setRotation(treeNode.isExpanded() ? 90 : 0);
            arrowImg.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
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

    /**
     * User nodes always get exactly one contact child in initTree, so their arrow is always
     * visible; behaviour otherwise matches the department binder.
     */
    private class SecondUserViewBinder extends BaseNodeViewBinder {
        TextView name;
        ImageView arrowImg;

        public SecondUserViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.node_name_view);
            arrowImg = itemView.findViewById(R.id.arrow_img);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            name.setText(treeNode.getValue().toString());
            arrowImg.setRotation(treeNode.isExpanded() ? 90 : 0);
            arrowImg.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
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

    private class ThirdUserViewBinder extends BaseNodeViewBinder {
        TextView username;
        TextView phone;
        LinearLayout wrap;

        public ThirdUserViewBinder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            phone = itemView.findViewById(R.id.phone);
            wrap = itemView.findViewById(R.id.wrap);
        }

        @Override
        public void bindView(TreeNode treeNode) {
            String value = String.valueOf(treeNode.getValue());
            if (!StringUtils.isEmpty(value) && value.indexOf(",") != -1) {
                // String.split drops trailing empty strings, so "jdoe," yields one element and the
                // contact row is hidden: a user without a mobile shows no contact row.
                final String[] parts = value.split(",");
                if (parts != null && parts.length >= 2) {
                    // Restores visibility in case an earlier bind of this view took one of the
                    // GONE branches.
                    wrap.setVisibility(View.VISIBLE);
                    username.setText(parts[0] );
                    phone.setText(parts[1]);
                    //点击事件
                    wrap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // parts is final, so the click handler dials the number shown in this
                            // row.
                            showCallDialog(parts[1]);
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

    /**
     * Opens an untitled, cancelable dialog showing the number. Its call button fires ACTION_DIAL,
     * which opens the dialer with the number filled in but does not place the call.
     */
    private void showCallDialog(final String phone){
        Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_call);
        dialog.setCancelable(true);

        // Copies the window's current attributes so that only width and height change, both to
        // wrap the content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ((TextView)dialog.findViewById(R.id.text_phone)).setText("电话："+phone);
        ((TextView)dialog.findViewById(R.id.text_title)).setText("拨打电话");

        dialog.findViewById(R.id.btn_call).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            // The dialer is started from this activity and the dialog is then closed.
            context.startActivity(intent);
            dialog.dismiss();
        });

        dialog.show();
        // The size is applied to the window once the dialog is already showing.
        dialog.getWindow().setAttributes(params);
    }
}
