/*
 * Screen for composing and publishing a bulletin: content text, receiver departments, an expiry
 * date, an optional signature image and up to four pictures. Picked pictures go from
 * onActivityResult to ImageUploader, whose per-image results arrive on the "RXBUS_BULLETIN_IMAGES"
 * channel and fill photoSelectList for the grid adapter. Receivers come back from the department
 * selector as "@"-separated strings and are parsed into receivers, receiverTypes and allReceivers.
 * submitBulletin checks the form, builds a BulletinSendVO and sends it through RetrofitUtil; a
 * success code is posted to "RXBUS_MY_CUSTOMER_BULLETIN", whose subscriber shows the result and
 * closes the screen.
 */
package com.nornelin.module.activity.bulletin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.BulletinSendVO;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.baselib.widget.RoundImageView;
import com.nornelin.baselib.widget.imagePicker.ImagePicker;
import com.nornelin.baselib.widget.imagePicker.ImagePickerLoader;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.BulletinService;
import com.previewlibrary.GPreviewBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Action1;

/**
 * Implements the date-set listener itself, so the picker opened from the expiry row writes its
 * choice back through onDateSet.
 */
public class BulletinNewActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Request code for the image picker; onActivityResult uses it to start the upload of the
     * returned paths.
     */
    public final static int REQUEST_SELECT_IMAGES_CODE = 0x03BB;

    @BindView(R2.id.bulletin_receiver_STV)
    SuperTextView bulletinReceiverSTV;

    @BindView(R2.id.bulletin_content_LL)
    LinearLayout bulletinContentLL;

    @BindView(R2.id.bulletin_content_ET)
    EditText bulletinContentET;

    @BindView(R2.id.bulletin_image_list)
    RecyclerView bulletinImageList;

    @BindView(R2.id.expire_date)
    SuperTextView expireDate;

    @BindView(R2.id.publish_B)
    Button publishB;

    @BindView(R2.id.signature)
    SuperTextView signature;
    @BindView(R2.id.signature_image)
    RoundImageView signatureImage;
    @BindView(R2.id.signature_del)
    ImageView signatureDel;
    @BindView(R2.id.signature_layout)
    RelativeLayout signatureLayout;

    /**
     * Only one loading dialog is tracked at a time; showLoading replaces it and dismissLoading
     * closes whichever is current.
     */
    private WaitDialog waitDialog;
    private ImageViewAdapter photoAdapter;
    /**
     * An empty value means no signature; submitBulletin sets the signature URL on the request only
     * when this is non-empty.
     */
    private String signaturePicUrl = "";
    /**
     * Filled by initExpireDate with today's date in GMT+08:00 as yyyy-MM-dd and sent as the
     * bulletin's begin date, so it reflects when the screen opened, not when it was submitted.
     */
    String beginDate = "";

    private ImageUploader imageUploader;

    /**
     * Dismissed, when set, before the publish result dialog is shown.
     */
    SweetAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bulletin);
        // Binding must come after setContentView and before the init calls below, since each of
        // them uses @BindView fields.
        ButterKnife.bind(this);

        initToolBar("发布公告");
        // The loading dialog covers the setup calls and is dismissed once all listeners are wired.
        showLoading();
        initExpireDate();
        publishBulletin();
        initSignButton();
        initPictureSelector();
        dismissLoading();
    }

    /**
     * The same cap is given to the adapter and to the picker, so at most four images can be
     * chosen.
     */
    private int maxSelectNum = 4;
    /**
     * Uploaded images (URL, local path, compressed path) shown in the grid and later joined into
     * the attachment string.
     */
    private List<SelectedImage> photoSelectList = new ArrayList<>();
    /**
     * Local paths from the last pick, handed back to the picker so those images show as already
     * selected.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>();

    private void initPictureSelector() {
        photoSelectList = new ArrayList<>();
        lastPhotoPath = new ArrayList<>();

        imageUploader = new ImageUploader(context);

        // Four-column grid, one cell per image.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        bulletinImageList.setLayoutManager(manager);

        photoAdapter = new ImageViewAdapter(context, maxSelectNum, true);
        photoAdapter.setImageList(photoSelectList);
        //点击"添加图片"
        photoAdapter.setOnAddPicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker imagePicker = ImagePicker.getInstance()
                        .setTitle("相册")

                        //显示拍照按钮
                        .showCamera(true)
                        .showImage(true)//显示图片
                        .showVideo(false)

                        //使用单选模式
                        .setSingleType(true)
                        //过滤GIF类型
                        .filterGif(true)
                        //最大支持数量
                        .setMaxCount(maxSelectNum)

                        //已经选择过的图片path
                        .setImagePaths(lastPhotoPath)
                        //设置图片加载器
                        .setImageLoader(new ImagePickerLoader(context));

                // The picker's result comes back to onActivityResult under this request code.
                imagePicker.start(BulletinNewActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }
        });

        //单张图片点击
        photoAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // Each image is passed to the preview with the same empty Rect, and the preview
                // opens at the tapped position.
                if (null != photoSelectList && !photoSelectList.isEmpty()) {
                    List<ShowedImage> infoData = new ArrayList<>();
                    Rect bounds = new Rect();
                    for (SelectedImage selectedPic :
                            photoSelectList) {
                        infoData.add(new ShowedImage(selectedPic.getUrl(), 99, bounds));
                    }

                    GPreviewBuilder.from(BulletinNewActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class)
                            .setData(infoData)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(pos)
                            .setSingleFling(false)
                            .setDuration(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }

            }
        });

        //单张图片删除点击
        photoAdapter.setOnItemDeleteClickListener(new ImageViewAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(View v, String filePath, String url) {
                // A local file path is matched first and removed from both lists, so a deleted
                // image is no longer preselected in the picker; with no path, the URL is matched,
                // and only photoSelectList changes. The iterators remove every match without a
                // ConcurrentModificationException.
                if (!StringUtils.isEmpty(filePath)) {
                    if (null != photoSelectList && !photoSelectList.isEmpty()) {
                        Iterator<SelectedImage> selectedImageIterator = photoSelectList.iterator();
                        while (selectedImageIterator.hasNext()) {
                            SelectedImage selectedPic = selectedImageIterator.next();
                            if (filePath.equals(selectedPic.getFilePath())) {
                                selectedImageIterator.remove();
                            }
                        }
                    }

                    if (null != lastPhotoPath && !lastPhotoPath.isEmpty()) {
                        Iterator<String> pathIterator = lastPhotoPath.iterator();
                        while (pathIterator.hasNext()) {
                            String path = pathIterator.next();
                            if (filePath.equals(path)) {
                                pathIterator.remove();
                            }
                        }
                    }
                } else if (!StringUtils.isEmpty(url)) {
                    if (null != photoSelectList && !photoSelectList.isEmpty()) {
                        Iterator<SelectedImage> selectedImageIterator = photoSelectList.iterator();
                        while (selectedImageIterator.hasNext()) {
                            SelectedImage selectedPic = selectedImageIterator.next();
                            if (url.equals(selectedPic.getUrl())) {
                                selectedImageIterator.remove();
                            }
                        }
                    }
                }
            }
        });

        bulletinImageList.setAdapter(photoAdapter);

        // Receives one message per uploaded image; a null message signals failure and resets every
        // list, so the user must pick again.
        RxBus.getInstance().register("RXBUS_BULLETIN_IMAGES", Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map o) {
                //图片上传失败
                if (o == null) {
                    lastPhotoPath = new ArrayList<>();
                    photoSelectList = new ArrayList<>();
                    photoAdapter.setImageList(new ArrayList<SelectedImage>());
                    photoAdapter.notifyDataSetChanged();
                    dismissLoading();
                    ToastUtils.showLong("图片上传失败，请重新上传");
                } else {
                    // String.valueOf turns a missing key into the text "null" rather than
                    // throwing.
                    String imageUrl = String.valueOf(o.get("url"));
                    String filePath = String.valueOf(o.get("filePath"));
                    String imageCompressPath = String.valueOf(o.get("compressPath"));
                    String isTheLastOne = String.valueOf(o.get("isTheLastOne"));
                    photoSelectList.add(new SelectedImage(imageUrl, filePath, imageCompressPath));

                    // Earlier results only accumulate in photoSelectList; the grid is refreshed
                    // and the loading dialog closed once, when the message marked "Y" arrives.
                    if ("Y".equals(isTheLastOne)) {
                        photoAdapter.setImageList(photoSelectList);
                        photoAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                }
            }
        });
    }


    @SuppressLint("RestrictedApi")
    private void initSignButton() {

        //签名
        signature.setOnClickListener(view -> startActivityForResult(new Intent(context, BulletinPaintActivity.class), PERSON_SIGNATURE_REQUEST_CODE));
        //删除图片
        signatureDel.setOnClickListener(v -> {
            // Clearing the URL means the next submit sends no signature, and the sign button is
            // shown again in place of the preview.
            signaturePicUrl = "";
            signatureLayout.setVisibility(View.GONE);
            signature.setVisibility(View.VISIBLE);
        });
    }

    private void showLoading() {
        // Any previous dialog is dismissed first, so repeated calls don't leave an untracked
        // dialog on screen.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    private void dismissLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * 选择部门
     */
    private void selectReceiverDepts(View view) {
        // The loading dialog is shown and closed right around the launch; the selection result is
        // handled in onActivityResult.
        showLoading();

        Intent personSelectIntent = new Intent(this, BulletinDeptSelectActivity.class);

        Bundle bundle = new Bundle();
        // The full list of ids picked last time is sent so the selector can show them checked.
        // It is null before the first selection.
        bundle.putStringArrayList("select_dept_ids", allReceivers);

        personSelectIntent.putExtras(bundle);
        startActivityForResult(personSelectIntent, PROCESS_PERSON_REQUEST_CODE);
        dismissLoading();
    }

    /**
     * Wires the receiver row and the publish button and subscribes to the publish result channel
     * that submitBulletin posts to.
     */
    private void publishBulletin() {
        bulletinReceiverSTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择部门
                selectReceiverDepts(view);
            }
        });

        //提交公告
        publishB.setOnClickListener(v -> submitBulletin());

        RxBus.getInstance().register("RXBUS_MY_CUSTOMER_BULLETIN", Boolean.class).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean res) {

                if (alertDialog != null) {
                    alertDialog.dismiss();
                }

                // On true, a success dialog is shown and a background thread waits about one
                // second before finishing the screen, leaving time to read it; otherwise a warning
                // is shown.
                if (res) {
                    SweetAlertDialogUtil.showDialogSuccess(context, "公告发布成功！");

                    // 以子线程的方式处理耗时任务
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                Log.d("Thread", e.getMessage());
                                // 恢复当前线程的中断位
                                Thread.currentThread().interrupt();
                            }
                            ((Activity) context).finish();
                        }
                    }).start();
                } else {
                    SweetAlertDialogUtil.showDialogWarning(context, "公告提交失败，请稍后重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the RxBus channels by name when the screen is destroyed.
        RxBus.getInstance().unregister("RXBUS_MY_CUSTOMER_BULLETIN");
        RxBus.getInstance().unregister("RXBUS_CUSTOMER_BULLETIN_IMAGES");
        RxBus.getInstance().unregister("RXBUS_BULLETIN_IMAGES");
        RxBus.getInstance().unregister("bulletin_upload_image");
        super.onDestroy();

    }

    /**
     * Checks content, then receivers, then expiry; the first failure shows a warning and returns
     * before anything is sent.
     */
    public void submitBulletin() {
        BulletinSendVO bulletinSendVO = new BulletinSendVO();

        //公告内容
        String content = bulletinContentET.getText().toString().trim();
        // Trimmed text is checked, so whitespace alone counts as empty.
        if (StringUtils.isEmpty(content)) {

            SweetAlertDialogUtil.showDialogWarning(context, "请填写公告内容");
            return;
        } else if (content.length() > 150) {
            SweetAlertDialogUtil.showDialogWarning(context, "公告内容超过了150字符");
            return;
        } else {
            bulletinSendVO.setContent(content);
        }

        String receiver = bulletinReceiverSTV.getLeftString();
        // The placeholder label means no department was chosen; receivers also stays null until a
        // selection result arrives.
        if ("公告接收人(必填)".equals(receiver) || StringUtils.isEmpty(receiver)) {
            SweetAlertDialogUtil.showDialogWarning(context, "请选择要接收公告的人员");
            return;
        } else {
            if (this.receivers == null) {
                SweetAlertDialogUtil.showDialogWarning(context, "请选择要接收公告的人员");
                return;
            }
        }

        //截止日期
        if (StringUtils.isEmpty(expireDate.getLeftString())) {
            SweetAlertDialogUtil.showDialogWarning(context, "请选择公告的截止有效期");
            return;
        } else {
            Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            //        截至日期
            String endDateStr = expireDate.getLeftString();
            Date endDate = DateUtils.formatStringToDate(endDateStr, "yyyy-MM-dd");
            // Subtracts the current instant plus 8 days (691,200,000 ms) from the parsed expiry; a
            // positive result means the expiry is beyond the 8-day window, and submission stops.
            long diffCalcValue = endDate.getTime() - (todayCalendar.getTime().getTime() + 8 * 24 * 60 * 60 * 1000);
            if (diffCalcValue > 0) {
                SweetAlertDialogUtil.showDialogWarning(context, "公告截止有效期最多选择8天有效");
                return;
            }
        }


        //接收人
        bulletinSendVO.setReceiver(receivers);
        // receivers and receiverTypes are filled together in onActivityResult, so their entries
        // line up by index.
        bulletinSendVO.setReceiverType(receiverTypes);
        // Signature is only set when one was drawn.
        if (!StringUtils.isEmpty(signaturePicUrl)) {
            bulletinSendVO.setSignaturepicurl(signaturePicUrl);
        }
//        自动接收单选标识
        bulletinSendVO.setOwerreceive(1);

        //附件
        List<SelectedImage> selectedImages = photoAdapter.getImageList();
        if (selectedImages != null && !selectedImages.isEmpty()) {
            StringBuffer picUrlBuffer = new StringBuffer();
            for (SelectedImage selectedPic :
                    selectedImages) {
                // URLs are joined with "|" and the trailing separator is cut below, so URLs A and
                // B become "A|B".
                picUrlBuffer.append(selectedPic.getUrl()).append("|");
            }

            String allPicUrl = picUrlBuffer.toString();
            if (allPicUrl.contains("|")) {
                allPicUrl = allPicUrl.substring(0, allPicUrl.lastIndexOf("|"));
            }

            bulletinSendVO.setAttachmenturl(allPicUrl);
        } else {
            bulletinSendVO.setAttachmenturl("");
        }

        //公告有效期
        Date begin = DateUtils.formatStringToDate(beginDate, "yyyy-MM-dd");
        bulletinSendVO.setBeginDate(begin);
        Date end = DateUtils.formatStringToDate(expireDate.getLeftString(), "yyyy-MM-dd");
        bulletinSendVO.setEndDate(end);

        showLoading();
        // Calls the service method named "saveBulletininfo" with the filled request object.
        RetrofitUtil.commonRequest(context, BulletinService.class, "saveBulletininfo", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                // The reply is serialized and parsed back into a Map; comparing String.valueOf of
                // "code" with "0" works whether the code is a number or a string.
                Map<String, Object> response = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                Object resultCode = response.get("code");
                if ("0".equals(String.valueOf(resultCode))) {
                    // Success is announced over RxBus; the subscriber in publishBulletin shows the
                    // dialog and closes the screen.
                    RxBus.getInstance().post("RXBUS_MY_CUSTOMER_BULLETIN", true);
                } else {
                    SweetAlertDialogUtil.showDialogError(context, String.valueOf(response.get("msg")));
                }

                // Whatever the result code, every file in the app's external Pictures directory is
                // deleted; the failure path does the same.
                File picPathDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (picPathDir != null && picPathDir.exists()) {
                    FileUtils.deleteAllInDir(picPathDir);
                }
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                SweetAlertDialogUtil.showDialogError(context, "发布公告失败，请重试！");
                File picPathDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (picPathDir != null && picPathDir.exists()) {
                    FileUtils.deleteAllInDir(picPathDir);
                }
                dismissLoading();
            }
        }, bulletinSendVO);

    }

    //    初始化截止日期
    void initExpireDate() {

        // Default expiry is four days from today in GMT+08:00, written as yyyy-MM-dd through
        // padZero.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        calendar.add(Calendar.DATE, 4);
        expireDate.setLeftString(calendar.get(Calendar.YEAR) + "-" + padZero(calendar.get(Calendar.MONTH) + 1) + "-" + padZero(calendar.get(Calendar.DATE)));

        Calendar beginCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // MONTH is zero based, hence the +1 before padding.
        beginDate = beginCalendar.get(Calendar.YEAR) + "-" + padZero(beginCalendar.get(Calendar.MONTH) + 1) + "-" + padZero(beginCalendar.get(Calendar.DATE));

        // Taps on the whole row are forwarded to the left text view, which owns the picker logic.
        expireDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expireDate.getLeftTextView().callOnClick();
            }
        });
        expireDate.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefills the picker with the date in the label; if splitting or parsing fails,
                // the local current date set just above is kept.
                String[] dateArray = String.valueOf(expireDate.getLeftString()).split("-");
                Calendar now = Calendar.getInstance();
                int year = now.get(Calendar.YEAR);
                int month = now.get(Calendar.MONTH); // Note: zero based!
                int day = now.get(Calendar.DAY_OF_MONTH);
                try {
                    year = parseTwoDigits(dateArray[0]);
                    month = parseTwoDigits(dateArray[1]) - 1;
                    day = parseTwoDigits(dateArray[2]);
                } catch (Exception e) {
                    Log.i("", e.toString());
                }

                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        BulletinNewActivity.this,
                        year,
                        month,
                        day
                );


                // Choices range from tomorrow to eight days ahead, matching the 8-day check in
                // submitBulletin.
                Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                todayCalendar.add(Calendar.DATE, 1);
                Calendar endCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                endCalendar.add(Calendar.DATE, 8);

                datePickerDialog.setMinDate(todayCalendar);
                datePickerDialog.setMaxDate(endCalendar);


                datePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        expireDate.getLeftTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the expiry text, including writes from onDateSet and
                // initExpireDate, fires the center view's click.
                expireDate.getCenterTextView().callOnClick();
            }
        });
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero based, so a month of 2 and a day of 5 give "-03-05" after the year.
        String dateStr = year + "-" + padZero((monthOfYear + 1)) + "-" + padZero(dayOfMonth);
        expireDate.setLeftString(dateStr);
    }

    /**
     * Numbers below 10 get a leading zero: 7 gives "07", while 12 stays "12".
     */
    private String padZero(int i) {
        String zeroStr = String.valueOf(i);
        if (i < 10) {
            zeroStr = "0" + i;
        }
        return zeroStr;
    }

    /**
     * A leading zero is dropped before parsing: "08" becomes "8" and then 8, while "12" and a
     * four-digit year parse as they are.
     */
    private int parseTwoDigits(String i) {
        if (i.startsWith("0")) {
            i = i.substring(1, 2);
        }
        return Integer.parseInt(i);
    }

    /**
     * Request codes for the department selector and the signature screen, matched in
     * onActivityResult.
     */
    public static final int PROCESS_PERSON_REQUEST_CODE = 0x4;

    public static final int PERSON_SIGNATURE_REQUEST_CODE = 0x5;

    public static final String PROJECT_ID = "projectId";

    /**
     * allReceivers holds the ids of all checked entries and is sent back to the selector;
     * receivers and receiverTypes hold only the entries from the checked list and go into the
     * request.
     */
    private ArrayList<String> allReceivers;
    private ArrayList<String> receivers;

    private ArrayList<String> receiverTypes;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request, keeping the current images, signature
        // and receivers.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_SELECT_IMAGES_CODE) {

            showLoading();
            // The picker returns the full selection, not only new images, so photoSelectList is
            // emptied and refilled from the upload results, starting at index 0.
            ArrayList<String> images = data.getStringArrayListExtra("selectItems");
            lastPhotoPath = images;

            if (null != photoSelectList) {
                photoSelectList.clear();
            } else {
                photoSelectList = new ArrayList<>();
            }

            //上传图片
            imageUploader.uploadImage(lastPhotoPath, "RXBUS_BULLETIN_IMAGES", 0);
        } else if (PERSON_SIGNATURE_REQUEST_CODE == resultCode) {
            // Branch is picked by the returned resultCode matching the constant; an empty URL
            // shows the sign button again in place of the preview.
            signaturePicUrl = data.getStringExtra("file_full_url");
            if (!StringUtils.isEmpty(signaturePicUrl)) {
                signatureLayout.setVisibility(View.VISIBLE);
                GlideUtils.loadFitCenter(context, signaturePicUrl, signatureImage);

                signature.setVisibility(View.GONE);
            } else {
                signature.setVisibility(View.VISIBLE);
                signatureLayout.setVisibility(View.GONE);
            }
        } else if (PROCESS_PERSON_REQUEST_CODE == resultCode) {
            // Fresh lists replace the previous selection entirely rather than adding to it.
            allReceivers = new ArrayList<>();
            receivers = new ArrayList<>();
            receiverTypes = new ArrayList<>();

            Bundle bundle = data.getBundleExtra("checkedListJsonStr");
            if (bundle != null) {

                // The full checked list only feeds allReceivers, taking the id at field 3.
                ArrayList<String> allCheckedDeptList = bundle.getStringArrayList("allCheckedListJsonStr");
                for (String deptJsonStr : allCheckedDeptList) {
                    // Entries are "@"-separated with at least four fields: 0 is the name, 2 the type
                    // and 3 the id. Shorter entries are skipped.
                    String[] deptInfoList = deptJsonStr.split("@");
                    if (deptInfoList.length > 3) {
                        String deptId = deptInfoList[3];
                        allReceivers.add(deptId);
                    }
                }

                // Only entries from the checked list supply the shown names, the types and the ids
                // that are sent.
                ArrayList<String> checkedDeptList = bundle.getStringArrayList("checkedListJsonStr");
                StringBuilder deptNameBuilder = new StringBuilder(1024);
                for (String deptJsonStr : checkedDeptList) {
                    String[] deptInfoList = deptJsonStr.split("@");
                    if (deptInfoList.length > 3) {
                        String deptName = deptInfoList[0];
                        deptNameBuilder.append(",").append("@").append(deptName);

                        String deptType = deptInfoList[2];
                        receiverTypes.add(deptType);

                        String deptId = deptInfoList[3];
                        receivers.add(deptId);
                    }
                }

                if (deptNameBuilder.length() > 0) {
                    // The leading comma is cut, so names A and B show as "@A,@B". The label is
                    // left unchanged when nothing valid was checked.
                    bulletinReceiverSTV.getLeftTextView().setText(deptNameBuilder.toString().substring(1));
                }
            }
        }
    }
}
