/*
 * Shows a problem's image thumbnails and opens a swipeable full-screen preview when one is tapped.
 * imageList supplies the thumbnails shown. allImageList is handed to the preview, which starts at
 * the tapped thumbnail's position. Before the preview starts, the problem entity is written as
 * JSON into the "PROBLEM_SHARE" preferences, replacing whatever that store held.
 */
package com.nornelin.module.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.previewlibrary.GPreviewBuilder;

import java.util.List;

public class ProblemImageAdapter extends RecyclerView.Adapter<ProblemImageAdapter.ProblemImageViewHolder> {

    /**
     * The images shown as rows; index i here must match index i in allImageList, because the
     * tapped position becomes the preview's start index.
     */
    private List<ShowedImage> imageList;
    /**
     * The full set passed to the preview screen. It may be longer than imageList, but it must
     * begin with the same images in the same order.
     */
    private List<ShowedImage> allImageList;
    private Context context;
    /**
     * Serialized on each tap, so the stored JSON reflects the entity's state at tap time.
     */
    private TProblemsEntity problemsEntity;
    private int itemCount = 0;

    public ProblemImageAdapter(List<ShowedImage> imageList,List<ShowedImage> allImageList, TProblemsEntity problemsEntity, Context context) {
        this.imageList = imageList;
        this.allImageList = allImageList;
        this.problemsEntity = problemsEntity;
        this.context = context;
    }

    @NonNull
    @Override
    public ProblemImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so this adapter does not need its own inflater
        // field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.problem_image_recycler_item, parent, false);
        return new ProblemImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProblemImageViewHolder holder, int position) {
        holder.setData(imageList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows. The result is also cached in itemCount on each call.
        itemCount = (!this.imageList.isEmpty() && this.imageList != null) ? this.imageList.size() : 0;
        return itemCount;
    }

    class ProblemImageViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView image;

        public ProblemImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        public void setData(ShowedImage entity, int position) {
            GlideUtils.load(context, entity.getUrl(), image);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences share = context.getSharedPreferences("PROBLEM_SHARE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    // Clearing the store first leaves only the "PROBLEMS" key after each tap.
                    editor.clear();
                    editor.putString("PROBLEMS", JSONObject.toJSONString(problemsEntity));
                    // commit() writes synchronously, so the value is stored before the preview
                    // activity is launched.
                    editor.commit();

                    // The context must be an Activity, or the cast throws ClassCastException. The
                    // preview opens at the tapped position with a dot indicator, scaling on,
                    // dragging off, no transition duration and not in full-screen mode.
                    GPreviewBuilder.from((Activity) context).to(ImageShowActivity.class).setUserFragment(ImageShowFragment.class).setData(allImageList).setDrag(false).setIsScale(true).setFullscreen(false).setSingleShowType(false).setCurrentIndex(position).setSingleFling(false).setDuration(0).setType(GPreviewBuilder.IndicatorType.Dot).start();
                }
            });
        }
    }
}
