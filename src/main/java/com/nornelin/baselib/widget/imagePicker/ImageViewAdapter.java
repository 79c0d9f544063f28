/*
 * RecyclerView adapter that shows chosen images as tiles, plus a trailing add tile while there are
 * fewer than selectMax images. The add tile sits at index imageList.size() and is bound to an
 * empty SelectedImage. Its clicks go to the add-pic listener, taps on an image go to the item
 * listener, and delete taps go to the delete listener. That listener is expected to remove the
 * entry from the list the adapter holds. The list is set through setImageList and shared with the
 * caller.
 */
package com.nornelin.baselib.widget.imagePicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.R;
import com.nornelin.baselib.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：upload image adapter
 */
public class ImageViewAdapter extends RecyclerView.Adapter<ImageViewAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Upper bound on images; once the list reaches it, the add tile is hidden.
     */
    private int selectMax = 9;
    protected OnItemClickListener mItemClickListener;
    protected  OnItemDeleteClickListener mItemDeleteClickListener;
    private List<SelectedImage> imageList = new ArrayList<>();
    /**
     * When true, each tile is forced to a 72dp square.
     */
    private boolean smallerLayout = false;
    private View.OnClickListener mAddPicClickListener;

    public ImageViewAdapter(Context context, int selectMax){
        this.context = context;
        this.selectMax = selectMax;
        this.smallerLayout = false;
        mInflater = LayoutInflater.from(context);
    }

    public ImageViewAdapter(Context context, int selectMax, boolean smallerLayout){
        this.context = context;
        this.selectMax = selectMax;
        this.smallerLayout = smallerLayout;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.image_picker_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if(isShowAddItem(position)){
            // The add tile gets placeholder data; setData recognises it by its position, not by
            // its content.
            holder.setData(new SelectedImage("", "",""), position);
        }else {
            holder.setData(imageList.get(position), position);
        }
    }

    /**
     * 设置值
     */
    public void setImageList(List<SelectedImage> imageList){
        // Stores the caller's list reference and sends no change notice, so callers must refresh
        // the view themselves.
        this.imageList = imageList;
    }

    public List<SelectedImage> getImageList(){
        return  imageList;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9 and 4 images this returns 5 items, the fifth being the add tile; with 9
        // images it returns 9 and shows no add tile.
        if(imageList.size()<selectMax){
            return imageList.size() + 1;
        }else{
            return imageList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView image;
        LinearLayout delete;
        RelativeLayout itemLayout;
        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            delete = view.findViewById(R.id.delete);
            itemLayout = view.findViewById(R.id.item_layout);
        }

        public void setData(final SelectedImage selectedImage, final int position){
            if(smallerLayout){
                // New params are built on every bind, replacing whatever params the tile had from
                // its layout file.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(72), ConvertUtils.dp2px(72));
                itemLayout.setLayoutParams(layoutParams);
            }

            if(isShowAddItem(position)) {
                image.setImageDrawable(context.getDrawable(R.drawable.image_add));

                image.setOnClickListener(mAddPicClickListener);
                delete.setVisibility(View.INVISIBLE);
            } else {
                if(StringUtils.isEmpty(selectedImage.getUrl())){
                    image.setImageDrawable(context.getDrawable(R.drawable.image_empty));
                }else{
                    GlideUtils.load(context, selectedImage.getUrl(), image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured when this tile was bound.
                        mItemClickListener.onItemClick(view, position);
                    }
                });
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (position != RecyclerView.NO_POSITION) {
                            // Removal is announced before the delete listener runs, so that
                            // listener must drop the entry from imageList itself for the item
                            // count to match.
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imageList.size());
                            mItemDeleteClickListener.onItemClick(view, selectedImage.getFilePath(), selectedImage.getUrl());
                            // A full list had no add tile: the removal brings it back at the end.
                            if (imageList.size() == selectMax - 1) {
                                notifyItemInserted(imageList.size());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 设置Item添加图片的监听
     */
    public void setOnAddPicClickListener(View.OnClickListener mAddPicClickListener) {
        this.mAddPicClickListener = mAddPicClickListener;
    }

    private boolean isShowAddItem(int position) {
        // True only for the index just past the last image; when the list is full, getItemCount
        // never reaches this index.
        return position == imageList.size();
    }

    /**
     * 设置Item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * 设置Item删除监听
     */
    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener){
        this.mItemDeleteClickListener = listener;
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the removed image's local path and remote URL rather than its position.
     */
    public interface OnItemDeleteClickListener{
        void onItemClick(View view, String filePath, String url);
    }
}
