/*
 * Shows one risk's log entries as a vertical timeline in a RecyclerView, with one row per
 * TRiskLogEntity taken from the list handed to the constructor or to setRiskList.
 * RiskViewHolder.setRiskData fills each row with its date, amount, percent, remark and creator,
 * then adds one thumbnail per image URL through makeLogImageView. getImageArray splits the
 * entity's comma-separated image string into URLs. Tapping a thumbnail goes to the
 * OnItemClickListener, so setOnItemClickListener must be called before any thumbnail is tapped.
 * Tapping the creator line opens a UserInfoDialog for that user.
 */
package com.nornelin.module.activity.risk.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.CircleImageView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.TRiskLogEntity;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.module.R;
import com.nornelin.module.widget.UserInfoDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RiskLogAdapter extends RecyclerView.Adapter<RiskLogAdapter.RiskViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<TRiskLogEntity> riskLogList;
    private OnItemClickListener mItemClickListener;
    /**
     * Thumbnail size (56dp) and right margin (6dp), converted to pixels once in the constructor
     * and reused by every thumbnail that makeLogImageView builds.
     */
    private int px56 = 0;
    private int px6 = 0;

    public RiskLogAdapter(Context context, List<TRiskLogEntity> riskLogList) {
        this.context = context;
        this.riskLogList = riskLogList;
        this.layoutInflater = LayoutInflater.from(context);
        px56 = ConvertUtils.dp2px(56);
        px6 = ConvertUtils.dp2px(6);
    }

    @NonNull
    @Override
    public RiskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RiskViewHolder(layoutInflater.inflate(R.layout.risk_log_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RiskViewHolder holder, final int position) {
        // setRiskData only appends thumbnails to logImageItems and never removes any, so a
        // recycled holder would still show the images of the row it held before.
        holder.setIsRecyclable(false);
        // The first and last flags decide how the timeline point and connector lines are drawn;
        // for a list of 3, position 0 is first, position 2 is last and position 1 is neither.
        holder.setRiskData(riskLogList.get(position), position == 0, position == riskLogList.size() -1);
    }

    @Override
    public int getItemCount() {
        return riskLogList.isEmpty() ? 0 : (riskLogList != null ? riskLogList.size(): 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * A null argument is ignored and nothing is redrawn; any other list leads to a full
     * notifyDataSetChanged.
     */
    public void setRiskList(List<TRiskLogEntity> riskLogList) {

        if (riskLogList != null) {
            // When a different list is passed, its items are copied into the list the adapter
            // already holds (clear, then addAll), so the list object given to the constructor is
            // changed in place. When the same instance is passed, or the adapter has no list yet,
            // the reference is simply kept.
            if (this.riskLogList != null && this.riskLogList != riskLogList) {
                this.riskLogList.clear();
                this.riskLogList.addAll(riskLogList);
            } else {
                this.riskLogList = riskLogList;
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Gets the tapped thumbnail view, every image URL of that row, and the URL that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, List<String> imgList, String imgUrl);
    }

    class RiskViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView logPoint;
        public LinearLayout logLineStart;
        public LinearLayout logLineEnd;
        public TextView logDate;
        public TextView logCurrentTotal;
        public TextView logCurrentPercent;
        public TextView logRemark;
        public TextView logCreate;
        public LinearLayout logImageLayout;
        public LinearLayout logImageItems;

        public RiskViewHolder(View itemView) {
            super(itemView);
            logPoint = itemView.findViewById(R.id.log_point);
            logLineStart = itemView.findViewById(R.id.log_line_start);
            logLineEnd = itemView.findViewById(R.id.log_line_end);
            logDate = itemView.findViewById(R.id.log_date);
            logCurrentTotal = itemView.findViewById(R.id.log_current_total);
            logCurrentPercent = itemView.findViewById(R.id.log_current_percent);
            logRemark = itemView.findViewById(R.id.log_remark);
            logCreate = itemView.findViewById(R.id.log_create);
            logImageLayout = itemView.findViewById(R.id.log_image_layout);
            logImageItems = itemView.findViewById(R.id.log_image_items);
        }

        /**
         * Each row is drawn as a timeline: a coloured point, a line above it and a line below it,
         * then the entry's text fields and its thumbnails.
         */
        @SuppressLint("ResourceType")
        public void setRiskData(final TRiskLogEntity log, boolean isFirst, boolean isLast) {
            if (isFirst) {
                // The first entry gets the success colour and the others get the info colour; a
                // colour resource is loaded here as the drawable.
                logPoint.setImageDrawable(context.getResources().getDrawable(R.color.colorSuccessText));
                // INVISIBLE keeps the upper line's space in the layout, so the first point lines
                // up with the points below it. The last row uses GONE instead, which removes the
                // lower line's space.
                logLineStart.setVisibility(View.INVISIBLE);
            } else {
                logPoint.setImageDrawable(context.getResources().getDrawable(R.color.colorInfoText));
                logLineStart.setVisibility(View.VISIBLE);
            }

            if (isLast) {
                logLineEnd.setVisibility(View.GONE);
            } else {
                logLineEnd.setVisibility(View.VISIBLE);
            }
            logDate.setText(log.getLogDateString());
            logCurrentTotal.setText(CommonUtils.makeTextSpannable("本期工程量：", log.getCurrent() + " " + log.getUnit()));
            // The percent is filled in earlier by RiskLogFragment.initRiskLog; this only shows it
            // with a "%" sign.
            logCurrentPercent.setText(CommonUtils.makeTextSpannable("本期工程量占比：", log.getPercent() + "%"));
            if(!StringUtils.isEmpty(log.getRemark())) {
                logRemark.setText(CommonUtils.makeTextSpannable("备注：", log.getRemark()));
                logRemark.setVisibility(View.VISIBLE);
            } else {
                logRemark.setVisibility(View.GONE);
            }

            // The creator line is shown only when both the creator and the create time exist,
            // since its text uses the creator's full name and the formatted time.
            if (log.getCreatorInfo() != null && log.getCreateTime() != null) {
                logCreate.setText(log.getCreatorInfo().getFullname() + " 提交于 " + DateUtils.format(log.getCreateTime()));
                logCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UserInfoDialog(context, log.getCreatorInfo().getUserId()).show();
                    }
                });
                logCreate.setVisibility(View.VISIBLE);
            } else {
                logCreate.setVisibility(View.GONE);
            }

            // The list is copied into an ArrayList, and every thumbnail of the row holds a
            // reference to it to pass on when tapped.
            List<String> imgURLList = new ArrayList<>(Arrays.asList(getImageArray(log.getImage())));
            if (imgURLList.size() > 0) {
                logImageLayout.setVisibility(View.VISIBLE);
                for (String url : imgURLList) { // LinearLayout 为ViewGroup的子类
                    logImageItems.addView(makeLogImageView(url, imgURLList));
                }
            } else {
                logImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fixed 56dp-square, centre-cropped thumbnail with a 6dp gap on its right. Glide
     * loads the image into it.
     */
    private View makeLogImageView(final String url, final List<String> imgUrlList) {

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px56, px56);
        layoutParams.setMargins(0, 0, px6, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the row's whole URL list along with the tapped URL, so the viewer can open
                // at the right image.
                mItemClickListener.onItemClick(v, imgUrlList, url);
            }
        });
        GlideUtils.load(context, url, imageView);

        return imageView;
    }

    /**
     * Turns the stored image field into URLs. Null or empty gives an empty array, and so no
     * thumbnails. "a.jpg,b.jpg" gives two URLs. A string with no comma after its first character,
     * such as "a.jpg" or ",a.jpg", stays one entry.
     */
    private String[] getImageArray(String imgORImgs) {
        String[] imgURLArray = new String[0];
        if (!StringUtils.isEmpty(imgORImgs)) {
            // split drops trailing empty strings but keeps inner ones: "a,,b" gives "a", "" and
            // "b". The fragment's image viewer skips the empty entry.
            if (imgORImgs.indexOf(",") > 0) {
                imgURLArray = imgORImgs.split(",");
            } else {
                imgURLArray = new String[]{imgORImgs};
            }
        }

        return imgURLArray;
    }
}
