/*
 * Shows a company and project tree for choosing bulletin recipients and returns the choice to the
 * calling screen. onCreate loads the previously chosen ids from the intent into a lookup map and
 * then requests the tree. The success callback builds a flat Node list with one GR root first,
 * then each company as CR followed by its projects as PR. Nodes whose id was chosen before are
 * marked, and the TreeListView is built. On submit, the tree's nodes become two lists of
 * value@parentId@type@curId strings, which go back through setResult.
 */
package com.nornelin.module.activity.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.tree.Node;
import com.nornelin.module.activity.tree.TreeListView;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BulletinDeptSelectActivity extends BaseActivity {

    /**
     * This stays null until a success callback builds the tree, and submitCheckedDept relies on
     * that.
     */
    private TreeListView listView;
    private RelativeLayout rl;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_dept_select);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        relativeLayout = findViewById(R.id.main_relative_layout);
        initToolBar("选择接收人");
        context = this;
        // This may be null, in which case nothing is prechecked and setSelect is skipped.
        checkedDeptIds = getIntent().getExtras().getStringArrayList("select_dept_ids");
        if (null != checkedDeptIds) {
            for (String curId : checkedDeptIds) {
                // The map is only used as a set of ids, so duplicate ids collapse to one key and
                // each node check is a single lookup.
                checkedDeptIdsMap.put(curId, curId);
            }
        }
        loadDataWithCompany();
        // Both the success and failure callbacks dismiss this dialog.
        showLoading();
    }

    private ArrayList<String> checkedDeptIds;
    private Map<String, String> checkedDeptIdsMap = new HashMap<>();

    //查询公司、项目树
    private void loadDataWithCompany() {
        RetrofitUtil.commonRequest(context, UserService.class, "companyProjectUserTree", new CallBack() {
            @Override
            public void onSuccess(Object object) {
                // The GR root is added before the response is examined, so even an error response
                // yields a tree with that one node.
                List<Node> list = new ArrayList<>();
                //公司，项目数据
                list.add(new Node("-1", "1000000042", "示例总部", "GR"));
                // The response is round-tripped through JSON into a plain Map so code, result and
                // msg can be read without a typed model. The code is compared as a string, so 0
                // and "0" both count as success.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(object), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    List<CompanyStaticsticsEntity> companyStaticsticsEntityList = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
                    //拼装公司、项目树
                    Node companyNode = null;
                    Node projectNode = null;
                    if (null != companyStaticsticsEntityList && !companyStaticsticsEntityList.isEmpty()) {
                        for (CompanyStaticsticsEntity csEntity : companyStaticsticsEntityList) {
                            // The + "" turns numeric ids into strings so they match the string
                            // keys of checkedDeptIdsMap.
                            companyNode = new Node(csEntity.getParentId() + "", csEntity.getCompanyId() + "", csEntity.getCompanyName(), "CR");
                            // Companies are marked expanded; project nodes never get this call.
                            companyNode.setExplaned(true);
                            if (checkedDeptIdsMap.containsKey(companyNode.getCurId())) {
                                companyNode.setChecked(true);
                            }
                            list.add(companyNode);
                            List<ProjectStaticsticsEntity> prsEntities = csEntity.getProjectStaticsticsEntities();
                            if (null != prsEntities && !prsEntities.isEmpty()) {
                                for (ProjectStaticsticsEntity psEntity : prsEntities) {
                                    // A project takes the company id in the position where a
                                    // company takes its parent id. This links the project under
                                    // its company, and submitCheckedDept matches it through
                                    // getParentId.
                                    projectNode = new Node(csEntity.getCompanyId() + "", psEntity.getProjectId() + "", psEntity.getProjectName(), "PR");
                                    if (checkedDeptIdsMap.containsKey(projectNode.getCurId())) {
                                        projectNode.setChecked(true);
                                    }
                                    list.add(projectNode);
                                }
                            }
                        }
                    }
                } else {
                    // On a non-success code the server message is shown, but the tree is still
                    // built with only the root.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                }
                // The field is qualified because the local list shadows it.
                BulletinDeptSelectActivity.this.list.addAll(list);
                buildCompanyTree();
                dismissLoading();
            }

            @Override
            public void onFailure(Object data, Throwable throwable) {
                // On failure no tree is built, listView stays null, and the submit button does
                // nothing.
                dismissLoading();
            }
        });
    }

    List<Node> list = new ArrayList<Node>();
    /**
     * This is called only from the success callback; it builds the TreeListView over the
     * accumulated list and adds it to the layout found in onCreate.
     */
    private void buildCompanyTree(){

        rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        listView = new TreeListView(context, list);
        listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        if(null != checkedDeptIds){
            listView.setSelect(checkedDeptIds);
        }

        relativeLayout.addView(listView);

    }

    @OnClick(R.id.btnSubmit)
    public void submitCheckedDept(){
        // This ignores taps that arrive before the tree exists.
        if (null == listView) {
            return;
        }
        //已选择的接收人（监督中心、公司、项目、责任人）
        List<String> checkedList = new ArrayList<>();
        //所有选择的
        List<String> allCheckedList = new ArrayList<>();
        List<Node> nodes = listView.get();
        Map<String, Node> checkedCRMap = new HashMap<>();
        Map<String, Node> checkedGRMap = new HashMap<>();
        // Nodes are keyed by curId, so a repeated id of the same type keeps only the last node.
        for(Node node : nodes){
            if ("CR".equals(node.getType())) {
                checkedCRMap.put(node.getCurId(), node);
            }else if("GR".equals(node.getType())) {
                checkedGRMap.put(node.getCurId(), node);
            }
        }
        //若当前树包含监督中心，则发给全部
        if(checkedGRMap.size() > 0){
            StringBuilder sb = null;
            for(Map.Entry<String, Node> item : checkedGRMap.entrySet()){
                sb = new StringBuilder(1024);
                Node node = item.getValue();
                // Example: a project named A with parent 12 and id 34 becomes A@12@PR@34.
                sb.append(node.getValue()).append("@").append(node.getParentId()).append("@")
                        .append(node.getType()).append("@").append(node.getCurId());
                checkedList.add(sb.toString());
            }
        }else {
            //若当前树包含公司，则发给公司
            if (checkedCRMap.size() > 0) {
                StringBuilder sb = null;
                for(Map.Entry<String, Node> item : checkedCRMap.entrySet()){
                    sb = new StringBuilder(1024);
                    Node node = item.getValue();
                    sb.append(node.getValue()).append("@").append(node.getParentId()).append("@")
                            .append(node.getType()).append("@").append(node.getCurId());
                    checkedList.add(sb.toString());
                }
            }
            //排除已选公司及其下所有项目
            for (Node node : nodes) {
                // This skips chosen companies, which were already added, and any node whose parent
                // is a chosen company. Example: with CR 12, project 34 under 12 and project 56
                // under 78, checkedList gains 12 and 56 but not 34.
                if(checkedCRMap.containsKey(node.getParentId()) || checkedCRMap.containsKey(node.getCurId())){
                    continue;
                }
                StringBuilder sb = new StringBuilder(1024);
                sb.append(node.getValue()).append("@").append(node.getParentId()).append("@")
                        .append(node.getType()).append("@").append(node.getCurId());
                checkedList.add(sb.toString());
            }
        }

        //选中所有信息（包括监督中心、公司、项目、责任人的公司项目）
        for (Node node : nodes){
            // allCheckedList takes every node in the same format, ignoring the GR and CR rules
            // above.
            StringBuilder sb = new StringBuilder(1024);
            sb.append(node.getValue()).append("@").append(node.getParentId()).append("@")
                    .append(node.getType()).append("@").append(node.getCurId());
            allCheckedList.add(sb.toString());
        }

        Intent intent = new Intent(context, BulletinNewActivity.class);
        Bundle bundle = new Bundle();
        // These casts hold because both lists were created as ArrayList.
        bundle.putStringArrayList("checkedListJsonStr", (ArrayList<String>) checkedList);
        bundle.putStringArrayList("allCheckedListJsonStr", (ArrayList<String>) allCheckedList);
        // Both lists travel inside one Bundle stored under the checkedListJsonStr extra, not as
        // top-level extras.
        intent.putExtra("checkedListJsonStr", bundle);
        // The result code sent back is BulletinNewActivity.PROCESS_PERSON_REQUEST_CODE, so a
        // receiver checking resultCode must match that value.
        setResult(BulletinNewActivity.PROCESS_PERSON_REQUEST_CODE, intent);
        finish();
    }

    private WaitDialog waitDialog;

    /**
     * Any earlier dialog is dismissed before it is replaced, so none is left showing without a
     * reference.
     */
    private void showLoading(){
        if(null != waitDialog){
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    /**
     * This does nothing when no dialog exists, and the reference is kept afterwards.
     */
    private void dismissLoading(){
        if(null != waitDialog){
            waitDialog.dismiss();
        }
    }

}
