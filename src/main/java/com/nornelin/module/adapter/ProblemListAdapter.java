/*
 * Shows a list of problem records in a RecyclerView, with one inflated problem_recycler_item row
 * per TProblemsEntity. onCreateViewHolder inflates the row, and onBindViewHolder passes the entity
 * at that position to the holder's setData. setData fills in the texts, the status icon, the
 * creator avatar and the first image, and makes taps open ProblemDetailCommentActivity with the
 * problem id. The holder is an inner class, so it uses the adapter's context field for resources,
 * Glide loads and starting activities. The list given to the constructor is kept, and
 * settProblemEntities and addTaskProblems change that same list in place.
 */
package com.nornelin.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.module.R;
import com.nornelin.module.activity.problem.detail.ProblemDetailCommentActivity;
import com.nornelin.module.fragment.NewHomeFragment;

import java.util.List;

public class ProblemListAdapter extends RecyclerView.Adapter<ProblemListAdapter.ProblemViewHolder> {
    private static final String TAG = "createImage";

    class ProblemViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView creatorImage;
        public TextView creator;
        public CircleImageView status;
        public TextView createTime;
        public TextView areaWork;
        public TextView problemDesc;
        public RoundImageView createImage;
        public LinearLayout cardView;

        public ProblemViewHolder(View view) {
            super(view);
            creatorImage = view.findViewById(R.id.creatorImage);
            creator = view.findViewById(R.id.creator);
            status = view.findViewById(R.id.status);
            createTime = view.findViewById(R.id.createTime);
            areaWork = view.findViewById(R.id.area_work);
            problemDesc = view.findViewById(R.id.problem_desc);
            createImage = view.findViewById(R.id.create_image);
            cardView = view.findViewById(R.id.card_view);
        }

        /**
         * Every view is set on each call, because holders are reused for other rows and would
         * otherwise keep the previous problem's state.
         */
        public void setData(final TProblemsEntity taskProblem) {
            // Builds "desc，请@solver%% require". The "%%" marker only records where the solver name
            // ends and is removed before display.
            String atStr = taskProblem.getProblemDesc() + "，请@" + taskProblem.getProblemSolverDisplay() + "%% " + taskProblem.getProblemRequire();

            if(taskProblem.getProjectInfoEntity() != null){
                atStr = atStr + "-" + taskProblem.getProjectInfoEntity().getProjectName();
            }

            // Both indices come from the first "@" and the first "%%" in the whole string.
            // Example: desc "A", solver "Bob" and require "fix" give "A，请@Bob%% fix", so
            // startIndex is 3 and endIndex is 7. Because "%%" lies after endIndex, removing it
            // leaves "A，请@Bob fix", where the span 3..7 still covers "@Bob".
            int startIndex = atStr.split("@")[0].length();
            int endIndex = atStr.split("%%")[0].length();
            SpannableString spannableString = new SpannableString(atStr.replace("%%", ""));
            spannableString.setSpan(new NewHomeFragment.Clickable(null, context), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            problemDesc.setText(spannableString);
            // Without LinkMovementMethod the clickable span would not receive taps.
            problemDesc.setMovementMethod(LinkMovementMethod.getInstance());
            areaWork.setText(taskProblem.getAreaDisplay() + (StringUtils.isEmpty(taskProblem.getLaborTeamDisplay()) ? "" : "," + taskProblem.getLaborTeamDisplay()));
            createTime.setText(taskProblem.getCreateTimeStr());

            // The card and the description both open the detail screen, and only when
            // CommonUtils.clickCheck() returns true.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.clickCheck()){
                        Intent intent = new Intent(context, ProblemDetailCommentActivity.class);
                        intent.putExtra("problem_id", taskProblem.getId());
                        context.startActivity(intent);
                    }
                }
            });

            // The description needs its own listener because, once a movement method is set, the
            // TextView handles touches itself instead of passing them to the card.
            problemDesc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.clickCheck()){
                        Intent intent = new Intent(context, ProblemDetailCommentActivity.class);
                        intent.putExtra("problem_id", taskProblem.getId());
                        context.startActivity(intent);
                    }
                }
            });

            // 设置问题状态
            status.setVisibility(View.VISIBLE);
            // Visibility is reset to VISIBLE first because a reused holder may have been hidden by
            // an earlier bind. String.valueOf lets the comparison work whatever type getStatus
            // returns. "1", "-1" and "0" each get an icon, and any other value hides the view.
            if("1".equals(String.valueOf(taskProblem.getStatus()))){
                status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_search_grey));
            }else if("-1".equals(String.valueOf(taskProblem.getStatus()))){
                status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_spanner_grey));
            }else if("0".equals(String.valueOf(taskProblem.getStatus()))){
                status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_done_grey));
            }else{
                status.setVisibility(View.GONE);
            }

            // 展示新发布问题的缩略图
            String imageUrlList = taskProblem.getImages();
            // Without a creator user or header image, the logo_maps drawable is loaded, so no
            // avatar from a reused row remains.
            if(taskProblem.getProblemCreatorUser() != null && !StringUtils.isEmpty(taskProblem.getProblemCreatorUser().getHeaderImage())){
                GlideUtils.load(context, taskProblem.getProblemCreatorUser().getHeaderImage(), creatorImage);
            }else{
                Glide.with(context).load(R.drawable.logo_maps).into(creatorImage);
            }
            creator.setText(taskProblem.getProblemCreatorDisplay());
            if(!StringUtils.isEmpty(imageUrlList)){
                // The pipe is escaped because split takes a regex. Only the first image is shown,
                // and with no images createImage is cleared.
                String[] imageArr = imageUrlList.split("\\|");
                GlideUtils.load(context, imageArr[0], createImage);
            }else{
                Glide.with(context).load((String) null).into(createImage);
            }
        }
    }

    /**
     * Shared with the inner holder for inflating, Glide requests and starting the detail activity.
     */
    private Context context;
    private LayoutInflater layoutInflater;

    private List<TProblemsEntity> tProblemEntities;

    public ProblemListAdapter(List<TProblemsEntity> tProblemEntities, Context context) {
        this.tProblemEntities = tProblemEntities;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProblemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.problem_recycler_item, viewGroup, false);
        return new ProblemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemViewHolder problemViewHolder, int i) {
        TProblemsEntity problemsInfo = tProblemEntities.get(i);
        problemViewHolder.setIsRecyclable(true);
        problemViewHolder.setData(problemsInfo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be shown before any data exists.
        if (tProblemEntities == null || tProblemEntities.isEmpty()) {
            return 0;
        }
        return tProblemEntities.size();
    }

    public List<TProblemsEntity> gettProblemEntities() {
        return tProblemEntities;
    }

    /**
     * Replaces the contents of the existing list rather than the reference, so the caller's list
     * sees the change. A null argument leaves the data as it is but still refreshes the view.
     */
    public void settProblemEntities(List<TProblemsEntity> tProblemEntities) {
        if(tProblemEntities != null){
            this.tProblemEntities.clear();
            this.tProblemEntities.addAll(tProblemEntities);
        }
        notifyDataSetChanged();
    }

    public void addTaskProblems(List<TProblemsEntity> problemEntities){
        tProblemEntities.addAll(problemEntities);
        notifyDataSetChanged();
    }

    /**
     * Ids equal positions, so an item's id changes whenever entries before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
