package com.nornelin.module.pictureSelector.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only image grid (bulletin attachments, risk plan and progress photos). Shows the thumbnail
 * of each ShowedImage and reports taps through OnItemClickListener; the caller opens the preview.
 */
public class GridImageShowAdapter extends RecyclerView.Adapter<GridImageShowAdapter.ViewHolder> {

    private final Context context;
    private List<ShowedImage> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public GridImageShowAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ShowedImage> list) {
        this.list = list == null ? new ArrayList<ShowedImage>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.problem_image_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        GlideUtils.load(context, list.get(position).getUrl(), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
