/*
 * A RecyclerView adapter that shows each EasyRiskPointUserBo as a row with its job, name and
 * mobile, and opens the phone dialer with that mobile when the row is tapped. The constructor
 * stores the list and the context and builds one LayoutInflater. onCreateViewHolder inflates the
 * row layout. onBindViewHolder takes the item at the position and hands it to the holder's
 * setData, which fills the texts and attaches the click listener.
 */
package com.nornelin.module.activity.riskPoint.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.EasyRiskPointUserBo;
import com.nornelin.module.R;

import java.util.List;

public class RiskPointPersonListAdapter extends RecyclerView.Adapter<RiskPointPersonListAdapter.PointUserViewHolder> {

    /**
     * The adapter reads this list directly for item count and binding, so it must hold one entry
     * per row to show.
     */
    private List<EasyRiskPointUserBo> dataList;
    /**
     * Used both to build the inflater and to start the dialer activity from a row click.
     */
    private Context context;
    private LayoutInflater layoutInflater;

    // 创建ViewHolder
    class PointUserViewHolder extends RecyclerView.ViewHolder {
        private TextView jobText;
        private TextView nameText;
        private LinearLayout wrap;

        public PointUserViewHolder(View view) {
            super(view);
            wrap = (LinearLayout)view.findViewById(R.id.wrap);
            jobText = (TextView)view.findViewById(R.id.job);
            nameText = (TextView)view.findViewById(R.id.name);
        }

        public void setData(EasyRiskPointUserBo userBo, int position) {
            // A full-width colon is appended after the job, so a job "X" is shown as "X：".
            jobText.setText(userBo.getJob() + "：");
            // Name and mobile are joined by one space; a null mobile is rendered as the text
            // "null" by string concatenation.
            nameText.setText(userBo.getName() + " " + userBo.getMobile());
            // A new listener is set on every bind and replaces the previous one when the holder is
            // reused, so a tap dials the user currently bound to this row.
            wrap.setOnClickListener(v -> {
                // The dialer starts only when a mobile is present. ACTION_DIAL only pre-fills the
                // dialer and places no call.
                if (!StringUtils.isEmpty(userBo.getMobile())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + userBo.getMobile());
                    intent.setData(data);
                    context.startActivity(intent);
                }
            });
        }
    }

    public RiskPointPersonListAdapter(List<EasyRiskPointUserBo> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    // 创建新View
    @NonNull
    @Override
    public PointUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建一个View
        View view = layoutInflater.inflate(R.layout.risk_point_person_item, parent,
                false);
        // 创建一个ViewHolder
        PointUserViewHolder viewHolder = new PointUserViewHolder(view);

        return viewHolder;
    }

    // 绑定数据
    @Override
    public void onBindViewHolder(@NonNull PointUserViewHolder holder, int position) {
        EasyRiskPointUserBo userBo = dataList.get(position);
        holder.setIsRecyclable(true); // 复用缓存
        holder.setData(userBo, position);
    }

    // 返回数据总数
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only the reference is swapped and the adapter is not notified, so the caller has to call
     * notifyDataSetChanged before the new rows appear.
     */
    public void setDataList(List<EasyRiskPointUserBo> dataList) {
        this.dataList = dataList;
    }
}
