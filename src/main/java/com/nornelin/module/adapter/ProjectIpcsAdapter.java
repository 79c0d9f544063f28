/*
 * Lists projects, each as a row with its name and a horizontal strip of cameras filled by
 * ProjectIpcsInsideAdapter. onBindViewHolder reshapes the camera list before handing it to the
 * inner adapter. An empty list becomes one placeholder entry, and seven or more cameras are cut to
 * six plus a marker entry. A show-all button, visible only when a project has an id and more than
 * two cameras, opens IpcListActivity with that id.
 */
package com.nornelin.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.widget.SimplePaddingDecoration;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.IpcListActivity;

import java.util.ArrayList;
import java.util.List;

public class ProjectIpcsAdapter extends RecyclerView.Adapter<ProjectIpcsAdapter.ProjectIpcViewHolder> {
    private List<TProjectInfoEntity> projectList;

    private Context context;

    public ProjectIpcsAdapter(List<TProjectInfoEntity> projectList, Context context) {
        this.projectList = projectList;
        this.context = context;
    }

    @NonNull
    @Override
    public ProjectIpcViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context must be an Activity because of this cast, and the row is inflated without a
        // parent.
        View itemView = ((Activity)context).getLayoutInflater().inflate(R.layout.ipc_recycler_item, null, false);
        return new ProjectIpcViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectIpcViewHolder holder, int position) {
        int listSize = 0;

        if (projectList == null || projectList.size() == 0) {
            return;
        }

        // 获取当前位置的ipc列表
        List<IpcBean> ipcBeanList = projectList.get(position).getCameraEntities();

        // A null camera list is treated as empty.
        if(ipcBeanList == null){
            ipcBeanList = new ArrayList<>();
        }

        // ipc显示个数大于2把隐藏的按钮显示出来
        if(projectList.get(position).getProjectId() != null && ipcBeanList.size() > 2){
            holder.ipcShowAll.setVisibility(View.VISIBLE);
            holder.projectName.setText(projectList.get(position).getProjectName() + "（" + ipcBeanList.size() + "）");
        }else{
            holder.ipcShowAll.setVisibility(View.GONE);
            holder.projectName.setText(projectList.get(position).getProjectName());
        }

        List<IpcBean> newIpcBeanList = new ArrayList<>();
        /**
         * 如果项目的ipc列表为空，添加一个默认项
         */
        if (ipcBeanList.isEmpty()) {
            IpcBean ipcBean = new IpcBean();
            // The show-all listener is not set in this branch; the button is already hidden here
            // because there are no cameras.
            ipcBean.setDomain("-1-1");
            newIpcBeanList.add(ipcBean);
            ProjectIpcsInsideAdapter ipcsInsideAdapter = new ProjectIpcsInsideAdapter(newIpcBeanList, this.projectList.get(position), context);
            holder.ipcList.setAdapter(ipcsInsideAdapter);
        } else {
            // The button is visible only when the project id is non-null, and the id is read only
            // when the button is tapped.
            holder.ipcShowAll.setOnClickListener(v->{
                Intent intent = new Intent(context, IpcListActivity.class);
                intent.putExtra("project_id", projectList.get(position).getProjectId().toString());
                context.startActivity(intent);
            });

            // 项目ipc个数不少于7的情况下，显示6个ipc
            // The more entry opens the project's list by id, so, like the show-all button, it
            // needs one.
            if(projectList.get(position).getProjectId() != null && ipcBeanList.size() >= 7){
                // Example: 10 cameras give the first 6 followed by one entry with domain "000", 7
                // entries in all. Lists of 1 to 6 cameras are passed on unchanged.
                listSize = 6;
                for (int i = 0; i < listSize; i++) {
                    newIpcBeanList.add(ipcBeanList.get(i));
                }

                IpcBean ipcBean = new IpcBean();
                ipcBean.setDomain("000");
                newIpcBeanList.add(ipcBean);
                ipcBeanList = newIpcBeanList;
            }
            ProjectIpcsInsideAdapter ipcsInsideAdapter = new ProjectIpcsInsideAdapter(ipcBeanList, this.projectList.get(position), context);
            holder.ipcList.setAdapter(ipcsInsideAdapter);
        }
    }

    @Override
    public int getItemCount() {
        if (this.projectList == null || this.projectList.isEmpty()) {
            return 0;
        }
        return this.projectList.size();
    }

    class ProjectIpcViewHolder extends RecyclerView.ViewHolder {
        public TextView projectName;
        public TextView ipcShowAll;
        public RecyclerView ipcList;

        public ProjectIpcViewHolder(View view) {
            super(view);
            projectName = view.findViewById(R.id.project_name);
            ipcShowAll = view.findViewById(R.id.ipc_show_all);
            ipcList = view.findViewById(R.id.ipc_list);
            // The layout manager and padding decoration are set once per holder here, not per
            // bind, so the decoration is not added again each time the row is reused.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.setAutoMeasureEnabled(true);
            ipcList.setLayoutManager(layoutManager);
            ipcList.addItemDecoration(new SimplePaddingDecoration(context.getResources().getDimensionPixelSize(R.dimen.margin_default)));
        }
    }

    public List<TProjectInfoEntity> getProjectList() {
        return projectList;
    }

    /**
     * Replaces the reference without notifying the adapter, so the caller must trigger a refresh.
     */
    public void setProjectList(List<TProjectInfoEntity> projectList) {
        this.projectList = projectList;
    }
}
