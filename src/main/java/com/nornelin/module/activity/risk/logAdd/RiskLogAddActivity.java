/*
 * Screen for adding one progress log to a risk item named by the "riskId" intent extra. onCreate
 * binds the views, reads the id and requests the risk detail. Only when that detail arrives does
 * initRiskDetail fill the quantity labels, wire the date picker and set up the image picker, so
 * the form stays hidden behind the loading view until then. Picked images go through
 * ImageUploader, whose per-image results arrive on the RxBus channel "RXBUS_RISK_LOG_ADD_IMAGE"
 * and fill photoSelectList. Submit checks the date and quantity, joins the uploaded image URLs,
 * posts postRiskLog and broadcasts refresh events to other risk screens.
 */
package com.nornelin.module.activity.risk.logAdd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.RiskInfoBO;
import com.nornelin.baselib.bean.TRiskInfoEntity;
import com.nornelin.baselib.bean.TRiskLogEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.utils.DateUtils;
import com.nornelin.baselib.widget.imagePicker.ImagePicker;
import com.nornelin.baselib.widget.imagePicker.ImagePickerLoader;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.RiskService;
import com.previewlibrary.GPreviewBuilder;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rx.functions.Action1;

public class RiskLogAddActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Set to this in onCreate before any request; the request callbacks, dialogs and image helpers
     * all use it.
     */
    private Context context;
    private DatePickerDialog datePickerDialog;
    /**
     * Null until the riskInfoDetail request succeeds; the date handler and the submit quantity
     * check both read it.
     */
    private TRiskInfoEntity currentRisk;
    private Long riskId;

    @BindView(R.id.loading)
    LinearLayout loading;
    @BindView(R.id.log_layout)
    ScrollView logLayout;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    /**
     * Entity sent to riskLogSave. initRiskDetail replaces it with a fresh instance, onDateSet
     * fills in the date, and submit fills in the quantity, remark and images.
     */
    private TRiskLogEntity postRiskLog = new TRiskLogEntity();
    @BindView(R.id.log_last)
    TextView logLast;
    @BindView(R.id.log_total)
    TextView logTotal;
    @BindView(R.id.log_this)
    TextView logThis;
    @BindView(R.id.log_date)
    SuperTextView logDate;
    @BindView(R.id.log_current)
    EditText logCurrent;
    @BindView(R.id.log_remark)
    EditText logRemark;
    @BindView(R.id.log_image)
    RecyclerView logImage;

    private WaitDialog waitDialog;

    private ImageViewAdapter photoAdapter;
    /**
     * onActivityResult matches this code to recognise results from the picker started by the
     * add-picture tile.
     */
    public final static int REQUEST_SELECT_IMAGES_CODE = 0x3C6;
    /**
     * Cap on images, passed both to the adapter and to the picker.
     */
    private int maxSelectNum = 3;
    /**
     * Uploaded images (url, local path, compressed path). The adapter shows them, and submit joins
     * their URLs.
     */
    private List<SelectedImage> photoSelectList = new ArrayList<>();
    /**
     * Local paths the picker last returned. They are fed back to it as preselected paths, and each
     * new pick uploads the whole list again.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>();

    private ImageUploader imageUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_log_add);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        initToolBar("更新动态");
        context = this;
        initView();
        // initBaseInfo only starts an asynchronous request, so initSubmit wires the button before
        // the risk detail has loaded.
        initBaseInfo();
        initSubmit();
    }

    @Override
    protected void onDestroy() {
        // Drops the subscription registered in initImagePicker so upload results stop reaching
        // this activity.
        RxBus.getInstance().unregister("RXBUS_RISK_LOG_ADD_IMAGE");
        super.onDestroy();
    }

    private void initView() {
        showLoading();
        // A missing extra reads as the default 0.
        riskId = getIntent().getLongExtra("riskId", 0L);
        if (riskId == null || riskId == 0) {
            finishActivity();
        }

    }

    private void initBaseInfo() {
        // Fetches the risk detail for riskId. The response is round-tripped through fastjson into
        // a Map, and code "0" means success; the nested "riskInfo" is then parsed into RiskInfoBO.
        // Any other code, a missing RiskInfoBO or inner entity, or a transport failure ends the
        // screen through finishActivity.
        RetrofitUtil.commonRequest(context, RiskService.class, "riskInfoDetail", new CallBack() {
            @Override
            public void onSuccess(Object data) {
                Map map = JSONObject.parseObject(JSONObject.toJSONString(data), Map.class);
                if ("0".equals(String.valueOf(map.get("code")))) {
                    RiskInfoBO riskInfoBO = JSONObject.parseObject(String.valueOf(map.get("riskInfo")), RiskInfoBO.class);
                    if (riskInfoBO == null || riskInfoBO.getRiskInfo() == null) {
                        finishActivity();
                    } else {
                        currentRisk = riskInfoBO.getRiskInfo();
                        initRiskDetail();
                    }
                } else {
                    finishActivity();
                }
            }

            @Override
            public void onFailure(Object data, Throwable e) {
                finishActivity();
            }
        }, String.valueOf(riskId));
    }

    /**
     * Runs only after a successful detail fetch. It starts a new log bound to riskId and shows
     * completed, total and remaining quantities with the unit; e.g. currentTotal 40, total 100,
     * leftTotal 60 and unit m show "40 m", "100 m" and "60 m".
     */
    private void initRiskDetail() {
        postRiskLog = new TRiskLogEntity();
        postRiskLog.setRiskId(riskId);

        logLast.setText(CommonUtils.makeTextSpannable("已完工程量：", currentRisk.getCurrentTotal() + " " + currentRisk.getUnit()));
        logTotal.setText(CommonUtils.makeTextSpannable("总计工程量：", currentRisk.getTotal() + " " + currentRisk.getUnit()));
        logThis.setText(CommonUtils.makeTextSpannable("剩余可录入：", currentRisk.getLeftTotal() + " " + currentRisk.getUnit()));

        logDate.setOnClickListener(v -> {
            // The last log date is parsed with pattern yyyy-MM-dd. If it is today, the picker is
            // not opened, which limits logging to once per day.
            Date lastLogDate = DateUtils.formatStringToDate(currentRisk.getLastLogDate(), "yyyy-MM-dd");
            if (DateUtils.isToday(lastLogDate)) {
                ToastUtils.showLong("已更新过本日（" + currentRisk.getLastLogDate() + "）动态，不可重复添加");
                return;
            }

            // The picker opens on today unless a date was already picked; in that case it reopens
            // on that date, read in GMT+08:00.
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);

            if (postRiskLog.getLogDate() != null) {
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
                calendar.setTime(postRiskLog.getLogDate());
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
            }

            datePickerDialog = DatePickerDialog.newInstance(this, year, month, day);

            // only dates after the last log date can be picked
            if (!StringUtils.isEmpty(currentRisk.getLastLogDate()) && lastLogDate != null) {
                // The minimum is one day after the last log; e.g. a last log on the 5th makes the
                // 6th the earliest selectable day.
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT+08:00"));
                calendar.setTime(lastLogDate);
                calendar.add(Calendar.DATE, 1);
                datePickerDialog.setMinDate(calendar);
            }

            // The upper bound is the current day in GMT+08:00, so later dates cannot be chosen.
            Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
            endDate.add(Calendar.DAY_OF_MONTH, 0);
            datePickerDialog.setMaxDate(endDate);
            datePickerDialog.setAccentColor(context.getResources().getColor(R.color.colorPrimary));
            datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
        });
        // Setting up the image picker here, after the detail loads, also registers the
        // upload-result subscription.
        initImagePicker();
        hideLoading();
    }

    private void initImagePicker() {
        // Lists start empty. The adapter holds the same photoSelectList instance, so items
        // appended later show up after notifyDataSetChanged.
        photoSelectList = new ArrayList<>();
        lastPhotoPath = new ArrayList<>();
        imageUploader = new ImageUploader(context);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        logImage.setLayoutManager(manager);
        photoAdapter = new ImageViewAdapter(context, maxSelectNum, true);
        photoAdapter.setImageList(photoSelectList);
        // The add tile opens the picker capped at maxSelectNum, with lastPhotoPath preselected.
        // Its result comes back through onActivityResult under REQUEST_SELECT_IMAGES_CODE.
        photoAdapter.setOnAddPicClickListener(v -> ImagePicker.getInstance().setTitle("相册")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .setSingleType(true)
                .filterGif(true)
                .setMaxCount(maxSelectNum)
                .setImagePaths(lastPhotoPath)
                .setImageLoader(new ImagePickerLoader(context))
                .start(RiskLogAddActivity.this, REQUEST_SELECT_IMAGES_CODE));
        // Tapping a thumbnail previews all uploaded images by URL, opening at the tapped position.
        // Every entry shares one empty Rect as its bounds.
        photoAdapter.setOnItemClickListener((view, position) -> {
            if (photoSelectList != null && !photoSelectList.isEmpty()) {
                List<ShowedImage> list = new ArrayList<>();
                Rect bounds = new Rect();
                for (SelectedImage image : photoSelectList) {
                    ShowedImage imgBean = new ShowedImage(image.getUrl(), 99, bounds);
                    list.add(imgBean);
                }
                GPreviewBuilder.from(RiskLogAddActivity.this)
                        .to(ImageShowActivity.class)
                        .setUserFragment(ImageShowFragment.class)
                        .setData(list)
                        .setDrag(false)
                        .setIsScale(true)
                        .setFullscreen(false)
                        .setSingleShowType(false)
                        .setCurrentIndex(position)
                        .setSingleFling(false)
                        .setDuration(0)
                        .setType(GPreviewBuilder.IndicatorType.Dot)
                        .start();
            }
        });
        // When the adapter supplies a local file path, deletion matches on it and removes the
        // image from both the uploaded list and the picker's preselection, so the next pick no
        // longer preselects it. With only a URL, only uploaded entries having that URL are
        // removed. Iterator.remove lets entries be dropped mid-loop without a
        // ConcurrentModificationException.
        photoAdapter.setOnItemDeleteClickListener((view, filePath, url) -> {
            if (!StringUtils.isEmpty(filePath)) {
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    Iterator<SelectedImage> iterator = photoSelectList.iterator();
                    while (iterator.hasNext()) {
                        SelectedImage item = iterator.next();
                        if (filePath.equals(item.getFilePath())) {
                            iterator.remove();
                        }
                    }
                }
                if (lastPhotoPath != null && !lastPhotoPath.isEmpty()) {
                    Iterator<String> iterator = lastPhotoPath.iterator();
                    while (iterator.hasNext()) {
                        String item = iterator.next();
                        if (filePath.equals(item)) {
                            iterator.remove();
                        }
                    }
                }
            } else if (!StringUtils.isEmpty(url)) {
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    Iterator<SelectedImage> iterator = photoSelectList.iterator();
                    while (iterator.hasNext()) {
                        SelectedImage item = iterator.next();
                        if (url.equals(item.getUrl())) {
                            iterator.remove();
                        }
                    }
                }
            }
        });
        logImage.setAdapter(photoAdapter);
        // Each upload result arrives here as one Map. A null map signals failure: all selections
        // and the shown list are cleared and the wait dialog is closed. Otherwise each result is
        // appended, and the list is redrawn and the dialog closed only when the entry whose
        // isTheLastOne is "Y" arrives; e.g. three picked images yield three maps, with only the
        // third flagged "Y".
        RxBus.getInstance().register("RXBUS_RISK_LOG_ADD_IMAGE", Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map map) {
                if (map == null) {
                    lastPhotoPath = new ArrayList<>();
                    photoSelectList = new ArrayList<>();
                    photoAdapter.setImageList(new ArrayList<>());
                    photoAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();
                    ToastUtils.showLong("图片上传失败，请重新上传");
                } else {
                    // String.valueOf turns a missing key into the text "null", not a null
                    // reference.
                    String url = String.valueOf(map.get("url"));
                    String filePath = String.valueOf(map.get("filePath"));
                    String compressPath = String.valueOf(map.get("compressPath"));
                    String isLast = String.valueOf(map.get("isTheLastOne"));
                    photoSelectList.add(new SelectedImage(url, filePath, compressPath));
                    if ("Y".equals(isLast)) {
                        photoAdapter.setImageList(photoSelectList);
                        photoAdapter.notifyDataSetChanged();
                        dismissLoadingDialog();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than a cancel is handled, and the picker's chosen paths arrive in the
        // "selectItems" extra.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_SELECT_IMAGES_CODE:
                    // The wait dialog stays up until the subscriber sees the last upload or a
                    // failure. The uploaded list is cleared first because each upload result is
                    // appended to it, so the new selection replaces the old one instead of adding
                    // to it.
                    showLoadingDialog();
                    lastPhotoPath = data.getStringArrayListExtra("selectItems");
                    if (photoSelectList != null) {
                        photoSelectList.clear();
                    } else {
                        photoSelectList = new ArrayList<>();
                    }
                    imageUploader.uploadImage(lastPhotoPath, "RXBUS_RISK_LOG_ADD_IMAGE", 0);
                    break;
            }
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker is zero-based, hence the +1; e.g. monthOfYear 2 and
        // dayOfMonth 7 give "03" and "07".
        String dateStr = year + "-" + padZero(monthOfYear + 1) + "-" + padZero(dayOfMonth);
        // The chosen date replaces the placeholder text and is shown in a darker colour.
        logDate.setLeftString(dateStr);
        logDate.setLeftTextColor(getResources().getColor(R.color.colorBlackAlpha80));
        // The stored date is parsed back from the same yyyy-MM-dd string that is shown.
        postRiskLog.setLogDate(DateUtils.formatStringToDate(dateStr, "yyyy-MM-dd"));
    }

    private void initSubmit() {
        // Checks run in order: a date must be picked, a quantity entered, and the quantity may not
        // exceed leftTotal. The two are compared as Long values; e.g. with leftTotal 60, input 75
        // is rejected and 60 is accepted.
        btnSubmit.setOnClickListener(v -> {
            if (postRiskLog.getLogDate() == null) {
                ToastUtils.showLong("请选择更新日期");
                return;
            }
            String current = logCurrent.getText().toString().trim();
            if (StringUtils.isEmpty(current)) {
                ToastUtils.showLong("请填写本期工程量");
                return;
            }
            if (Long.valueOf(currentRisk.getLeftTotal()) < Long.valueOf(current)) {
                ToastUtils.showLong("本期工程量不能大于本期可录入工程量");
                return;
            }
            postRiskLog.setCurrent(current);
            postRiskLog.setRemark(logRemark.getText().toString().trim());
            // Joins the non-empty URLs with commas and cuts the trailing comma; e.g. URLs a and b
            // give "a,b". With no images the field is sent as an empty string.
            String images = "";
            if (CollectionUtils.isNotEmpty(photoSelectList)) {
                for (SelectedImage i : photoSelectList) {
                    if (!StringUtils.isEmpty(i.getUrl())) {
                        images += i.getUrl() + ",";
                    }
                }
                if (images != null && images.contains(",")) {
                    images = images.substring(0, images.lastIndexOf(","));
                }
            }
            postRiskLog.setImage(images);
            // On code "0" the listed RxBus channels are posted so other risk screens refresh, then
            // the screen closes. Any other code shows the server's msg and also closes. A
            // transport failure only shows a message and leaves the form open.
            RetrofitUtil.commonRequest(context, RiskService.class, "riskLogSave", new CallBack() {
                @Override
                public void onSuccess(Object data) {
                    Map map = JSONObject.parseObject(JSONObject.toJSONString(data), Map.class);
                    if ("0".equals(String.valueOf(map.get("code")))) {
                        ToastUtils.showLong("更新动态成功");
                        RxBus.getInstance().post("RXBUS_RISK_DETAIL_REFRESH", "");
                        RxBus.getInstance().post("RXBUS_RISK_LOG_REFRESH", "");
                        RxBus.getInstance().post("RXBUS_RISK_PAGER_All", "");
                        RxBus.getInstance().post("RXBUS_RISK_PAGER_OWN", "");
                        RxBus.getInstance().post("RXBUS_RISK_PAGER_OTHER", "");
                        finish();
                    } else {
                        ToastUtils.showLong(String.valueOf(map.get("msg")));
                        finish();
                    }
                }

                @Override
                public void onFailure(Object data, Throwable e) {
                    ToastUtils.showLong("提交失败，请退出后重试");
                }
            }, postRiskLog);
        });
    }

    /**
     * Pads month and day to two digits, e.g. 7 gives "07" and 12 stays "12".
     */
    private String padZero(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    /**
     * Used for every failure to load the risk: shows a parameter-error message and closes the
     * screen.
     */
    private void finishActivity() {
        ToastUtils.showLong("参数错误，请重新进入");
        finish();
    }

    /**
     * Any previous wait dialog is closed before a new one is shown, so repeated picks do not stack
     * dialogs.
     */
    private void showLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    private void dismissLoadingDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * The loading view and the form are toggled as a pair, with one visible and the other gone.
     */
    private void showLoading() {
        loading.setVisibility(View.VISIBLE);
        logLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loading.setVisibility(View.GONE);
        logLayout.setVisibility(View.VISIBLE);
    }
}
