/*
 * Renders problem cards for a home list: a clickable "@solver" request line, the description, the
 * creation time and a status label coloured by status code. It also shows the creator (prefixed
 * with the project abbreviation outside project mode), the first image as a thumbnail and the last
 * item description. The first row also shows the total count set through setTotalCount. Holders
 * are made non-recyclable on bind, so visibility changes made in setData never need resetting. The
 * list object is kept and mutated in place by the setters, which notify the whole data set.
 */
package com.nornelin.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.module.fragment.NewHomeFragment;

import java.util.Date;
import java.util.List;

public class NewProblemListAdapter extends RecyclerView.Adapter<NewProblemListAdapter.ProblemViewHolder> {

    private LayoutInflater layoutInflater;
    private List<TProblemsEntity> tProblemEntities;
    private Context context;
    /**
     * When true, the creator line omits the project abbreviation prefix.
     */
    private boolean isProject;
    /**
     * The text shown on the first row's count label; it stays "0" until setTotalCount is called.
     */
    private String totalCount = "0";

    public NewProblemListAdapter(List<TProblemsEntity> tProblemsList, Context context, boolean isProject) {
        tProblemEntities = tProblemsList;
        this.context = context;
        this.isProject = isProject;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.problem_recycler_item_new, parent, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder holder, int position) {
        // Only position 0 turns its count label on. Because holders are not recycled, no other row
        // can inherit a visible label.
        if (position == 0) {
            holder.setTotalCountData(this.totalCount);
        }
        TProblemsEntity taskProblem = tProblemEntities.get(position);
        holder.setIsRecyclable(false);
        holder.setData(taskProblem);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        if (!this.tProblemEntities.isEmpty() && this.tProblemEntities != null) {
            return this.tProblemEntities.size();
        }
        return 0;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Clears and refills the same list object instead of swapping references, so a list held from
     * gettProblemEntities stays current. A null argument leaves the contents unchanged but still
     * triggers a full refresh.
     */
    public void settProblemEntities(List<TProblemsEntity> taskProblemsList) {
        if (taskProblemsList != null) {
            tProblemEntities.clear();
            tProblemEntities.addAll(taskProblemsList);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so a caller's edits show up at the next bind.
     */
    public List<TProblemsEntity> gettProblemEntities() {
        return this.tProblemEntities;
    }

    public void addTaskProblems(List<TProblemsEntity> taskProblemsList) {
        tProblemEntities.addAll(taskProblemsList);
        notifyDataSetChanged();
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ProblemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemDesc;
        public LinearLayout cardView;
        public RoundImageView createImage;
        public TextView creator;
        public TextView createTime;
        public TextView statusText;
        public TextView totalCountText;
        public IconView statusIcon;
        public TextView problemDesc;
        public TextView problemTodo;

        public ProblemViewHolder(View itemView) {
            super(itemView);
            itemDesc = itemView.findViewById(R.id.tv_item_desc);
            cardView = itemView.findViewById(R.id.ll_card_view);
            createImage = itemView.findViewById(R.id.civ_create_image);
            creator = itemView.findViewById(R.id.tv_creator);
            createTime = itemView.findViewById(R.id.tv_create_time);
            statusText = itemView.findViewById(R.id.tv_status_text);
            totalCountText = itemView.findViewById(R.id.tv_problem_count);
            statusIcon = itemView.findViewById(R.id.iv_status_icon);
            problemDesc = itemView.findViewById(R.id.problem_desc);
            problemTodo = itemView.findViewById(R.id.problem_todo);
        }

        public void setData(TProblemsEntity taskProblem) {
            String str1 = "请@" + taskProblem.getProblemSolverDisplay();
            String str3 = str1 + "%% " + taskProblem.getProblemRequire();

            // The "%%" marker ends the clickable solver name and is removed from the shown text
            int start = str3.split("@")[0].length();
            int end = str3.split("%%")[0].length();

            SpannableString spannableString = new SpannableString(str3.replace("%%", ""));
            spannableString.setSpan(new NewHomeFragment.Clickable(null, context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            problemTodo.setText(spannableString);

            problemDesc.setText(taskProblem.getProblemDesc());
            createTime.setText(taskProblem.getCreateTimeStr());
            // Comparing String.valueOf(status) matches the codes "1", "-1" and "0" without
            // depending on the getter's exact type.
            if ("1".equals(String.valueOf(taskProblem.getStatus()))) {
                statusText.setText("待复核");
                statusIcon.setTextColor(context.getResources().getColor(R.color.colorProblemYellow));
            } else if ("-1".equals(String.valueOf(taskProblem.getStatus()))) {

                statusIcon.setTextColor(context.getResources().getColor(R.color.colorProblemRed));
                // A status of -1 shows "已超期" once the current time is past the expire time, and
                // "待整改" otherwise. Both cases use the red colour.
                if (new Date().compareTo(taskProblem.getExpireTime()) > 0) {
                    statusText.setText("已超期");
                } else {
                    statusText.setText("待整改");
                }
            } else if ("0".equals(String.valueOf(taskProblem.getStatus()))) {
                statusText.setText("已解决");
                statusIcon.setTextColor(context.getResources().getColor(R.color.colorProblemGreen));
            } else {
                // Any other status hides both the label and the icon. These views are never shown
                // again because the holder is not reused.
                statusText.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            }

            // The prefix is added only outside project mode and only when the project and its
            // abbreviation are present, giving, for example, "ABC - creator".
            if (!isProject && taskProblem.getProjectInfoEntity() != null && !StringUtils.isEmpty(taskProblem.getProjectInfoEntity().getAbbreviation())) {
                String creatorStr = taskProblem.getProjectInfoEntity().getAbbreviation() + " - " + taskProblem.getProblemCreatorDisplay();
                creator.setText(creatorStr);
            } else {
                creator.setText(taskProblem.getProblemCreatorDisplay());
            }

            String problemImages = taskProblem.getImages();
            if (!StringUtils.isEmpty(problemImages)) {
                // Images come as one pipe-separated string, and only the first is loaded. For
                // "a.jpg|b.jpg", a.jpg becomes the thumbnail. When the string is empty, nothing is
                // loaded.
                String[] imageArr = problemImages.split("\\|");
                GlideUtils.load(context, imageArr[0], createImage);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when CommonUtils.clickCheck() returns true.
                    boolean isFast = CommonUtils.clickCheck();
                    if (isFast) {
                        Intent intent = new Intent(context, ProblemDetailCommentActivity.class);
                        intent.putExtra("problem_id", taskProblem.getId());
                        context.startActivity(intent);
                    }

                }
            });

            if (!StringUtils.isEmpty(taskProblem.getItemsDesc())) {
                // Shows the last pipe-separated segment, so "A|B|C" shows "C". Because
                // String.split drops trailing empty strings, "A|B|" shows "B".
                String[] itemsDescArray = taskProblem.getItemsDesc().split("\\|");
                if (itemsDescArray != null && itemsDescArray.length > 0) {
                    itemDesc.setText(itemsDescArray[itemsDescArray.length-1]);
                    itemDesc.setVisibility(View.VISIBLE);
                }
            }
        }

        public void setTotalCountData(String totalCount) {
            totalCountText.setVisibility(View.VISIBLE);
            // For example, a total of "12" is shown as "12 个隐患".
            totalCountText.setText(totalCount+" 个隐患");
        }
    }
}
