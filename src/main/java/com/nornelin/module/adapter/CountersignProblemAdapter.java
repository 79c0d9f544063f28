/*
 * Lists the problems attached to a countersign record, showing each problem's description and
 * formatted creation time. Tapping a row opens ProblemDetailCommentActivity for that problem. The
 * adapter hides the divider line on the last row by comparing the bound position with the current
 * size of dataList. setDataList only replaces the reference, so the owner must notify the adapter
 * afterwards.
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

import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;

import java.util.List;

public class CountersignProblemAdapter extends RecyclerView.Adapter<CountersignProblemAdapter.CountersignProblemViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Read live by getItemCount, by onBindViewHolder and by the last-row check in the holder, so
     * all three must see the same list.
     */
    private List<TProblemsEntity> dataList;
    private Context context;

    public CountersignProblemAdapter(List<TProblemsEntity> list, Context context) {
        this.dataList = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public CountersignProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.sign_problem_list_item, parent, false);
        return new CountersignProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountersignProblemViewHolder holder, int position) {
        TProblemsEntity entity = dataList.get(position);
        holder.setIsRecyclable(true);
        // The position is passed through only so the holder can tell whether it is binding the
        // final row.
        holder.setData(entity, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Does not notify RecyclerView, so the owner must call notifyDataSetChanged after swapping
     * lists.
     */
    public void setDataList(List<TProblemsEntity> list) {
        this.dataList = list;
    }


    class CountersignProblemViewHolder extends RecyclerView.ViewHolder {
        private TextView problemDesc;
        private TextView createTime;
        private LinearLayout problemLayout;
        private View bottomLine;

        public CountersignProblemViewHolder(@NonNull View itemView) {
            super(itemView);
            problemDesc = itemView.findViewById(R.id.problem_desc);
            createTime = itemView.findViewById(R.id.create_time);
            problemLayout = itemView.findViewById(R.id.problem_layout);

            bottomLine = itemView.findViewById(R.id.bottom_line);

        }

        public void setData(TProblemsEntity problem, int position) {
            problemDesc.setText(problem.getProblemDesc());
            createTime.setText(DateUtils.format(problem.getCreateTime()));

            problemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProblemDetailCommentActivity.class);
                    // The problem id goes to the detail screen under the "problem_id" extra.
                    intent.putExtra("problem_id", problem.getId());
                    context.startActivity(intent);
                }
            });

            // The last item has no divider below it
            if(position == dataList.size() - 1) {
                // With 4 items, only position 3 hides the line, because 3 equals size minus 1.
                bottomLine.setVisibility(View.GONE);
            } else {
                // The divider must be reset to VISIBLE because a holder that once showed the last
                // row can be reused for an earlier position. When rows are appended without
                // rebinding, the former last row keeps its hidden line until it is bound again.
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
