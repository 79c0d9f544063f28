/*
 * Backs a list of preset points, with one row per preset labelled by its index. Each row's button
 * reports its position to a registered listener. Rows are recycled through a holder kept in the
 * view's tag.
 */
package com.nornelin.module.activity.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelin.module.R;
import com.nornelin.module.model.TIpcPresetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 预置点列表
 */
public class PresetItemsAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which is read directly.
     */
    private List<TIpcPresetEntity> mList = new ArrayList<>();
    private Context mContext;
    private onItemClickListener onItemClickListener;


    public PresetItemsAdapter(Context context, List<TIpcPresetEntity> list){
        super();
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout and caches its children in a holder stored as the tag,
        // while a recycled row reuses that holder.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.preset_list_item, null);
            holder.mTextView = convertView.findViewById(R.id.item_tv);
            holder.mButton = convertView.findViewById(R.id.item_btn);
            holder.itemLL = convertView.findViewById(R.id.item_ll);
            holder.noItemLL = convertView.findViewById(R.id.no_items_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Preset text plus index, e.g. index 3 gives "预置点3".
        holder.mTextView.setText("预置点" + mList.get(position).getInx());

        // A new handler is set on every bind, so a recycled button reports its current position.
        // The listener must be registered before a tap.
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)  {
                onItemClickListener.onSetClick(position);
            }
        });

        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
        ImageButton mButton;
        LinearLayout itemLL;
        LinearLayout noItemLL;
    }

    public interface onItemClickListener{
        void onSetClick(final int position);
    }

    public void setOnItemSetClickListener(onItemClickListener listener){
        this.onItemClickListener = listener;
    }

}
