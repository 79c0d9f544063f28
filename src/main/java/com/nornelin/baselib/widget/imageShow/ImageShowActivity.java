/*
 * Full-screen image preview built on the preview library's GPreviewActivity, with its own layout
 * that adds a share button and a close button. Pressing share reads a problem record saved as JSON
 * under "PROBLEM_SHARE" preferences, chooses the share options from it, builds an absolute URL for
 * the page currently shown and opens ShareBottomDialog. The preferences are wiped when the screen
 * is destroyed, so a record only lasts for one preview session and has to be stored before the
 * preview opens.
 */
package com.nornelin.baselib.widget.imageShow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.R;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.baselib.widget.share.ShareBottomDialog;
import com.nornelin.baselib.widget.share.ShareDialogLayoutShow;
import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.view.BasePhotoFragment;

public class ImageShowActivity extends GPreviewActivity {
    /**
     * Problem record re-parsed on every share click; if parsing throws, the catch leaves it at its
     * previous value rather than resetting it.
     */
    private TProblemsEntity problems;
    private Context context;
    private String imageUrl;

    private ImageView share;
    private ImageView cancel;
    private TextView problemPhotoType;

    /**
     * Layout handed to GPreviewActivity in place of its own; it must contain problem_photo_share
     * and problem_photo_cancel, because onCreate dereferences both lookups.
     */
    @Override
    public int setContentLayout() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // setStatusBarColor exists from API 21, and the system-bar background flag must be set for
        // the colour to be drawn.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        share = findViewById(R.id.problem_photo_share);
        cancel = findViewById(R.id.problem_photo_cancel);

        share.setOnClickListener(v -> {
            try {
                // Read at click time rather than in onCreate, so the dialog gets whatever record
                // is stored when the button is pressed.
                SharedPreferences problemShare = context.getSharedPreferences("PROBLEM_SHARE", MODE_PRIVATE);
                String shareInfo = problemShare.getString("PROBLEMS", "");
                if (StringUtils.isEmpty(shareInfo)) {
                    problems = null;
                } else {
                    problems = JSONObject.parseObject(shareInfo, TProblemsEntity.class);
                }
            } catch (Exception e) {
                Log.e("ProblemPhotoActivity", e.toString());
            }
            ShareDialogLayoutShow dialogLayoutShow = new ShareDialogLayoutShow();
            // With a record, the dialog offers the problem-image set (save, copy, WX, PYQ).
            // Without one it keeps the constructor default, which is save only.
            if (problems != null) {
                dialogLayoutShow.setDefaultProblemImageShare();
            }
            // The current page's URL is appended to the configured imageUrl base unless it is a
            // full URL already (as uploads are stored). The fragment at the current pager index
            // must be a BasePhotoFragment or the cast throws.
            imageUrl = ((BasePhotoFragment) getFragments().get(getViewPager().getCurrentItem())).getBeanViewInfo().getUrl();
            imageUrl = (imageUrl.startsWith("http") ? "" : PropertiesUtil.getProperties(context, "imageUrl")) + imageUrl;
            new ShareBottomDialog(context, imageUrl, problems, dialogLayoutShow).show();
        });
        cancel.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // commit() writes synchronously before teardown, so pages of a later preview find no
        // record and fall back to the save-only dialog.
        SharedPreferences problemShare = context.getSharedPreferences("PROBLEM_SHARE", MODE_PRIVATE);
        problemShare.edit().clear().commit();
        super.onDestroy();
    }
}
