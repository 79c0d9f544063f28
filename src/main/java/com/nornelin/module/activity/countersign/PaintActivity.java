/*
 * Checks the sign_id extra, builds the shared signature pad, and chains two asynchronous steps.
 * First the image upload reply arrives on an RxBus tag, and only a non-null reply starts
 * submitSignature, which sends the countersign entity through RetrofitUtil. The wait dialog opened
 * by upload stays up across both steps. It is dismissed on each ending: upload failure, server
 * success or error code, and request failure. onDestroy guards padHelper because an early finish
 * leaves it null.
 */
package com.nornelin.module.activity.countersign;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.Constants;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.module.R;
import com.nornelin.module.activity.countersign.view.CircleView;
import com.nornelin.module.activity.countersign.view.PaintView;
import com.nornelin.module.activity.countersign.view.SignaturePadHelper;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TProblemCountersignImageEntity;
import com.nornelin.module.service.ProblemService;

import java.util.Map;

import rx.functions.Action1;

/**
 * 会签签名: the login user signs the countersign record given by the "sign_id" extra. The drawing
 * is saved as an image, uploaded, and its URL submitted with submitCountersign. On success
 * "signDotToGone" is posted, so the record and the list reload, and the screen closes.
 */
public class PaintActivity extends BaseActivity {

    /**
     * This tag differs from the bulletin signature screen's, so each screen's subscription only
     * sees the replies to its own uploads.
     */
    private static final String UPLOAD_TAG = "countersign_upload_image";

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

    private Long signId;
    private SignaturePadHelper padHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_paint);
        ButterKnife.bind(this);
        initToolBar("签名");
        // 0 means the extra is missing, as in CountersignDetailActivity.
        signId = getIntent().getLongExtra("sign_id", 0);
        // The return stops onCreate before the pad and the subscription are set up, which is why
        // onDestroy checks padHelper for null.
        if (signId == 0) {
            ToastUtils.showLong("查询会签详情出错，请重新进入");
            finish();
            return;
        }
        padHelper = new SignaturePadHelper(this, mPaintView, mUndoView, mRedoView, mPenView, mClearView, mSettingView);

        // The uploader posts one map for the signature file, or null when the upload fails.
        RxBus.getInstance().register(UPLOAD_TAG, Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map o) {
                if (o == null) {
                    // The dialog is closed here only on failure. On success it stays up until
                    // submitSignature's callback ends.
                    padHelper.dismissLoading();
                    ToastUtils.showLong("签名上传失败，请重试");
                } else {
                    // A missing "url" entry becomes the text "null" here and is submitted as such.
                    submitSignature(String.valueOf(o.get("url")));
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                padHelper.upload(UPLOAD_TAG);
            }
        });
    }


    /**
     * Builds the entity from the record id, the login user and the uploaded image URL. It then
     * calls the service method named "submitCountersign" on ProblemService with that entity as the
     * body.
     */
    private void submitSignature(String imageUrl) {
        TProblemCountersignImageEntity entity = new TProblemCountersignImageEntity();
        entity.setCountersignId(signId);
        entity.setUserId(AndroidUtil.getLoginUserId());
        entity.setImage(imageUrl);
        RetrofitUtil.commonRequest(context, ProblemService.class, "submitCountersign", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                padHelper.dismissLoading();
                // The response is passed through a JSON round trip into a Map, so that "code" and
                // "msg" can be read whatever concrete type the callback delivers.
                Map map = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                // Comparing the string form accepts both a numeric 0 and the string "0" as
                // success.
                if ("0".equals(String.valueOf(map.get("code")))) {
                    ToastUtils.showShort("签名成功");
                    RxBus.getInstance().post(Constants.RXBUS_SIGN_DOT_MY, "");
                    finish();
                } else {
                    // On a non-zero code the screen stays open, so the user can submit again.
                    ToastUtils.showLong(String.valueOf(map.get("msg")));
                }
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                padHelper.dismissLoading();
                try {
                    // If o is not a Map, the cast throws, and if o is null, the get throws. Both
                    // cases are caught below and show the generic network message.
                    Map map = (Map) o;
                    // String.valueOf(null) gives "null", which is not empty, so the emptiness test
                    // alone lets a missing msg through. The null check sends that case to the
                    // generic message.
                    if (!StringUtils.isEmpty(String.valueOf(map.get("msg"))) && map.get("msg") != null) {
                        ToastUtils.showLong(String.valueOf(map.get("msg")));
                    } else {
                        ToastUtils.showLong("签名提交失败，请检查网络");
                    }
                } catch (Exception e) {
                    ToastUtils.showLong("签名提交失败，请检查网络");
                }
            }
        }, entity);
    }



    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister(UPLOAD_TAG);
        // padHelper is still null when the sign_id check finished the screen in onCreate.
        if (padHelper != null) {
            padHelper.dismissLoading();
        }
        super.onDestroy();
    }
}
