/*
 * Shows duty-plan entries as rows, each with a name, an optional marker icon and a round avatar.
 * For entries that carry a telephone number, tapping the row opens a small dialog showing the
 * number, and its button hands the number to the phone dialer. Holders are marked non-recyclable
 * both when created and when bound. Each row therefore keeps the view state it was first given,
 * and the one-way settings in setData never need undoing.
 */
package com.nornelin.module.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TDutyPlanEntity;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DutyAdapter extends RecyclerView.Adapter<DutyAdapter.DutyViewHolder> {

    /**
     * The adapter keeps the caller's list by reference and exposes no setter, so any change to the
     * list must be made by the owner and followed by a notify call.
     */
    private List<TDutyPlanEntity> list;
    private LayoutInflater layoutInflater;
    Context context;

    public DutyAdapter(List<TDutyPlanEntity> list, Context context) {
        this.list = list;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public DutyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycle_duty_item, parent, false);
        DutyViewHolder viewHolder = new DutyViewHolder(view);
        // Non-recyclable holders are discarded rather than pooled when they scroll off. The icon,
        // which is only ever switched on, therefore never leaks into a row of another type.
        viewHolder.setIsRecyclable(false);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DutyViewHolder holder, int position) {
        TDutyPlanEntity taskProblem = list.get(position);
        // This repeats the flag so that a holder bound again while still attached also stays out
        // of the pool.
        holder.setIsRecyclable(false);
        holder.setData(taskProblem);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class DutyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public IconView icon;
        public CircleImageView image;
        public LinearLayout layout_2;

        public DutyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            image = itemView.findViewById(R.id.image);
            layout_2 = itemView.findViewById(R.id.layout);
        }

        public void setData(TDutyPlanEntity taskProblem) {
            name.setText(taskProblem.getDutyName());
            // The icon is shown only for the "微消备勤" duty type. It is never hidden again, which
            // relies on the holder not being reused.
            if ("微消备勤".equals(taskProblem.getDutyType())) {
                icon.setVisibility(View.VISIBLE);
            }
            // Falls back to the bundled logo_maps drawable when the avatar URL is empty or is the
            // literal text "null" in any letter case. Otherwise GlideUtils loads the URL.
            if (StringUtils.isEmpty(taskProblem.getHeaderImage()) || "null".equalsIgnoreCase(taskProblem.getHeaderImage())) {
                image.setImageDrawable(context.getResources().getDrawable(R.drawable.logo_maps));
            } else {
                GlideUtils.load(context, taskProblem.getHeaderImage(), image);
            }

            // Only rows with a non-empty number get a click listener, so rows without one do
            // nothing when tapped.
            if (!StringUtils.isEmpty(taskProblem.getTelephoneNo())) {
                layout_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog is built on every tap, and its views come from
                        // dialog_custom_call.
                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_custom_call);
                        dialog.setCancelable(true);
                        // Starts from a copy of the dialog window's own attributes so that only
                        // width and height change to wrap-content.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        TextView phone = dialog.findViewById(R.id.text_phone);
                        phone.setText("电话：" + taskProblem.getTelephoneNo());
                        TextView title = dialog.findViewById(R.id.text_title);
                        title.setText("拨打电话");

                        AppCompatButton call = dialog.findViewById(R.id.btn_call);

                        call.setOnClickListener(view -> {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + taskProblem.getTelephoneNo()));
                            context.startActivity(intent);
                            dialog.dismiss();

                        });

                        dialog.show();
                        // The copied attributes are applied after show(), once the dialog window
                        // is on screen, so that the wrap-content size takes effect.
                        dialog.getWindow().setAttributes(lp);
                    }

                });
            }
        }
    }
}
