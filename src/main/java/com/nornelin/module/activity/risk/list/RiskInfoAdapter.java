/*
 * Shows risk records in a RecyclerView, one card per TRiskInfoEntity, and opens the risk's
 * detail-log screen when a card is tapped. The adapter keeps the list the caller passes in:
 * setRiskList replaces its contents and addRiskList appends to it, and both redraw the whole list.
 * Each bind hands one entity to RiskViewHolder.setRiskData, which fills in the project label, type
 * badge, latest-update text, progress and level colour. Whether the project label can appear at
 * all is decided once, from the login user given to the constructor.
 */
package com.nornelin.module.activity.risk.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TRiskInfoEntity;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.activity.risk.detail.RiskDetailLogActivity;

import java.util.List;

public class RiskInfoAdapter extends RecyclerView.Adapter<RiskInfoAdapter.RiskViewHolder> {

    private Context context;
    private SysUserEntity loginUser;
    private List<TRiskInfoEntity> riskInfoList;
    private LayoutInflater layoutInflater;
    /**
     * Computed once in the constructor from loginUser; when true, setRiskData always hides the
     * project label.
     */
    private boolean isProject;

    public RiskInfoAdapter(Context context, List<TRiskInfoEntity> riskInfoList, SysUserEntity loginUser) {
        this.context = context;
        this.riskInfoList = riskInfoList;
        this.loginUser = loginUser;
        this.isProject = AndroidUtil.isProject(loginUser);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RiskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RiskViewHolder(layoutInflater.inflate(R.layout.risk_info_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RiskViewHolder viewHolder, int i) {
        // Keeps this holder out of the recycle pool while it is bound, so its views are not handed
        // to another row; setRiskData still sets every styled field on each bind.
        viewHolder.setIsRecyclable(false);
        viewHolder.setRiskData(riskInfoList.get(i));
    }

    @Override
    public int getItemCount() {
        // A null or empty list both count as zero rows, so the adapter can be built with a null
        // list before data arrives.
        return null != riskInfoList && !riskInfoList.isEmpty() ? riskInfoList.size() : 0;
    }

    /**
     * A null argument is ignored and does not trigger a redraw.
     */
    public void setRiskList(List<TRiskInfoEntity> riskInfoList1) {
        if (null != riskInfoList1) {
            if (null != riskInfoList) {
                // Clears and refills the list object already held, which is the one the caller
                // gave to the constructor or an earlier call, so that caller's list changes too.
                riskInfoList.clear();
                riskInfoList.addAll(riskInfoList1);
            } else {
                // With no list held yet, the argument itself is kept by reference, and later calls
                // change it in place.
                riskInfoList = riskInfoList1;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page of results; like setRiskList it ignores null and redraws every row
     * rather than only the added range.
     */
    public void addRiskList(List<TRiskInfoEntity> riskInfoList1) {
        if (null != riskInfoList1) {
            if (null != riskInfoList) {
                riskInfoList.addAll(riskInfoList1);
            } else {
                riskInfoList = riskInfoList1;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so a row's id shifts when rows are inserted or removed before
        // it.
        return i;
    }

//  ############################  viewholder  ############################

    class RiskViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout riskLayout;
        public ProgressBar riskProgress;
        public TextView riskName;
        public TextView riskType;
        public TextView riskProject;
        public TextView riskTotal;
        public TextView riskPercent;
        public IconView riskLevel;
        public TextView riskLastLogDate;

        public RiskViewHolder(View itemView) {
            super(itemView);
            riskLayout = itemView.findViewById(R.id.risk_layout);
            riskProject = itemView.findViewById(R.id.risk_project);
            riskName = itemView.findViewById(R.id.risk_name);
            riskType = itemView.findViewById(R.id.risk_type);
            riskProgress = itemView.findViewById(R.id.risk_progress);
            riskPercent = itemView.findViewById(R.id.risk_percent);
            riskTotal = itemView.findViewById(R.id.risk_total);
            riskLastLogDate = itemView.findViewById(R.id.risk_last_log_date);
            riskLevel = itemView.findViewById(R.id.risk_level);
        }

        /**
         * Sets every view on the card from one entity and rebinds the click listener, so a holder
         * never shows values left from an earlier bind.
         */
        public void setRiskData(TRiskInfoEntity riskInfo) {
            //设置载体项目名/风险名称
            if (!isProject && riskInfo.getProjectInfo() != null) {
                // The project abbreviation appears only for non-project users and only when the
                // risk carries project info; otherwise the label is set to GONE so it takes no
                // space.
                riskProject.setVisibility(View.VISIBLE);
                riskProject.setText(riskInfo.getProjectInfo().getAbbreviation());
            } else {
                riskProject.setVisibility(View.GONE);
            }
            riskName.setText(riskInfo.getName());
            //设置类型样式
            if (riskInfo.getType().equals("周边环境风险")){
                // Only the surrounding-environment type gets the warning colour and background;
                // every other type value is labelled and styled as the project's own risk.
                riskType.setText("周边环境");
                riskType.setTextColor(context.getResources().getColor(R.color.colorWarningText));
                riskType.setBackground(context.getResources().getDrawable(R.drawable.circle_warning_style));
            }else {
                riskType.setText("工程自身");
                riskType.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
                riskType.setBackground(context.getResources().getDrawable(R.drawable.circle_primary_style));
            }
            //设置最新动态相关
            riskLastLogDate.setText(StringUtils.isEmpty(riskInfo.getLastLogDate()) ? "暂无最新动态" : "更新至 " + riskInfo.getLastLogDate());
            //设置进度数显
            riskTotal.setText(riskInfo.getCurrentTotal() + "/" + riskInfo.getTotal() + riskInfo.getUnit());
            //设置进度条以及百分比
            riskPercent.setText(riskInfo.getProgress()+"%");
            // The same progress value feeds both the percent text and the bar; for example
            // progress 40 shows "40%", and with currentTotal 3, total 10 and unit "m" the total
            // reads "3/10m".
            riskProgress.setProgress(riskInfo.getProgress());
            //设置风险等级样式
            if (riskInfo.getLevel().equals("特级风险")) {
                riskLevel.setTextColor(context.getResources().getColor(R.color.colorDangerText));
            } else if (riskInfo.getLevel().equals("I级风险")) {
                riskLevel.setTextColor(context.getResources().getColor(R.color.colorWarningText));
            } else if (riskInfo.getLevel().equals("II级风险")) {
                riskLevel.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
            } else {
                riskLevel.setTextColor(context.getResources().getColor(R.color.colorInfoText));
            }
            //点击事件
            riskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives only the risk id, under the "riskId" extra, and
                    // is started from the adapter's context.
                    Intent intent = new Intent(context, RiskDetailLogActivity.class);
                    intent.putExtra("riskId", riskInfo.getRiskId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
