/*
 * Preview-pager page that also opens the share dialog on a long press of its image. When its view
 * is created it resolves the page's absolute URL, reads the problem record from "PROBLEM_SHARE"
 * preferences, finds the entry whose URL equals this page's raw URL and shows that entry's type
 * label. The URL and share options are fixed at that moment, so a record stored after the view
 * exists is not seen until the view is created again.
 */
package com.nornelin.baselib.widget.imageShow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.R;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.baselib.widget.share.ShareBottomDialog;
import com.nornelin.baselib.widget.share.ShareDialogLayoutShow;
import com.previewlibrary.view.BasePhotoFragment;

public class ImageShowFragment extends BasePhotoFragment {

    private Context context;
    private TProblemsEntity problems;
    /**
     * Entry of the problem record that matches this page; it stays null when there is no record or
     * no URL matches, and the type label is then left unset.
     */
    private ShowedImage currentImage;
    private String imageUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_show, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity, used for preferences, the properties lookup and the dialog.
        context = getActivity();
        TextView problemPhotoType = view.findViewById(R.id.problem_photo_type);

        // Configured imageUrl base plus this page's URL (a full URL as it is), computed once when
        // the view is created.
        imageUrl = (getBeanViewInfo().getUrl().startsWith("http") ? "" : PropertiesUtil.getProperties(context, "imageUrl")) + getBeanViewInfo().getUrl();

        SharedPreferences problemShare = context.getSharedPreferences("PROBLEM_SHARE", Context.MODE_PRIVATE);
        String shareInfo = problemShare.getString("PROBLEMS", "");
        if (!StringUtils.isEmpty(shareInfo)) {
            problems = JSONObject.parseObject(shareInfo, TProblemsEntity.class);
            for (ShowedImage image : problems.getProblemImageList()) {
                // Compares the raw bean URL, not the prefixed imageUrl, so record entries must
                // hold the URL in the same unprefixed form.
                if (getBeanViewInfo().getUrl().equals(image.getUrl())) {
                    currentImage = image;
                    break;
                }
            }
            if (currentImage != null) {
                problemPhotoType.setText(getImageTypeString(currentImage.getProblemType()));
            }
        }
        ShareDialogLayoutShow dialogLayoutShow = new ShareDialogLayoutShow();
        // Needs both a record and a matching entry; a record that lists only other images leaves
        // this page with the save-only default.
        if (problems != null && currentImage != null) {
            dialogLayoutShow.setDefaultProblemImageShare();
        }
        // imageView is inherited from BasePhotoFragment. The press vibrates for 30 ms and then
        // shows the dialog; returning false reports the long click as not consumed.
        imageView.setOnLongClickListener(v -> {
            Vibrator manager = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            manager.vibrate(30);

            ShareBottomDialog shareBottomDialog = new ShareBottomDialog(context, imageUrl, problems, dialogLayoutShow);
            shareBottomDialog.show();
            return false;
        });
    }

    /**
     * Maps the type codes -1, 0, 1 and 9 to their label text. Any other code returns an empty
     * string, which leaves the label blank. ShowedImage's default type of -1 gets the first label.
     */
    private String getImageTypeString(int problemType) {
        String typeString = "";
        switch (problemType) {
            case -1:
                typeString = "整改前";
                break;
            case 0:
                typeString = "复核";
                break;
            case 1:
                typeString = "整改后";
                break;
            case 9:
                typeString = "驳回";
                break;
        }
        return typeString;
    }
}
