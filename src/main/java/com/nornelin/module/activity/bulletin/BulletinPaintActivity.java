/*
 * Shows the signature pad, lets SignaturePadHelper save and upload the drawing when submit is
 * tapped, and waits on an RxBus tag for the uploader's reply. The subscription is made in
 * onCreate, before submit can be tapped. onDestroy unregisters the tag and closes any wait dialog
 * that is still open.
 */
package com.nornelin.module.activity.bulletin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.CircleView;
import com.nornelin.module.activity.countersign.view.PaintView;
import com.nornelin.module.activity.countersign.view.SignaturePadHelper;
import com.nornelin.module.base.BaseActivity;

import java.util.Map;

import rx.functions.Action1;

/**
 * Signature for a new bulletin (发布人签名). The drawing is saved as an image and uploaded; the
 * uploaded URL goes back to BulletinNewActivity as extra "file_full_url" with result code
 * BulletinNewActivity.PERSON_SIGNATURE_REQUEST_CODE, which is what that screen checks.
 */
public class BulletinPaintActivity extends BaseActivity {

    /**
     * The same string is passed to register and to padHelper.upload, which is how the upload reply
     * is matched to this screen.
     */
    private static final String UPLOAD_TAG = "bulletin_upload_image";

    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.scrollView)
    View mContainerView;
    @BindView(R.id.paint_view)
    PaintView mPaintView;
    @BindView(R.id.btn_undo)
    ImageView mUndoView;
    @BindView(R.id.btn_redo)
    ImageView mRedoView;
    @BindView(R.id.btn_pen)
    ImageView mPenView;
    @BindView(R.id.btn_clear)
    ImageView mClearView;
    @BindView(R.id.btn_setting)
    CircleView mSettingView;

    private SignaturePadHelper padHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user is signing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bulletin_paint);
        // Binding must happen before the helper is built, because the helper takes the bound views
        // and sets listeners on them at once.
        ButterKnife.bind(this);
        initToolBar("签名");
        padHelper = new SignaturePadHelper(this, mPaintView, mUndoView, mRedoView, mPenView, mClearView, mSettingView);

        // One map for the uploaded signature, or null when the upload fails.
        RxBus.getInstance().register(UPLOAD_TAG, Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map o) {
                // The wait dialog opened by upload is closed in both the failure and the success
                // branch.
                padHelper.dismissLoading();
                if (o == null) {
                    ToastUtils.showLong("签名上传失败，请重试");
                } else {
                    Intent intent = new Intent();
                    // String.valueOf turns a missing "url" entry into the text "null" rather than
                    // failing.
                    intent.putExtra("file_full_url", String.valueOf(o.get("url")));
                    setResult(BulletinNewActivity.PERSON_SIGNATURE_REQUEST_CODE, intent);
                    finish();
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing drawn, upload only shows a toast and no request is made.
                padHelper.upload(UPLOAD_TAG);
            }
        });
    }




    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister(UPLOAD_TAG);
        padHelper.dismissLoading();
        super.onDestroy();
    }
}
