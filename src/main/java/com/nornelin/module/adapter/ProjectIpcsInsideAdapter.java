/*
 * Binds a list of IpcBean entries to reused card rows, each shown either as a section title or as
 * a camera card. onBindViewHolder picks the form: when inActivity is true, an entry with a null
 * ipcId becomes a title showing its area text. Every other entry's domain chooses one of three
 * cards: "000" opens IpcListActivity for the current project, "-1-1" only shows a toast, and any
 * other value opens the player through CurrentIpcUtil with the whole list. Binding writes the
 * domain and project name back into the beans. The list and currentProject are shared state that
 * the setters replace without refreshing the view.
 */
package com.nornelin.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.module.R;
import com.nornelin.module.activity.video.IpcListActivity;
import com.nornelin.module.activity.video.util.CurrentIpcUtil;

import java.util.List;

public class ProjectIpcsInsideAdapter extends RecyclerView.Adapter<ProjectIpcsInsideAdapter.ProjectIpcsInsideViewHolder> {
    /**
     * Held by reference; binding mutates its beans, and the camera click passes this same list on
     * to the player.
     */
    private List<IpcBean> ipcList;
    private Context context;
    /**
     * Supplies the abbreviation written into each card bean and the project id for the "000" row,
     * so it must be non-null whenever a card row is bound.
     */
    private TProjectInfoEntity currentProject;
    /**
     * Overwritten on every getItemCount call; nothing else in this class reads it.
     */
    private int itemCount = 0;
    /**
     * False by default and from the three-argument constructor, which disables title rows and
     * shrinks every card to fixed dimensions.
     */
    private boolean inActivity = false;
    public ProjectIpcsInsideAdapter(List<IpcBean> ipcList, TProjectInfoEntity currentProject, Context context) {
        this.ipcList=ipcList;
        this.context=context;
        this.currentProject=currentProject;
    }

    public ProjectIpcsInsideAdapter(List<IpcBean> ipcList, TProjectInfoEntity currentProject, Context context, boolean inActivity) {
        this.ipcList=ipcList;
        this.context=context;
        this.currentProject=currentProject;
        this.inActivity=inActivity;
    }

    @NonNull
    @Override
    public ProjectIpcsInsideViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ipc_inside_recycler_item, viewGroup, false);
        return new ProjectIpcsInsideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProjectIpcsInsideViewHolder viewHolder, int i) {
        IpcBean ipc = ipcList.get(i);
        // An entry under an NVR takes the NVR's domain, so the sentinel checks below compare
        // against that value instead of its own.
        if(ipc.getNvrEntity()!=null){
            ipc.setDomain(ipc.getNvrEntity().getDomain());
        }
        // Title rows exist only in activity mode; outside it, a null-id entry falls through to the
        // card branch.
        if (inActivity && ipcList.get(i).getIpcId()==null){
            viewHolder.mapName.setText(ipc.getAreaDisplay());
            // Both containers are set on every bind because holders are reused; a holder bound as
            // a title and later as a card would otherwise show both.
            viewHolder.layoutAllTitle.setVisibility(View.VISIBLE);
            viewHolder.layoutAllList.setVisibility(View.GONE);
        }else {
            // Stored in the bean itself, so the player screen receives the project name through
            // the same object.
            ipc.setProjectName(currentProject.getAbbreviation());
            viewHolder.layoutAllTitle.setVisibility(View.GONE);
            viewHolder.layoutAllList.setVisibility(View.VISIBLE);
            if("000".equals(ipc.getDomain())){
                viewHolder.ipcName.setText("点击查看更多");
                viewHolder.ipcName.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
                viewHolder.ipcImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_more_dot));
                viewHolder.ipcAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, IpcListActivity.class);
                        // The project id is converted with toString, so a project without an id
                        // throws when this row is tapped.
                        intent.putExtra("project_id", currentProject.getProjectId().toString());
                        context.startActivity(intent);

                    }
                });
            }else if ("-1-1".equals(ipc.getDomain())){
                viewHolder.ipcName.setText("无监控");
                viewHolder.ipcName.setTextColor(context.getResources().getColor(R.color.colorBlackAlpha50));
                viewHolder.ipcImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_find_in_page));
                viewHolder.ipcAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtils.showLong("该项目部下无监控");
                    }
                });
            } else {
                viewHolder.ipcName.setText(ipc.getIpcName());
                viewHolder.ipcName.setTextColor(context.getResources().getColor(R.color.colorBlack));
                String ipcType = ipc.getIpcType();
                // Only types "1" and "2" set an icon. Any other type clears the background the
                // reused row may already have.
                switch (ipcType) {
                    case "1":
                        viewHolder.ipcImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ipc_gun));
                        break;
                    case "2":
                        viewHolder.ipcImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ipc_ball));
                        break;
                    default:
                        viewHolder.ipcImage.setBackgroundDrawable(null);
                        break;
                }
                // The listener is replaced on every bind so a recycled card never keeps the
                // previous entry as its click target.
                viewHolder.ipcAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The highlight and the reset to white both run inside this one click
                        // call, around the player start.
                        view.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        // Casts context to Activity, so the adapter must be built with an Activity
                        // context for camera rows.
                        CurrentIpcUtil.toNextPlayerActivity(context,((Activity) context),ipc,ipcList,false);
                        view.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                });
            }
            // Fixed sizes are applied only outside activity mode and are never restored, so a
            // holder resized here keeps those sizes if inActivity is later switched on.
            if(!inActivity) {
                ViewGroup.LayoutParams params = viewHolder.ipcAll.getLayoutParams();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.margin_120);
                viewHolder.ipcAll.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = viewHolder.layoutAll.getLayoutParams();
                params1.width = context.getResources().getDimensionPixelSize(R.dimen.margin_130);
                params1.height = context.getResources().getDimensionPixelSize(R.dimen.margin_120);
                viewHolder.layoutAll.setLayoutParams(params1);
            }
        }

    }

    @Override
    public int getItemCount() {
        int count=0;
        // A null or empty list both yield zero rows, so binding never indexes into a null list.
        if(this.ipcList != null && !this.ipcList.isEmpty()){
            count=this.ipcList.size();
        }
        itemCount=count;
        return itemCount;
    }


    class ProjectIpcsInsideViewHolder extends RecyclerView.ViewHolder{
        public ImageView ipcImage;
        public CardView ipcAll;
        public TextView ipcName;
        public LinearLayout layoutAll;
        public LinearLayout layoutAllList;
        public LinearLayout layoutAllTitle;
        public TextView mapName;
        public ProjectIpcsInsideViewHolder(View itemView) {
            super(itemView);
            ipcImage=itemView.findViewById(R.id.ipc_image);
            ipcAll=itemView.findViewById(R.id.ipc_all);
            ipcName=itemView.findViewById(R.id.ipc_name);
            layoutAll=itemView.findViewById(R.id.layout_all);
            layoutAllList=itemView.findViewById(R.id.layout_all_list);
            layoutAllTitle=itemView.findViewById(R.id.layout_all_title);
            mapName=itemView.findViewById(R.id.item_title);
        }

    }

    public List<IpcBean> getIpcList() {
        return ipcList;
    }

    /**
     * Only the reference changes; the caller must notify the adapter for rows to refresh.
     */
    public void setIpcList(List<IpcBean> ipcList) {
        this.ipcList = ipcList;
    }

    public void setCurrentProject(TProjectInfoEntity currentProject) {
        this.currentProject = currentProject;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws a NullPointerException.
     */
    public void setInActivity(Boolean inActivity) {
        this.inActivity = inActivity;
    }
}
