/*
 * Loads the company's project list from the server and shows it in a ListView, with a row tap
 * opening the project's detail screen. onCreate hides both the list and the empty view and shows a
 * wait dialog, then sends the request. The response decides whether the list or the empty view
 * becomes visible, and the dialog is dismissed in both the success and failure callbacks. Only the
 * first company entry in the result is used. ProjectListAdapter fills each row from that entry's
 * project statistics.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.CompanyStaticsticsEntity;
import com.nornelin.module.model.ProjectStaticsticsEntity;
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

public class ProjectListGongsiViewActivity extends BaseActivity {
    @BindView(R.id.empty)
    RelativeLayout empty;
    @BindView(R.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R.id.team_list_view) ListView teamListView;

    private ProjectListAdapter adapter;

    /**
     * Created and shown in onCreate, then dismissed by whichever request callback runs.
     */
    private WaitDialog waitDialog;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_team_list_project_view);
        ButterKnife.bind(this);

        initToolBar("项目列表");
        // Both views start hidden, so neither appears until the response has decided which one to
        // show.
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);
        waitDialog = new WaitDialog(ProjectListGongsiViewActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
        initList ();
    }
    private void initList () {

        // The request is named by the string "companyProjectUserTree" against UserService, and
        // both outcomes report back through the CallBack below.
        RetrofitUtil.commonRequest(this, UserService.class, "companyProjectUserTree", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                // Re-serialising data and parsing it as a Map gives key access whatever object
                // type the callback delivers. code is compared as text, so a numeric 0 and the
                // string "0" both count as success.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(data), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    // Only the first company in result is read. A null or empty company list, or a
                    // first company with no projects, shows the empty view.
                    List<CompanyStaticsticsEntity> companyStatisticsEntityDTOList = JSONObject.parseArray(JSONObject.toJSONString(map.get("result")), CompanyStaticsticsEntity.class);
                    if (null != companyStatisticsEntityDTOList && !companyStatisticsEntityDTOList.isEmpty()) {
                        List<ProjectStaticsticsEntity> projectStatistics = companyStatisticsEntityDTOList.get(0).getProjectStaticsticsEntities();
                        if (null != projectStatistics && !projectStatistics.isEmpty()) {
                            empty.setVisibility(View.GONE);
                            layoutAll.setVisibility(View.VISIBLE);
                            adapter = new ProjectListAdapter(ProjectListGongsiViewActivity.this.context, R.layout.tree_gongsi_project_item, projectStatistics);
                            teamListView.setAdapter(adapter);
                        }else {
                            empty.setVisibility(View.VISIBLE);
                            layoutAll.setVisibility(View.GONE);
                        }
                    }else {
                        empty.setVisibility(View.VISIBLE);
                        layoutAll.setVisibility(View.GONE);
                    }

                } else {
                    // On a non-zero code the server's msg is shown as a toast before switching to
                    // the empty view.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                    empty.setVisibility(View.VISIBLE);
                    layoutAll.setVisibility(View.GONE);
                }
                // Runs after every branch of a successful response, so the dialog never stays open
                // once the server answers.
                waitDialog.dismiss();
            }
            @Override
            public void onFailure(Object data, Throwable e) {
                // Network or parse failures show the generic load-error string and the empty view.
                ToastUtils.showLong(ProjectListGongsiViewActivity.this.context.getResources().getString(R.string.alert_load_error));
                empty.setVisibility(View.VISIBLE);
                layoutAll.setVisibility(View.GONE);
                waitDialog.dismiss();
            }
        });
    }
    /**
     * Inner, non-static class, so rows can call the activity's startActivity and use its context
     * field.
     */
    public class ProjectListAdapter extends ArrayAdapter<ProjectStaticsticsEntity> {
        private final int resourceId;

        public ProjectListAdapter(Context context, int textViewResourceId, List<ProjectStaticsticsEntity> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProjectStaticsticsEntity project = getItem(position);
            // Each call inflates a new row from the layout given to the constructor.
            View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            TextView leftShortName = view.findViewById(R.id.tv_left_short_name);
            TextView rightContent = view.findViewById(R.id.node_name_view);
            LinearLayout node_container = view.findViewById(R.id.node_container);
            rightContent.setText(project.getProjectName());
            // Only the first character of the abbreviation is shown, and a missing or empty one shows nothing.
            String abbreviation = project.getProjectAbbreviation();
            leftShortName.setText(abbreviation == null || abbreviation.isEmpty() ? "" : abbreviation.substring(0,1));

            // Only node_container reacts to taps, and the listener captures this row's project as
            // a final local.
            node_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看详情
                    Intent intent = new Intent(context, ProjectDetailActivity.class);
                    // The id is sent as a String under "project_id", so 42 arrives as "42" and the
                    // receiver must read a string extra.
                    intent.putExtra("project_id", "" + project.getProjectId());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

}
