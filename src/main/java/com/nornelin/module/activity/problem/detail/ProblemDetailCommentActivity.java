/*
 * Hosts a two-tab screen for one problem record, a detail page and a comment page, and a bottom
 * bar that opens a comment dialog with up to five attached images. The page fragments report back
 * over named RxBus topics, and the bottom bar appears only once both a valid problem entity and a
 * comment count have arrived. For images, the picker result goes to the uploader, whose per-image
 * events are collected until the one marked last, then handed to the adapter and dialog together.
 * The static pInstance exposes the ids and entity of the latest created instance to other classes.
 */
package com.nornelin.module.activity.problem.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.common.base.AppManager;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.widget.imagePicker.ImagePicker;
import com.nornelin.baselib.widget.imagePicker.ImagePickerLoader;
import com.nornelin.baselib.widget.imagePicker.ImageUploader;
import com.nornelin.baselib.widget.imagePicker.ImageViewAdapter;
import com.nornelin.baselib.widget.imagePicker.SelectedImage;
import com.nornelin.baselib.widget.imageShow.ImageShowActivity;
import com.nornelin.baselib.widget.imageShow.ImageShowFragment;
import com.nornelin.baselib.widget.imageShow.ShowedImage;
import com.nornelin.baselib.widget.share.ShareBottomDialog;
import com.nornelin.baselib.widget.share.ShareDialogLayoutShow;
import com.nornelin.module.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

//隐患信息详情与评论的界面
public class ProblemDetailCommentActivity extends AppCompatActivity {

