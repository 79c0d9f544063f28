/*
 * Lets a user submit the rectification of one problem record, whose id comes in as the
 * "problem_id" intent extra. onCreate loads the record through the "infoProblems" request to
 * prefill the description and the next rechecker, then wires the photo grid and the submit button.
 * Photos returned by the picker in onActivityResult are handed to the uploader, and each upload
 * result arrives as a map on the "photoImagesSolve" RxBus channel, which rebuilds photoSelectList.
 * save validates the form, joins the uploaded URLs with "|" and sends "solveProblem"; success is
 * posted to "problemSolveSuccess", whose subscriber reports it, asks other screens to refresh and
 * closes this activity after one second.
 */
package com.nornelin.module.activity.problem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.baselib.utils.ToolUtil;
import com.nornelin.baselib.widget.imagePicker.ImagePicker;
import com.nornelin.baselib.widget.imagePicker.ImagePickerLoader;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.module.R;
import com.nornelin.module.activity.user.UsersSelectActivity;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.ProblemService;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 问题整改提交界面
 */
public class ProblemSolutionActivity extends BaseProblemActivity {

    @BindView(R.id.problem_solution_desc)
    EditText problemSolutionDesc;
    @BindView(R.id.recheck_person_id)
    TextView recheckPersonId;
    @BindView(R.id.recheck_person)
    SuperTextView recheckPerson;
    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.problem_photo_list)
    RecyclerView problemPhotoListView;
    @BindView(R.id.solution_layout)
    LinearLayout solutionLayout;

    /**
     * Only one wait dialog is kept: showLoading replaces it and dismissLoading hides it, so every
     * loading step in this screen shares this instance.
     */
    private WaitDialog waitDialog;

    /**
     * Request code given to the image picker and matched in onActivityResult; it must differ from
     * 4, which the rechecker picker uses.
     */
    public static final int REQUEST_SELECT_IMAGES_CODE = 952;
    private Context context;
    private ImageViewAdapter photoAdapter;
    /**
     * The same limit goes to both the adapter and the picker, so the grid and the picker agree on
     * eight photos.
     */
    private int maxSelectNum = 8;
    private List<SelectedImage> photoSelectList = new ArrayList<>(); // 返回的图片列表
    /**
     * Local paths last returned by the picker; they are handed back to the picker so earlier
     * choices stay selected, and pruned when a photo with a local path is deleted.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>();
    private ImageUploader imageUploader; // 图片上传

    private String problemId; // 隐患ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_solution_layout);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        context = this;
        initToolBar();

        // The dialog opens before the info request so the screen is blocked until
        // showProblemBaseInfo reports success or failure; both callbacks dismiss it.
        showLoading();

        problemId = getIntent().getStringExtra("problem_id");

        showProblemBaseInfo(problemId);
        initView();
        initImagePicker();
        // 初始化事件绑定
        initRxbus();
        initClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both the photo list and the rechecker row unchanged.
        if (resultCode == RESULT_CANCELED) {// 取消
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_IMAGES_CODE:
                // The dialog stays open until the upload callback sees the last image or a
                // failure.
                this.showLoading();
                // The returned selection replaces lastPhotoPath as a whole, so photoSelectList is
                // emptied here and refilled by the upload callback for every path.
                lastPhotoPath = data.getStringArrayListExtra("selectItems");
                if (photoSelectList != null) {
                    photoSelectList.clear();
                } else {
                    photoSelectList = new ArrayList<>();
                }
                // 上传图片
                imageUploader.uploadImage(lastPhotoPath, "photoImagesSolve", 0);
                break;
            default:
                // the checker picker (request code 4) fills the row that configMap names
                setData(data.getExtras(), requestCode);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both channel names match the ones registered in initRxbus; unregistering them stops
        // later posts from reaching this activity's subscribers.
        RxBus.getInstance().unregister("photoImagesSolve");
        RxBus.getInstance().unregister("problemSolveSuccess");
        super.onDestroy();
    }

    /**
     * 初始化隐患整改界面的一些隐藏属性
     */
    private void initView() {
        // 设置这一行的选择事件
        HashMap<String, Object> configMapRecheckPerson = new HashMap<String, Object>();
        // Describes the rechecker row: it pairs the recheck_person_id and recheck_person widgets
        // with the "userId" and "userName" keys.
        configMapRecheckPerson.put("id-widget", R.id.recheck_person_id);
        configMapRecheckPerson.put("value-widget", R.id.recheck_person);
        configMapRecheckPerson.put("key", "userId");
        configMapRecheckPerson.put("value", "userName");
        // configMap is replaced rather than added to, so it holds only this entry, keyed by the
        // same request code 4 used in showProblemBaseInfo.
        configMap = new HashMap<>();
        configMap.put(4, configMapRecheckPerson);
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        // Fresh lists are created here, so the adapter receives the same photoSelectList instance
        // that the upload callback later appends to.
        photoSelectList = new ArrayList<SelectedImage>();
        lastPhotoPath = new ArrayList<>();
        imageUploader = new ImageUploader(context);
        // 提交图片
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        problemPhotoListView.setLayoutManager(manager);
        photoAdapter = new ImageViewAdapter(context, maxSelectNum);
        photoAdapter.setImageList(photoSelectList);
        photoAdapter.setOnAddPicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("相册")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .filterGif(true)//设置是否过滤gif图片
                        .setMaxCount(maxSelectNum)//设置最大选择图片数目
                        .setImagePaths(lastPhotoPath)//保存上一次选择图片的状态
                        .setImageLoader(new ImagePickerLoader(context))//设置自定义图片加载器
                        .start(ProblemSolutionActivity.this, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
            }
        });
        photoAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The preview is built from URLs only, so only uploaded photos can be opened;
                // position indexes photoSelectList and relies on the adapter showing that same
                // list in the same order.
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    List<ShowedImage> datas = new ArrayList<>();
                    Rect rectS = new Rect();
                    for (SelectedImage selectedImage : photoSelectList) {
                        datas.add(new ShowedImage(selectedImage.getUrl(), 99, rectS));
                    }
                    GPreviewBuilder.from(ProblemSolutionActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class)
                            .setData(datas)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(position)
                            .setSingleFling(false)//是否在黑屏区域响应单击退出
                            .setDuration(0)//动画的时长,单位ms
                            .setType(GPreviewBuilder.IndicatorType.Dot)//指示器类型
                            .start();
                }
            }
        });
        // 图片删除事件
        photoAdapter.setOnItemDeleteClickListener(new ImageViewAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(View v, String filePath, String url) {
                // A photo with a local path is removed by that path from both lists, so reopening
                // the picker no longer preselects it; a photo known only by URL is removed from
                // photoSelectList alone.
                if (!StringUtils.isEmpty(filePath)) {
                    // 1、删除链接
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        // Removing through the Iterator avoids ConcurrentModificationException
                        // during the loop; every matching entry is removed, duplicates included.
                        Iterator<SelectedImage> it = photoSelectList.iterator();
                        while (it.hasNext()) {
                            SelectedImage selectedImage = it.next();
                            if (filePath.equals(selectedImage.getFilePath())) {
                                it.remove();
                            }
                        }
                    }
                    // 2、删除已选图片路径
                    if (lastPhotoPath != null && !lastPhotoPath.isEmpty()) {
                        Iterator<String> it = lastPhotoPath.iterator();
                        while (it.hasNext()) {
                            String image = it.next();
                            if (filePath.equals(image)) {
                                it.remove();
                            }
                        }
                    }
                } else if (!StringUtils.isEmpty(url)) {
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        Iterator<SelectedImage> it = photoSelectList.iterator();
                        while (it.hasNext()) {
                            SelectedImage selectedImage = it.next();
                            if (url.equals(selectedImage.getUrl())) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        });
        problemPhotoListView.setAdapter(photoAdapter);
    }

    /**
     * 初始化事件
     */
    private void initRxbus() {
        // 初始化问题整改成功后的回调函数
        RxBus.getInstance().register("problemSolveSuccess", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String test) {
                // Reports success, then asks the problem list and detail screens to refresh
                // through their own channels.
                SweetAlertDialogUtil.showDialogSuccess(context, "整改成功");
                RxBus.getInstance().post("projectRefreshProblem", "");
                RxBus.getInstance().post("projectRefreshProblemDetail", "");

                // Closing is delayed by one second on a separate thread so the success dialog
                // stays visible for a moment before the activity is finished.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.d("Thread", e.getMessage());
                        }
                        AppManager.finishActivity(ProblemSolutionActivity.class);
                    }
                }).start();
            }
        });
        // 初始化图片上传完毕后的回调函数
        RxBus.getInstance().register("photoImagesSolve", Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map testInfo) {
                // A null map signals a failed upload: every selection is dropped, the grid is
                // emptied and the dialog closed, so the user must pick the photos again.
                if (testInfo == null) {
                    lastPhotoPath = new ArrayList<>();
                    photoSelectList = new ArrayList<>();
                    photoAdapter.setImageList(new ArrayList<SelectedImage>());
                    photoAdapter.notifyDataSetChanged();
                    dismissLoading();
                    ToastUtils.showLong("隐患图片上传失败，请重新上传");
                    return;
                }
                // String.valueOf turns a missing key into the text "null", so a map without
                // "isTheLastOne" never counts as the last one.
                String url = String.valueOf(testInfo.get("url"));
                String filePath = String.valueOf(testInfo.get("filePath"));
                String compressPath = String.valueOf(testInfo.get("compressPath"));
                String isTheLastOne = String.valueOf(testInfo.get("isTheLastOne"));

                // Each event appends one image; the grid refreshes and the dialog closes only on
                // the event marked "Y". For example, three photos give two silent appends and a
                // refresh on the third.
                photoSelectList.add(new SelectedImage(url, filePath, compressPath));
                if ("Y".equals(isTheLastOne)) {
                    photoAdapter.setImageList(photoSelectList);
                    photoAdapter.notifyDataSetChanged();
                    dismissLoading();
                }
            }
        });
    }

    /**
     * 初始化按钮事件
     */
    private void initClick() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * On code "0" it prefills the next rechecker and the description and enables the rechecker
     * picker; any other code shows the server's "msg" text.
     */
    private void showProblemBaseInfo(String problemId) {
        RetrofitUtil.commonRequest(context, ProblemService.class, "infoProblems", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // The result is turned into JSON text and parsed back to get a plain Map whatever
                // type the callback delivered; "problem" is then parsed again into
                // TProblemsEntity.
                Map resultMap = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                String info = String.valueOf(resultMap.get("code"));
                if ("0".equals(info)) {
                    final TProblemsEntity tProblemsEntity = JSONObject.parseObject(String.valueOf(resultMap.get("problem")), TProblemsEntity.class);
                    // 下一步复核人
                    if (tProblemsEntity.getProblemChecker() != null) {
                        recheckPerson.setLeftString(tProblemsEntity.getProblemCheckerDisplay() + " (下一步复核人)");
                        recheckPersonId.setText(tProblemsEntity.getProblemChecker());
                    }
                    if (!StringUtils.isEmpty(tProblemsEntity.getProblemRequire())) {
                        // The requirement text is prefixed with "已" to read as completed; an empty
                        // requirement falls back to a fixed sentence.
                        problemSolutionDesc.setText("已" + tProblemsEntity.getProblemRequire());
                    } else {
                        problemSolutionDesc.setText("已按要求整改完成");
                    }
                    // 设置选择复核人
                    recheckPerson.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到人员选择界面
                            Intent startIntent = new Intent(ProblemSolutionActivity.this, UsersSelectActivity.class);
                            // 复核人:项目级别
                            startIntent.putExtra("projectId", String.valueOf(tProblemsEntity.getProjectId()));
                            // Request code 4 must match the configMap key set in initView so the
                            // result fills the rechecker row.
                            startActivityForResult(startIntent, 4);
                        }
                    });

                } else {
                    ToastUtils.showLong(String.valueOf(resultMap.get("msg")));
                }
                // Runs for both codes, so the dialog from onCreate closes whatever the server
                // answered.
                dismissLoading();
            }

            @Override
            public void onFailure(Object error, Throwable msg) {
                dismissLoading();
                ToastUtils.showLong("获取隐患信息失败");
            }
        }, problemId);
    }

    /**
     * Validates in order: no emoji, a non-empty description, a chosen rechecker and at least one
     * photo. It stops at the first failure with a toast and closes the dialog; only when every
     * check passes does it send "solveProblem" with the id and the new entity.
     */
    public void save() {
        this.showLoading();
        TProblemsEntity tProblemsEntityNew = new TProblemsEntity();
        tProblemsEntityNew.setId(problemId);
        // 保存事件
        if (ToolUtil.findEmoji(String.valueOf(problemSolutionDesc.getText()))) {
            ToastUtils.showLong("整改描述中不允许含有表情等字符");
            this.dismissLoading();
            return;
        }
        if (problemSolutionDesc.getText() == null || StringUtils.isEmpty(problemSolutionDesc.getText().toString())) {
            ToastUtils.showShort("请填写隐患整改结果");
            this.dismissLoading();
            return;
        }
        tProblemsEntityNew.setSolutionDesc(problemSolutionDesc.getText().toString());

        // The rechecker is judged by the row's visible text, not by recheckPersonId, and the id
        // field is sent as it stands.
        if (StringUtils.isEmpty(recheckPerson.getLeftString()) || recheckPerson.getLeftString().equals("复核人")) {
            ToastUtils.showShort("请选择下一步复核人");
            this.dismissLoading();
            return;
        }
        tProblemsEntityNew.setProblemChecker(String.valueOf(recheckPersonId.getText()));
        // 整改照片
        List<SelectedImage> imageList = photoAdapter.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            ToastUtils.showShort("请添加整改照片");
            this.dismissLoading();
            return;
        }
        // URLs are joined with "|" and the trailing separator is cut off. For example, URLs a and
        // b give "a|b|", then "a|b".
        StringBuffer images = new StringBuffer();
        for (SelectedImage selectedImage : imageList) {
            images.append(selectedImage.getUrl()).append("|");
        }
        String solutionImages = images.toString();
        if (solutionImages.contains("|")) {
            solutionImages = solutionImages.substring(0, solutionImages.lastIndexOf("|"));
        }
        tProblemsEntityNew.setSolutionImages(solutionImages);
        // This catches a join that ends up empty. For example, a single image with an empty URL
        // gives "|", which is trimmed to "".
        if (StringUtils.isEmpty(tProblemsEntityNew.getSolutionImages())) {
            ToastUtils.showShort("请添加整改照片");
            this.dismissLoading();
            return;
        }
        RetrofitUtil.commonRequest(context, ProblemService.class, "solveProblem", new CallBack() {
            @Override
            public void onSuccess(Object result) {
                Map resultMap = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                String info = String.valueOf(resultMap.get("code"));
                if ("0".equals(info)) {
                    // Success is posted on the bus rather than handled inline, so the
                    // problemSolveSuccess subscriber shows the dialog, triggers the refreshes and
                    // closes the screen.
                    RxBus.getInstance().post("problemSolveSuccess", "");
                } else {
                    ToastUtils.showLong(String.valueOf(resultMap.get("msg")));
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Object error, Throwable msg) {
                ToastUtils.showLong("提交隐患异常，请重试！");
                dismissLoading();
            }
        }, tProblemsEntityNew.getId(), tProblemsEntityNew);
    }

    /**
     * Any earlier dialog is dismissed before a new one is created, so repeated calls never leave
     * two dialogs stacked.
     */
    private void showLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    /**
     * Does nothing before the first showLoading; otherwise it hides the most recent dialog.
     */
    private void dismissLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }


}
