/*
 * Lists the labor teams of one project in a ListView and opens a team's problem list when a row is
 * tapped. onCreate reads the "projectId" extra, hides both content views, shows a wait dialog and
 * calls initList. initList sends a "projectTeamAll" request with that id and a limit of "1000". On
 * success, ProjectTeamAdapter builds one row per team showing the team name and an in or out tag.
 * Every callback path dismisses the dialog and leaves either the empty view or the list visible.
 */
package com.nornelin.module.activity.team;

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
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.project.NewProjectProblemActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TLaborTeamEntity;
import com.nornelin.module.service.UserService;

import java.util.List;
import java.util.Map;

/**
 * @Description: 劳务视图板块
 */
public class TeamListProjectViewActivity extends BaseActivity {
    @BindView(R.id.layout_all)
    LinearLayout layoutAll;
    @BindView(R.id.empty)
    RelativeLayout empty;
    @BindView(R.id.team_list_view)
    ListView teamListView;
    private Context context;
    private WaitDialog waitDialog;
    private Long projectId;
    private ProjectTeamAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_team_list_project_view);
        ButterKnife.bind(this);
        initToolBar("劳务队");
        empty.setVisibility(View.GONE);
        layoutAll.setVisibility(View.GONE);
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
        // Falls back to 0 when the extra is absent, and 0 is still sent in the request.
        projectId = getIntent().getLongExtra("projectId", 0);
        initList();
    }

    private void initList() {
        TLaborTeamEntity entity = new TLaborTeamEntity();
        entity.setLimit("1000");
        entity.setProjectId(projectId);
        RetrofitUtil.commonRequest(this, UserService.class, "projectTeamAll", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                String code = String.valueOf(map.get("code"));
                if ("0".equals(code)) {
                    // The team list is parsed from whatever CommonUtils.getReList extracts out of
                    // the response map.
                    List<TLaborTeamEntity> list = JSONObject.parseArray(CommonUtils.getReList(map), TLaborTeamEntity.class);
                    // A null or empty list shows the empty view instead of an empty ListView.
                    if (list != null && list.size() > 0) {
                        empty.setVisibility(View.GONE);
                        layoutAll.setVisibility(View.VISIBLE);
                        adapter = new ProjectTeamAdapter(context, R.layout.tree_team_project_item, list);
                        teamListView.setAdapter(adapter);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        layoutAll.setVisibility(View.GONE);
                    }
                } else {
                    // A non-zero code toasts the server's "msg" text.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                    empty.setVisibility(View.VISIBLE);
                    layoutAll.setVisibility(View.GONE);
                }
                // Runs after both branches of a completed request, so the dialog closes whether or
                // not teams came back.
                waitDialog.dismiss();
            }

            @Override
            public void onFailure(Object result, Throwable t) {
                ToastUtils.showLong(context.getResources().getString(R.string.alert_load_error));
                empty.setVisibility(View.VISIBLE);
                layoutAll.setVisibility(View.GONE);
                waitDialog.dismiss();
            }
        }, entity);
    }

    private void jumpToProblemList(long teamId) {
        Intent intent = new Intent(this.context, NewProjectProblemActivity.class);
        intent.putExtra("teamId", teamId);
        this.context.startActivity(intent);
    }

    /**
     * A raw ArrayAdapter, so each item is cast back to TLaborTeamEntity in getView.
     */
    public class ProjectTeamAdapter extends ArrayAdapter {
        private final int resourceId;

        public ProjectTeamAdapter(Context context, int textViewResourceId, List<TLaborTeamEntity> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TLaborTeamEntity team = (TLaborTeamEntity) getItem(position);
            // Inflates a fresh row on every call and ignores convertView, so rows are never
            // reused.
            View view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            TextView typeIn = view.findViewById(R.id.type_in);
            TextView typeOut = view.findViewById(R.id.type_out);
            TextView name = view.findViewById(R.id.node_name_view);
            LinearLayout wrap = view.findViewById(R.id.node_container);

            name.setText(team.getTeamName());
            // This view tests for "off", while the company tree tests for "on". Here any status
            // that is not "off", including null, shows the in tag.
            if ("off".equalsIgnoreCase(team.getStatus())) {
                typeIn.setVisibility(View.GONE);
                typeOut.setVisibility(View.VISIBLE);
            } else {
                typeIn.setVisibility(View.VISIBLE);
                typeOut.setVisibility(View.GONE);
            }
            wrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToProblemList(team.getTeamId().intValue());
                }
            });
            return view;
        }
    }
}
