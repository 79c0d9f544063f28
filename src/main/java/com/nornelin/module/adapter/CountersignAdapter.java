/*
 * Binds countersign records to RecyclerView rows: each row shows the record's name, its signed and
 * unsigned counts, its formatted creation time and its creator. Tapping a row opens
 * CountersignDetailActivity with the record's id. The adapter reads dataList by position on every
 * call, so setDataList and addDataList change what is shown only after the owner calls a notify
 * method.
 */
package com.nornelin.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.CountersignDetailActivity;
import com.nornelin.module.model.TProblemCountersignEntity;

import java.util.List;

public class CountersignAdapter extends RecyclerView.Adapter<CountersignAdapter.CountersignViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Held by reference rather than copied, so addDataList appends into the very list the caller
     * passed in.
     */
    private List<TProblemCountersignEntity> dataList;
    private Context context;

    public CountersignAdapter(List<TProblemCountersignEntity> list, Context context) {
        this.dataList = list;
        this.context =context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public CountersignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = layoutInflater.inflate(R.layout.sign_list_item, parent, false);
        return new CountersignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountersignViewHolder holder, int position) {
        TProblemCountersignEntity entity = dataList.get(position);
        holder.setIsRecyclable(true);
        holder.setData(entity);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * afterwards or the row count and the bound data can disagree.
     */
    public void setDataList(List<TProblemCountersignEntity> list) {
        this.dataList = list;
    }

    /**
     * Does not notify either, so the new rows appear only after the caller signals the inserted
     * range or the whole set.
     */
    public void addDataList(List<TProblemCountersignEntity> list) {
        this.dataList.addAll(list);
    }

    class CountersignViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView currentStatusText;
        private TextView creator;
        private TextView createTime;
        private LinearLayout wrapLayout;

        public CountersignViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            currentStatusText = itemView.findViewById(R.id.current_status_text);
            creator = itemView.findViewById(R.id.creator);
            createTime = itemView.findViewById(R.id.create_time);
            wrapLayout = itemView.findViewById(R.id.wrap_layout);

        }

        public void setData(TProblemCountersignEntity entity) {
            name.setText(entity.getName());
            // Builds the status text from both counts; for example, 3 signed and 2 unsigned gives
            // "3人已签 / 2人未签".
            currentStatusText.setText(entity.getSignatureNum() + "人已签 / " + entity.getUnSignatureNum() + "人未签");
            createTime.setText(DateUtils.format(entity.getCreateTime()));
            creator.setText(entity.getCreatorUserName());

            // The listener is replaced on every bind, so a reused row always opens the record it
            // currently shows.
            wrapLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CountersignDetailActivity.class);
                    // The detail screen receives the record id under the "sign_id" extra.
                    intent.putExtra("sign_id", entity.getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