    /**
     * Uploads the paths returned by the picker and reports each result on the RXBUS_COMMENT_IMAGE
     * topic.
     */
    private ImageUploader imageUploader;
    /**
     * Set in initToolBar and cleared in onDestroy only if it still points at this instance, so it
     * tracks the most recently created screen.
     */
    public static ProblemDetailCommentActivity pInstance;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.page_tab)
    SmartTabLayout pageTab;
    @BindView(R.id.toolbar_share)
    ImageView toolbarShare;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.layout_pager)
    LinearLayout layoutPager;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.bottom_exit_text)
    TextView bottomExitText;
    @BindView(R.id.to_comment_page)
    LinearLayout toCommentPage;
    @BindView(R.id.comment_num)
    TextView commentNum;

    private ImageViewAdapter photoAdapter;

    private Context context;
    /**
     * Request code matched in onActivityResult to recognise the image picker's result.
     */
    private final int REQUEST_SELECT_IMAGES_CODE = 0x3BA;

    private final String TO_DETAIL_TEXT = "详情";
    private final String TO_COMMENT_TEXT = "评论";

    /**
     * Filled either from the problem_info extra or from a problemDetailInfo event; the share
     * button and comment dialog read it.
     */
    private TProblemsEntity currentProblem = null;
    private String problemId = null;
    private String commentId = null;
    private String replyId = null;

    private ProblemCommentDialog commentDialog = null;
    private SysUserEntity loginUser = null;

    /**
     * Both flags must be true before showBottomComment shows the bar; each is set by its own RxBus
     * topic, so arrival order does not matter.
     */
    private boolean isRightProblem = false;
    private boolean isRightComment = false;

    /**
     * Caps selection both in the adapter and in the picker.
     */
    private int maxSelectNum = 5;
    private List<SelectedImage> photoSelectList = new ArrayList<>();
    /**
     * Local paths of the last picker selection, fed back to the picker as preselected items.
     */
    private ArrayList<String> lastPhotoPath = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_problem_detail_comment);
        ButterKnife.bind(this);

        loginUser = getCurrentUser();

        // Must run first: it assigns context and pInstance, which initCommentImageAdapter and
        // initPager read.
        initToolBar();
        initRxbus();
        initCommentImageAdapter();
        initProblem();
        initPager();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection untouched; data is read only for other
        // results.
        if (resultCode == RESULT_CANCELED) return;
        if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
            commentDialog.showDialogLoading();
            // The picker returns the whole selection, not a delta, so every listed image is
            // uploaded again.
            lastPhotoPath = data.getStringArrayListExtra("selectItems");
            if (photoSelectList != null) {
                // The list is emptied because upload results are appended to it one at a time.
                photoSelectList.clear();
            } else {
                photoSelectList = new ArrayList<>();
            }
            // The dialog holds an empty list until the last upload result arrives.
            commentDialog.setPhotoSelectList(new ArrayList<>());
            imageUploader.uploadImage(lastPhotoPath, "RXBUS_COMMENT_IMAGE", 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters all four topics subscribed in initRxbus.
        RxBus.getInstance().unregister("problemDetailInfo");
        RxBus.getInstance().unregister("problemCommentInfo");
        RxBus.getInstance().unregister("problemCommentDialogDismiss");
        RxBus.getInstance().unregister("RXBUS_COMMENT_IMAGE");
        // Dismissing a still-showing dialog stops Android from reporting a leaked window when the
        // activity goes away.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
        // Another instance may already have replaced pInstance, so only our own reference is
        // cleared.
        if (pInstance == this) {
            pInstance = null;
        }
        super.onDestroy();
    }

    //初始化ToolBar，返回和分享功能
    private void initToolBar() {
        //将当前Activity压入栈
        AppManager.getAppManager().addActivity(this);
        context = this;
        pInstance = this;

        toolbar.setNavigationIcon(R.drawable.ic_left_black);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            ((Activity) context).finish();
        });

        toolbarShare.setOnClickListener(v -> {
            // Sharing is ignored until a problem with an id has been loaded.
            if (currentProblem != null && currentProblem.getId() != null) {
                ShareDialogLayoutShow options = new ShareDialogLayoutShow();
                options.setDefaultProblemInfoShare();
                new ShareBottomDialog(context, currentProblem, 1, options).show();
            }
        });
    }

    //初始化隐患信息
    private void initProblem() {
        Intent intent = this.getIntent();
        // A non-empty problem_id wins; the serialized entity is read only when it is missing or
        // empty.
        problemId = intent.getStringExtra("problem_id");
        commentId = intent.getStringExtra("comment_id");
        replyId = intent.getStringExtra("reply_id");
        if (StringUtils.isEmpty(problemId)) {
            currentProblem = (TProblemsEntity) intent.getSerializableExtra("problem_info");
            // Without an id the screen cannot load anything, so it closes; e.g. an entity with id
            // "p1" instead yields problemId "p1".
            if (currentProblem == null || currentProblem.getId() == null) {
                finish();
                ToastUtils.showLong("获取隐患信息失败，请刷新列表后重试");
                return;
            }
            problemId = currentProblem.getId();
        }
    }

    //隐患详情与评论界面的切换
    private void initPager() {
        FragmentPagerItems pages = FragmentPagerItems.with(context)
                .add(TO_DETAIL_TEXT, ProblemDetailFragment.class)
                .add(TO_COMMENT_TEXT, ProblemCommentFragment.class)
                .create();

        FragmentPagerItemAdapter pagerItemAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        pager.setAdapter(pagerItemAdapter);
        pageTab.setViewPager(pager);

        // Keeps both tabs alive while the user switches between detail and comments.
        pager.setOffscreenPageLimit(2);
        // Any comment_id or reply_id opens the comment tab; e.g. only reply_id set selects index
        // 1.
        if (StringUtils.isEmpty(commentId) && StringUtils.isEmpty(replyId)) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(1);
        }
    }

    //消息总线，分发信息，协同做事
    private void initRxbus() {
        RxBus.getInstance().register("problemDetailInfo", TProblemsEntity.class)
                .subscribe(new Action1<TProblemsEntity>() {
                    @Override
                    public void call(TProblemsEntity problemsEntity) {
                        // A null entity or one without id hides sharing and withdraws the problem
                        // half of the bottom-bar condition.
                        if (problemsEntity != null && problemsEntity.getId() != null) {
                            toolbarShare.setVisibility(View.VISIBLE);
                            currentProblem = problemsEntity;
                            isRightProblem = true;
                            showBottomComment();
                        } else {
                            toolbarShare.setVisibility(View.GONE);
                            currentProblem = null;
                            isRightProblem = false;
                        }
                    }
                });

        RxBus.getInstance().register("problemCommentInfo", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!StringUtils.isEmpty(s)) {
                            commentNum.setText(s);
                            // Example: "0" gives the no-comments hint, "3" gives "评论(已有3条评论)".
                            bottomExitText.setHint("0".equals(s) ? "评论(还没有人评论)" : "评论(已有" + s + "条评论)");
                            isRightComment = true;
                            showBottomComment();
                        } else {
                            // An empty count clears the flag but does not hide a bar that is
                            // already shown.
                            isRightComment = false;
                        }
                    }
                });

        RxBus.getInstance().register("problemCommentDialogDismiss", String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Mirrors the dialog's text into the bottom bar after the dialog closes,
                        // or clears it when the text is empty.
                        if (!StringUtils.isEmpty(s)) {
                            bottomExitText.setText(s);
                        } else {
                            bottomExitText.setText("");
                        }
                    }
                });

        RxBus.getInstance().register("RXBUS_COMMENT_IMAGE", Map.class)
                .subscribe(new Action1<Map>() {
                    @Override
                    public void call(Map imageMap) {
                        // A null map signals a failed upload: selection, adapter, dialog list and
                        // loading state are all reset.
                        if (imageMap == null) {
                            lastPhotoPath = new ArrayList<>();
                            photoSelectList = new ArrayList<>();
                            photoAdapter.setImageList(new ArrayList<>());
                            photoAdapter.notifyDataSetChanged();
                            commentDialog.setPhotoSelectList(new ArrayList<>());
                            commentDialog.dismissDialogLoading();
                            ToastUtils.showLong("隐患图片上传失败，请重新上传");
                        } else {
                            // String.valueOf turns a missing key into the text "null" rather than
                            // throwing.
                            String url = String.valueOf(imageMap.get("url"));
                            String filePath = String.valueOf(imageMap.get("filePath"));
                            String compressPath = String.valueOf(imageMap.get("compressPath"));
                            String isTheLastOne = String.valueOf(imageMap.get("isTheLastOne"));

                            photoSelectList.add(new SelectedImage(url, filePath, compressPath));
                            // Only the result flagged "Y" publishes the list; e.g. three images
                            // give three events, and the third pushes a list of three.
                            if ("Y".equals(isTheLastOne)) {
                                photoAdapter.setImageList(photoSelectList);
                                photoAdapter.notifyDataSetChanged();
                                commentDialog.setPhotoSelectList(photoSelectList);
                                commentDialog.dismissDialogLoading();
                            }
                        }
                    }
                });
    }

    //初始化评论图片数据的适配器
    private void initCommentImageAdapter() {
        photoSelectList = new ArrayList<>();
        lastPhotoPath = new ArrayList<>();

        imageUploader = new ImageUploader(context);
        // The third argument and maxSelectNum configure the adapter's add button and its limit.
        photoAdapter = new ImageViewAdapter(context, maxSelectNum, true);
        photoAdapter.setImageList(photoSelectList);

        photoAdapter.setOnAddPicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.getInstance()
                        .setTitle("相册")                   // 设置标题
                        .showCamera(true)                  // 是否显示拍摄按钮
                        .showImage(true)                   // 是否显示图片
                        .showVideo(false)                  // 是否显示视频
                        .setSingleType(true)
                        .filterGif(true)
                        .setMaxCount(maxSelectNum)         // 设置最大选择数量
                        .setImagePaths(lastPhotoPath)      // 保存上一次已选择图片的地址
                        .setImageLoader(new ImagePickerLoader(context))  // 设置自定义图片加载器
                        .start(ProblemDetailCommentActivity.this, REQUEST_SELECT_IMAGES_CODE);  // REQUEST_SELECT_IMAGES_CODE为请求码
            }
        });
        photoAdapter.setOnItemClickListener(new ImageViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (photoSelectList != null && !photoSelectList.isEmpty()) {
                    List<ShowedImage> images = new ArrayList<ShowedImage>();
                    // One empty Rect is shared by every preview item.
                    Rect bounds = new Rect();
                    for (SelectedImage image : photoSelectList) {
                        images.add(new ShowedImage(image.getUrl(), 99, bounds));
                    }
                    // Preview opens at the tapped position over the uploaded urls, not local
                    // files.
                    GPreviewBuilder.from(ProblemDetailCommentActivity.this).to(ImageShowActivity.class)
                            .setUserFragment(ImageShowFragment.class)
                            .setData(images)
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
            }
        });
        photoAdapter.setOnItemDeleteClickListener(new ImageViewAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemClick(View view, String filePath, String url) {
                // Images with a local file path are removed from both lists so the picker no
                // longer preselects them; url-only images exist only in photoSelectList.
                if (!StringUtils.isEmpty(filePath)) {
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        // Iterator.remove is used because removing through the list while
                        // iterating would throw ConcurrentModificationException.
                        Iterator<SelectedImage> it = photoSelectList.iterator();
                        while (it.hasNext()) {
                            SelectedImage one = it.next();
                            if (filePath.equals(one.getFilePath())) {
                                it.remove();
                            }
                        }
                    }
                    // The dialog is given the updated list after each removal.
                    commentDialog.setPhotoSelectList(photoSelectList);
                    if (lastPhotoPath != null && !lastPhotoPath.isEmpty()) {
                        Iterator<String> it = lastPhotoPath.iterator();
                        while (it.hasNext()) {
                            String one = it.next();
                            if (filePath.equals(one)) {
                                it.remove();
                            }
                        }
                    }
                } else if (!StringUtils.isEmpty(url)) {
                    if (photoSelectList != null && !photoSelectList.isEmpty()) {
                        Iterator<SelectedImage> it = photoSelectList.iterator();
                        while (it.hasNext()) {
                            SelectedImage one = it.next();
                            if (url.equals(one.getUrl())) {
                                it.remove();
                            }
                        }
                    }
                    commentDialog.setPhotoSelectList(photoSelectList);
                }
            }
        });
    }

    //显示底部评论栏
    private void showBottomComment() {
        // Called from both readiness events; it acts only after the second one arrives, and again
        // on each later event.
        if (isRightProblem && isRightComment) {
            RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The bottom margin of 48 dp keeps the bar from covering the pager.
            pLayoutParams.setMargins(0, 0, 0, ConvertUtils.dp2px(48F));
            layoutPager.setLayoutParams(pLayoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
            toCommentPage.setOnClickListener(v -> {
                pager.setCurrentItem(1);
            });
            bottomExitText.setOnClickListener(v -> {
                // A dialog is reused only while isComment() is true; otherwise a fresh one is
                // built for the current problem id.
                if (commentDialog == null) {
                    commentDialog = new ProblemCommentDialog(context, loginUser, currentProblem.getId(), photoAdapter);
                } else {
                    if (!commentDialog.isComment()) {
                        commentDialog = new ProblemCommentDialog(context, loginUser, currentProblem.getId(), photoAdapter);
                    }
                }
                commentDialog.show();
            });

            // A later readiness event discards the image selection of an existing dialog; new list
            // objects are assigned rather than clearing the old ones.
            if (photoAdapter != null && commentDialog != null) {
                lastPhotoPath = new ArrayList<>();
                photoSelectList = new ArrayList<>();
                photoAdapter.setImageList(new ArrayList<>());
                photoAdapter.notifyDataSetChanged();
                commentDialog.setPhotoSelectList(new ArrayList<>());
            }
        }
    }

    //获取当前用户相关信息，主要用于评论等操作
    public SysUserEntity getCurrentUser() {
        // Reads the cached user JSON from SharedPreferences; an empty or missing value yields
        // null, so loginUser may be null.
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            SysUserEntity user = JSONObject.parseObject(userJson, SysUserEntity.class);
            return user;
        } else {
            return null;
        }
    }


    /**
     * Null before any instance is created and after the current one is destroyed.
     */
    public static ProblemDetailCommentActivity getPInstance() {
        return pInstance;
    }

    /**
     * These getters require a live instance, otherwise pInstance is null and they
     * throw NullPointerException. They always read the most recently created instance.
     */
    public static String getProblemId() {
        return pInstance.problemId;
    }

    public static String getCommentId() {
        return pInstance.commentId;
    }

    public static String getReplyId() {
        return pInstance.replyId;
    }

    public static TProblemsEntity getProblemInfo() {
        // Still null if the screen was opened with problem_id and no problemDetailInfo event has
        // arrived yet.
        return pInstance.currentProblem;
    }
}
