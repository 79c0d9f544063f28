/*
 * Renders the status history of one problem as a RecyclerView of problem_status_item rows. Each
 * row is bound with the TProblemsEntity held by the adapter plus the TProblemsStatusEntity at its
 * position. setData fills in the names, description and time, and shows a recheck line for status
 * "1". Status images appear either as one thumbnail that opens a preview or, when there are
 * several, as a three-column grid driven by ProblemImageAdapter. getImageArray and getImageList
 * turn the "|"-separated image string into the ShowedImage list used by both paths, and taps on
 * the creator open a UserInfoDialog when a user id is known.
 */
package com.nornelin.module.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.bean.TProblemsStatusEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.widget.UserInfoDialog;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class ProblemStatusAdapter extends RecyclerView.Adapter<ProblemStatusAdapter.ProblemStatusViewHolder> {
    class ProblemStatusViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutProblemStatus;
        private CircleImageView creatorImage;
        private TextView creatorName;
        private TextView replayName;
        private LinearLayout recheckLayout;
        private TextView checkerName;
        private TextView statusDesc;
        private RoundImageView statusImage;
        private RecyclerView statusImageRecycler;
        private TextView createTime;

        public ProblemStatusViewHolder(View view) {
            super(view);
            this.layoutProblemStatus = view.findViewById(R.id.layout_problem_status);
            this.creatorImage = view.findViewById(R.id.creator_image);
            this.creatorName = view.findViewById(R.id.creator_name);
            this.replayName = view.findViewById(R.id.replay_name);
            this.recheckLayout = view.findViewById(R.id.recheck_layout);
            this.checkerName = view.findViewById(R.id.checker_name);
            this.statusDesc = view.findViewById(R.id.status_desc);
            this.statusImage = view.findViewById(R.id.status_image);
            this.statusImageRecycler = view.findViewById(R.id.problem_status_image_list);
            this.createTime = view.findViewById(R.id.create_time);
        }

        /**
         * Each branch below sets visibility both ways, because holders are reused and would
         * otherwise keep views shown or hidden by an earlier row.
         */
        public void setData(final TProblemsEntity problems, final TProblemsStatusEntity status, final int position) {
            // Only status "1" shows the recheck line, and it names the problem's checker rather
            // than anyone on the status entry.
            if("1".equals(status.getStatus())){
                this.checkerName.setText("@" + problems.getProblemCheckerDisplay());
                this.recheckLayout.setVisibility(View.VISIBLE);
            }else{
                this.recheckLayout.setVisibility(View.GONE);
            }

            this.creatorName.setText(status.getCreatorDisplay());
            this.replayName.setText("@" + status.getFallbackUserName());
            this.statusDesc.setText(status.getStatusDesc());

            this.createTime.setText(status.getCreateTimeStr());


            // Falls back to the logo_maps drawable when there is no user entity or header image.
            if(status.getSysUserEntity() != null && !StringUtils.isEmpty(status.getSysUserEntity().getHeaderImage())){
                GlideUtils.load(context, status.getSysUserEntity().getHeaderImage(), this.creatorImage);
            }else{
                this.creatorImage.setImageDrawable(context.getDrawable(R.drawable.logo_maps));
            }

            // With no image string, both image views are hidden.
            if(StringUtils.isEmpty(status.getStatusImages())){
                this.statusImage.setVisibility(View.GONE);
                this.statusImageRecycler.setVisibility(View.GONE);
            }else{
                final String[] imagesUrls = getImageArray(status.getStatusImages());
                // The status must be a numeric string here because Integer.valueOf parses it, and
                // the resulting number is stored on every ShowedImage.
                final List<ShowedImage> statusImagesList = getImageList(imagesUrls, Integer.valueOf(status.getStatus()));

                // One image uses the single thumbnail view, and two or more use the grid. Example:
                // "a|b|c" gives three entries, shown as a 3-column grid of one row.
                if(statusImagesList.size() > 0) {
                    if (statusImagesList.size() == 1) {
                        this.statusImage.setVisibility(View.VISIBLE);
                        this.statusImageRecycler.setVisibility(View.GONE);
                        GlideUtils.load(context, imagesUrls[0], this.statusImage);
                        this.statusImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 保存传递数据
                                SharedPreferences share = context.getSharedPreferences("PROBLEM_SHARE", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = share.edit();
                                // The preferences are cleared first, so only the current problem's
                                // JSON remains under "PROBLEMS". commit writes synchronously, so
                                // the data is stored before the preview screen is started.
                                editor.clear();
                                editor.putString("PROBLEMS", JSONObject.toJSONString(problems));
                                editor.commit();
                                // Opens the preview at index 0 of the one-item list, with scaling
                                // on, dragging off, no full screen and a dot indicator.
                                GPreviewBuilder.from(ActivityUtils.getActivityByContext(context))
                                        .to(ImageShowActivity.class)
                                        .setUserFragment(ImageShowFragment.class)
                                        .setData(statusImagesList)
                                        .setDrag(false)
                                        .setIsScale(true)
                                        .setFullscreen(false)
                                        .setSingleShowType(false)
                                        .setCurrentIndex(0)
                                        .setDuration(0)
                                        .setType(GPreviewBuilder.IndicatorType.Dot)
                                        .start();
                            }
                        });
                    } else {
                        this.statusImage.setVisibility(View.GONE);
                        this.statusImageRecycler.setVisibility(View.VISIBLE);
                        // The grid adapter receives the same list twice, together with the
                        // adapter's problemsInfo, and a new grid adapter is built on every bind.
                        ProblemImageAdapter problemImageAdapter = new ProblemImageAdapter(statusImagesList, statusImagesList, problemsInfo, context);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
                        this.statusImageRecycler.setLayoutManager(gridLayoutManager);
                        this.statusImageRecycler.setAdapter(problemImageAdapter);
                        // Nested scrolling is turned off so the grid moves with the outer list
                        // instead of scrolling by itself.
                        this.statusImageRecycler.setNestedScrollingEnabled(false);
                    }
                }
            }

            // Tapping the name or the avatar opens the user dialog. With no user entity, null is
            // passed and showCallDialog does nothing.
            this.creatorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(status.getSysUserEntity() != null ? status.getSysUserEntity().getUserId() : null);
                }
            });

            this.creatorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallDialog(status.getSysUserEntity() != null ? status.getSysUserEntity().getUserId() : null);
                }
            });
        }
    }

    /**
     * One problem shared by all rows; only dataList varies by position.
     */
    private TProblemsEntity problemsInfo;
    private List<TProblemsStatusEntity> dataList;
    private Context context;
    private LayoutInflater layoutInflater;

    public ProblemStatusAdapter(TProblemsEntity problemsInfo, List<TProblemsStatusEntity> dataList, Context context) {
        this.problemsInfo = problemsInfo;
        this.dataList = dataList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ProblemStatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.problem_status_item, parent, false);
        return new ProblemStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemStatusViewHolder holder, int position) {
        TProblemsStatusEntity statusEntity = dataList.get(position);
        holder.setIsRecyclable(true);
        holder.setData(problemsInfo, statusEntity, position);
    }

    @Override
    public int getItemCount() {
        // dataList must not be null, since it is used here without a check.
        return dataList.size();
    }

    /**
     * Swaps the reference without notifying, so the caller must call a notify method afterwards
     * for the change to show.
     */
    public void setDataList(List<TProblemsStatusEntity> dataList) {
        this.dataList = dataList;
    }

    private void showCallDialog(Long userId) {

        if (userId != null) {
            UserInfoDialog userInfoDialog = new UserInfoDialog(context, userId);
            userInfoDialog.show();
        }
    }

    /**
     * Splits a "|"-separated image string into its URLs.
     */
    private String[] getImageArray(String imageArrays){
        String[] strArray = new String[]{};
        if(!StringUtils.isEmpty(imageArrays)){
            // A string that starts with "|" is kept whole, because indexOf then returns 0.
            // Example: "a.jpg|b.jpg" gives two URLs, "a.jpg" gives one, and an empty or null input
            // gives an empty array.
            if(imageArrays.indexOf("|") > 0){
                strArray = imageArrays.split("\\|");
            }else{
                strArray = new String[]{imageArrays};
            }
        }
        return strArray;
    }

    /**
     * Wraps each image URL into a ShowedImage for the preview.
     */
    private List<ShowedImage> getImageList(String[] imageArrays, int status){
        List<ShowedImage> showedImageList = new ArrayList<>();
        if(imageArrays != null && imageArrays.length > 0){
            // One Rect instance is passed to every ShowedImage, so all entries refer to the same
            // object.
            Rect rect = new Rect();
            for (int i = 0; i < imageArrays.length; i++) {
                ShowedImage showedImage = new ShowedImage(imageArrays[i], status, rect);
                showedImageList.add(showedImage);
            }
        }
        return showedImageList;
    }
}
