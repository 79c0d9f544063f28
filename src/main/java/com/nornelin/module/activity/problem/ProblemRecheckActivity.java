/*
 * Screen where a hazard recheck is either passed or rejected, chosen by the "type" extra, with a
 * text description and up to 8 photos. Picked photos come back through onActivityResult and go to
 * ImageUploader. The uploader reports each uploaded image on the RxBus topic "photoImagesRecheck",
 * and the subscriber collects them into photoSelectList for the grid adapter. Submitting sends the
 * problem id, a pipe-joined list of image URLs and the description to either recheckProblem or
 * rejectProblem. A success code is posted back to this screen on "problemRecheckSuccess", whose
 * subscriber shows a dialog, asks other screens to refresh and closes this one.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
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
import com.nornelin.module.R2;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.pictureSelector.FullyGridLayoutManager;
import com.nornelin.module.service.ProblemService;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ProblemRecheckActivity extends BaseProblemActivity {
    private Context context;
    private WaitDialog waitDialog;
    private ImageUploader imageUploader;   //图片上传插件

    private String problemId;
    /**
     * Overwritten in initView by the "type" intent extra; any value other than "check" is treated
     * as a rejection throughout the class.
     */
    private String todoType = "check"; //默认check

    /**
     * Images that are already uploaded and shown in the grid, each holding its remote URL, local
     * file path and compressed path.
     */
    private List<SelectedImage> photoSelectList = new ArrayList<>();  //图片多选后显示信息
    /**
     * Passed back to the picker so earlier choices start out selected, and replaced by the
     * picker's result each time.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>(); //关闭相机预览后已选图片地址

    /**
     * Matches the picker's result to this screen in onActivityResult.
     */
    public static final int REQUEST_SELECT_IMAGES_CODE = 0x3B9;
    /**
     * Evaluates to 8; used both as the picker's selection limit and as the adapter's limit.
     */
    private int maxSelectNum = 1 + 7;
    private ImageViewAdapter photoAdapter;    //图片九宫格适配器

    @BindView(R2.id.problem_recheck_desc)
    EditText problemRecheckDesc;  //隐患复核描述
    @BindView(R2.id.btnSubmit)
    Button btnSubmit;
    @BindView(R2.id.problem_photo_list)
    RecyclerView problemPhotoListView; //隐患图片显示区域

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_recheck_layout);
        ButterKnife.bind(this);
        AppManager.getAppManager().addActivity(this);
        context = this;
        showLoading();
        initView();
        initImagePicker();
        // 此处在onCreate方法添加Rxbus订阅者，在onDestroy方法移除Rxbus订阅者
        initRxbus();
        initClick();
        dismissLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current photos and upload state unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
            // The loading dialog stays up until the "photoImagesRecheck" subscriber sees the last
            // image or a failure.
            showLoading();
            lastPhotoPath = data.getStringArrayListExtra("selectItems");
            // The old grid contents are dropped because the picker returns the full selection, not
            // only new images, so every image is uploaded again.
            if (photoSelectList != null) {
                photoSelectList.clear();
            } else {
                photoSelectList = new ArrayList<>();
            }
            imageUploader.uploadImage(lastPhotoPath, "photoImagesRecheck", 0);
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getInstance().unregister("problemRecheckSuccess");
        RxBus.getInstance().unregister("photoImagesRecheck");
        super.onDestroy();
    }

    private void initView() {
        Intent intent = getIntent();
        problemId = intent.getStringExtra("problem_id");
        todoType = intent.getStringExtra("type");
        // Title, hint and default text all follow the same rule: "check" gives the recheck
        // wording, anything else gives the rejection wording.
        initToolBar(todoType.equals("check") ? "隐患复核" : "隐患驳回");
        problemRecheckDesc.setHint(todoType.equals("check") ? "写下复核情况" : "写下驳回原因");
        problemRecheckDesc.setText(todoType.equals("check") ? "通过!" : "整改不合格，请按规范整改");
    }


    /**
     * 初始化图片上传控件
     */
    private void initImagePicker() {
        photoSelectList = new ArrayList<>();
        lastPhotoPath = new ArrayList<>();
        imageUploader = new ImageUploader(context);

        // Four-column vertical grid for the photo thumbnails.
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
                        .start(ProblemRecheckActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }
        });

        //查看大图
        photoAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every uploaded image is handed to the previewer, opened at the tapped position
                // so the user can swipe through the rest.
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    List<ShowedImage> imageList = new ArrayList<>();
                    // One empty Rect is shared by all preview entries.
                    Rect rect = new Rect();
                    for (SelectedImage image : photoSelectList) {
                        imageList.add(new ShowedImage(image.getUrl(), 99, rect));
                    }

                    GPreviewBuilder.from(ProblemRecheckActivity.this)
                            .to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class)
                            .setData(imageList)
                            .setDrag(false)
                            .setIsScale(true)
                            .setFullscreen(false)
                            .setSingleShowType(false)
                            .setCurrentIndex(position)//设置当前要显示的图片位置
                            .setSingleFling(false)//是否在黑屏区域点击返回
                            .setDuration(0)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            }
        });

        //点击删除按钮
        photoAdapter.setOnItemDeleteClickListener(new ImageViewAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(View view, String filePath, String url) {
                // Images with a local path are matched by path and removed from both the grid list
                // and the picker's preselection. Every matching entry is removed, not just the
                // first.
                if (!StringUtils.isEmpty(filePath)) {
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        for (Iterator imageIterator = photoSelectList.iterator(); imageIterator.hasNext(); ) {
                            SelectedImage image = (SelectedImage) imageIterator.next();
                            if (filePath.equals(image.getFilePath())) {
                                imageIterator.remove();
                            }
                        }
                    }
                    if (lastPhotoPath != null && !lastPhotoPath.isEmpty()) {
                        for (Iterator pathIterator = lastPhotoPath.iterator(); pathIterator.hasNext(); ) {
                            String path = (String) pathIterator.next();
                            if (filePath.equals(path)) {
                                pathIterator.remove();
                            }
                        }
                    }
                } else {
                    // With no local path, the image can only be matched by URL, and only the grid
                    // list is updated.
                    if (!StringUtils.isEmpty(url)) {
                        if (photoSelectList != null && !photoSelectList.isEmpty()) {
                            for (Iterator imageIterator = photoSelectList.iterator(); imageIterator.hasNext(); ) {
                                SelectedImage image = (SelectedImage) imageIterator.next();
                                if (url.equals(image.getUrl())) {
                                    imageIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        });
        problemPhotoListView.setAdapter(photoAdapter);
    }

    private void initRxbus() {
        // Fired by save() when the server answers with code "0".
        RxBus.getInstance().register("problemRecheckSuccess", String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                SweetAlertDialogUtil.showDialogSuccess(context, todoType.equals("check") ? "复核成功" : "驳回成功");
                // Tells other screens listening on these topics that problem data has changed.
                RxBus.getInstance().post("projectRefreshProblem", "");
                RxBus.getInstance().post("projectRefreshProblemDetail", "");
                // Finishing is delayed by one second on a background thread after the success
                // dialog is shown.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Log.d("Thread", e.getMessage());
                        }
                        AppManager.finishActivity(ProblemRecheckActivity.class);
                    }
                }).start();
            }
        });
        RxBus.getInstance().register("photoImagesRecheck", Map.class).subscribe(new Action1<Map>() {
            @Override
            public void call(Map imageProfile) {
                // A null map means the upload failed. Both lists are reset, so the user has to
                // pick all photos again.
                if (imageProfile == null) {
                    lastPhotoPath = new ArrayList<>();
                    photoSelectList = new ArrayList<>();
                    photoAdapter.setImageList(new ArrayList<>());
                    photoAdapter.notifyDataSetChanged();
                    dismissLoading();
                    ToastUtils.showLong("隐患图片上传失败，请重新上传");
                } else {
                    // Missing keys become the text "null" through String.valueOf, not a Java null.
                    String fileUrl = String.valueOf(imageProfile.get("url"));
                    String filePath = String.valueOf(imageProfile.get("filePath"));
                    String compressPath = String.valueOf(imageProfile.get("compressPath"));
                    String lastFlag = String.valueOf(imageProfile.get("isTheLastOne"));
                    SelectedImage image = new SelectedImage(fileUrl, filePath, compressPath);
                    photoSelectList.add(image);
                    // Images are only collected until the uploader flags the last one with "Y";
                    // then the grid is refreshed once and loading ends. If no "Y" ever arrives,
                    // the loading dialog stays open.
                    if ("Y".equals(lastFlag)) {
                        photoAdapter.setImageList(photoSelectList);
                        photoAdapter.notifyDataSetChanged();
                        dismissLoading();
                    }
                }
            }
        });
    }

    /**
     * 事件监听
     */
    private void initClick() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    public void save() {
        showLoading();
        TProblemsEntity problemsEntity = new TProblemsEntity();
        problemsEntity.setId(problemId);

        // Submission stops here if the description contains emoji, before any request is built.
        if (ToolUtil.findEmoji(String.valueOf(problemRecheckDesc.getText()))) {
            ToastUtils.showLong("描述中不允许含有表情等字符");
            dismissLoading();
            return;
        }

        //获取保存的图片地址
        List<SelectedImage> saveImageList = photoAdapter.getImageList();
        // Joins URLs with "|", then cuts the trailing separator. For example, URLs a and b build
        // "a|b|", which is trimmed to "a|b". With no images an empty string is sent.
        if (saveImageList != null && !saveImageList.isEmpty()) {
            StringBuffer picturesStr = new StringBuffer();
            for(SelectedImage image : saveImageList) {
                picturesStr.append(image.getUrl()).append("|");
            }
            String result = picturesStr.toString();
            if (result.contains("|")) {
                result = result.substring(0, result.lastIndexOf("|"));
            }
            problemsEntity.setRecheckImages(result);
        } else {
            problemsEntity.setRecheckImages("");
        }

        // An empty description falls back to the same default text that initView pre-fills.
        if (problemRecheckDesc.getText() != null && !StringUtils.isEmpty(problemRecheckDesc.getText().toString())) {
            problemsEntity.setRecheckDesc(problemRecheckDesc.getText().toString());
        } else {
            problemsEntity.setRecheckDesc(todoType.equals("check") ? "通过!" : "整改不合格，请按规范整改");
        }

        String methodId = todoType.equals("check") ? "recheckProblem" : "rejectProblem";
        // Sends the problem id and the whole entity to the ProblemService method named by
        // methodId.
        RetrofitUtil.commonRequest(context, ProblemService.class, methodId, new CallBack() {
            @Override
            public void onSuccess(Object result) {
                // Converts the response to JSON and back to get a plain Map, whatever object type
                // the callback delivers.
                Map resultProfile = JSONObject.parseObject(JSONObject.toJSONString(result), Map.class);
                // Only a code of "0" counts as success; otherwise the server's msg is shown, or
                // the text "null" if msg is absent.
                if ("0".equals(String.valueOf(resultProfile.get("code")))) {
                    RxBus.getInstance().post("problemRecheckSuccess", "");
                } else {
                    ToastUtils.showLong(String.valueOf(resultProfile.get("msg")));
                }
                dismissLoading();
            }

            @Override
            public void onFailure(Object result, Throwable ex) {
                dismissLoading();
                ToastUtils.showLong("提交异常，请重试！");
            }
        }, problemsEntity.getId(), problemsEntity);
    }

    private void showLoading() {
        // Any dialog that is already open is dismissed before a new one is created, so repeated
        // calls never stack dialogs.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        waitDialog.show();
    }

    private void dismissLoading() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

}
