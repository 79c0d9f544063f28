/*
 * Bottom-sheet dialog for sharing one problem record (a TProblemsEntity) to QQ, WeChat chat or
 * WeChat Moments, through the system chooser, to the clipboard, or as an image saved to the
 * gallery. onCreate reads the two app IDs from properties, builds the views and SDK clients,
 * applies the optional ShareDialogLayoutShow visibility, then wires the click handlers. Each
 * platform click goes through the type field: 0 sends a downloaded image file, any other value
 * sends a link card built from the entity. Image downloads, file copies and thumbnail fetches run
 * on worker threads via ThreadUtil, so their callbacks and SDK calls also run there.
 */
package com.nornelin.baselib.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.nornelin.baselib.R;
import com.nornelin.baselib.bean.TProblemsEntity;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.baselib.utils.ShareFileUtils;
import com.nornelin.baselib.utils.SweetAlertDialogUtil;
import com.nornelin.baselib.utils.ThreadUtil;
import com.nornelin.baselib.utils.WXBitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 描述 隐患分享
 */

public class ShareBottomDialog extends Dialog {

    /**
     * Routing tokens passed from the click handlers to shareImageToApps and shareTextToApps; any
     * other string falls through to the failure toast.
     */
    private static final String QQ = "QQ";
    private static final String WX = "WX";
    private static final String PYQ = "PYQ";

    /**
     * Each share option row is a LinearLayout looked up in initView; initView, initVisible and
     * initClick all assume these ids exist in the inflated layout.
     */
    private LinearLayout shareQQ, shareWeixin, sharePengyouquan, shareDetail, shareSave, shareCopy;
    private Tencent mTencent;
    /**
     * Empty until onCreate reads them from properties; initView must run after that read because
     * it hands both IDs to the SDK factories.
     */
    private String QQ_APP_ID = "";
    private String WX_APP_ID = "";
    private IWXAPI wxapi;
    private Context context;
    /**
     * Kept as the empty string when the constructor gets an empty URL, so the isEmpty checks in
     * saveImageLocal and shareImage stop on it.
     */
    private String imageUrl = "";
    /**
     * Stays null when no entity is given; every text builder then returns an empty string.
     */
    private TProblemsEntity taskProblems = null;
    //类型:0:图片分享  1:文字分享
    private int type = 0;

    /**
     * When null, initVisible changes nothing and the layout defaults (plus the type-1 save rule)
     * decide which rows show.
     */
    private ShareDialogLayoutShow layoutShow;//是否显示

    /**
     * Text-oriented constructor: sets type explicitly and leaves imageUrl empty, so choosing type
     * 0 here makes image sharing stop with a failure toast.
     */
    public ShareBottomDialog(@NonNull Context context, TProblemsEntity taskProblems, int type, ShareDialogLayoutShow layoutShow) {
        super(context, R.style.BottomDialog);
        this.context = context;
        if (null != taskProblems) {
            this.taskProblems = taskProblems;
        }
        this.type = type;
        this.layoutShow = layoutShow;

    }

    /**
     * Image-oriented constructor: type keeps its default 0, so platform clicks take the image path
     * using this URL.
     */
    public ShareBottomDialog(@NonNull Context context, String imageUrl, TProblemsEntity taskProblems, ShareDialogLayoutShow layoutShow) {
        super(context, R.style.BottomDialog);
        this.context = context;
        if (null != taskProblems) {
            this.taskProblems = taskProblems;
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
        }
        this.layoutShow = layoutShow;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both IDs are needed before initView, which passes them to Tencent.createInstance and
        // WXAPIFactory.
        QQ_APP_ID = PropertiesUtil.getProperties(context, "QQ_APP_ID");
        WX_APP_ID = PropertiesUtil.getProperties(context, "WX_APP_ID");

        initView();
        // Runs after initView so that, when layoutShow is given, its save flag overrides the
        // type-1 rule that hid the save row.
        initVisible();
        initClick();

    }

    /**
     * 描述 控件初始化
     */
    private void initView() {
        setContentView(R.layout.dialog_share_bottom_problem);
        Window window = this.getWindow();
        // Pins the dialog to the screen bottom and widens it to match the parent so it reads as a
        // bottom sheet.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        // A tap outside the sheet cancels it without running any share action.
        setCanceledOnTouchOutside(true);

        shareQQ = findViewById(R.id.share_qq);
        shareWeixin = findViewById(R.id.share_weixin);
        sharePengyouquan = findViewById(R.id.share_pengyouquan);
        shareDetail = findViewById(R.id.share_detail);
        shareSave = findViewById(R.id.share_save);
        shareCopy = findViewById(R.id.share_copy);

        //类型为1时去掉保存功能
        if (1 == type) {
            // Type 1 is text sharing, where there is no image to save; initVisible may still show
            // the row again.
            shareSave.setVisibility(View.GONE);
        }

        // 获取Tencent的实例
        mTencent = Tencent.createInstance(QQ_APP_ID, context);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // 将该app注册到微信
        wxapi.registerApp(WX_APP_ID);
    }

    /**
     * 描述 点击事件初始化
     */
    private void initClick() {
        shareQQ.setOnClickListener(new View.OnClickListener() {
            /**
             * 分享到qq
             * @param view
             */
            @Override
            public void onClick(View view) {
                // Checks by package name before any work, so nothing is downloaded or copied when
                // QQ is absent.
                if (!ShareFileUtils.isAppInstall(context, "com.tencent.mobileqq")) {
                    ToastUtils.showLong("您还没有安装QQ");
                    return;
                }
                // Type 0 starts a background download then shares the file; any other type shares
                // a link card directly.
                if (0 == type) {
                    shareImage(imageUrl, QQ);
                } else {
                    shareTextToApps(QQ);
                }
                // Dismisses right away; the background download started by shareImage keeps
                // running and still uses context afterwards.
                dismiss();
            }
        });
        //分享给微信好友
        shareWeixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!ShareFileUtils.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtils.showLong("您还没有安装微信");
                    return;
                }
                if (0 == type) {
                    shareImage(imageUrl, WX);
                } else {
                    shareTextToApps(WX);
                }
                dismiss();
            }
        });
        //分享到朋友圈
        sharePengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ShareFileUtils.isAppInstall(context, "com.tencent.mm")) {
                    ToastUtils.showLong("您还没有安装微信");
                    return;
                }
                if (0 == type) {
                    shareImage(imageUrl, PYQ);
                } else {
                    shareTextToApps(PYQ);
                }
                dismiss();
            }
        });
        //以系统分享发送详情文字
        shareDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty only when taskProblems is null, which the warning treats as content still
                // loading.
                String shareDtail = shareString();
                if (StringUtils.isEmpty(shareDtail)) {
                    SweetAlertDialogUtil.showDialogWarning(context, "正在获取分享内容，请稍等..");
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareDtail);

                    context.startActivity(Intent.createChooser(intent, "分享"));
                }
                // Runs on both branches, so the warning dialog shows over a dismissed sheet.
                dismiss();

            }
        });
        //保存图片
        shareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download and copy happen on a worker thread, so dismissing immediately does
                // not cancel the save.
                saveImageLocal(imageUrl);
                dismiss();
            }
        });
        //复制到剪切板
        shareCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard();
                dismiss();
            }
        });


    }

    /**
     * 描述 初始化是否显示
     */
    private void initVisible() {
        // Each flag sets its row to VISIBLE or GONE, so a non-null layoutShow fully decides all
        // six rows.
        if (null != layoutShow) {
            if (layoutShow.isDialogSave()) {
                shareSave.setVisibility(View.VISIBLE);
            } else {
                shareSave.setVisibility(View.GONE);
            }
            if (layoutShow.isDialogDetail()) {
                shareDetail.setVisibility(View.VISIBLE);
            } else {
                shareDetail.setVisibility(View.GONE);
            }
            if (layoutShow.isDialogCopy()) {
                shareCopy.setVisibility(View.VISIBLE);
            } else {
                shareCopy.setVisibility(View.GONE);
            }
            if (layoutShow.isDialogQQ()) {
                shareQQ.setVisibility(View.VISIBLE);
            } else {
                shareQQ.setVisibility(View.GONE);
            }
            if (layoutShow.isDialogWX()) {
                shareWeixin.setVisibility(View.VISIBLE);
            } else {
                shareWeixin.setVisibility(View.GONE);
            }
            if (layoutShow.isDialogPYQ()) {
                sharePengyouquan.setVisibility(View.VISIBLE);
            } else {
                sharePengyouquan.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 保存图片到本地相册
     *
     * @param url 网络资源地址
     */
    private void saveImageLocal(final String url) {
        // Without mounted external storage the method returns silently, with no toast.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // The check reads the imageUrl field rather than the url parameter; both are the same
        // value at the only call site.
        if (StringUtils.isEmpty(imageUrl)) {
            ToastUtils.showShort("图片保存失败");
            return;
        }

        // Glide's get() blocks until the download finishes, so the whole copy runs off the calling
        // thread.
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                FileInputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    // Returns Glide's cached copy of the downloaded file; it is copied rather than
                    // shared so the result sits in the gallery folder.
                    File f = Glide.with(context)
                            .load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    // mkdir creates only the last path segment, so this relies on DCIM already
                    // existing.
                    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // A millisecond-timestamp name keeps repeated saves from overwriting each
                    // other.
                    file = new File(dir, System.currentTimeMillis() + ".jpg");
                    inputStream = new FileInputStream(f);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream (or 0),
                    // writing only the bytes actually read.
                    while ((size = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                } catch (Exception e) {
                    // Clearing file on any failure skips the gallery broadcast and success toast
                    // in the finally block.
                    Log.e("saveProblemImage", e.toString());
                    ToastUtils.showShort("图片保存失败");
                    file = null;
                } finally {
                    //关闭输入输出流
                    try {
                        // Both streams are closed even after a failed copy; a close failure also
                        // cancels the success report.
                        if (null != inputStream) inputStream.close();
                        if (null != fos) fos.close();
                    } catch (IOException e) {
                        Log.e("saveProblemImage", e.toString());

                        ToastUtils.showShort("图片保存失败");
                        file = null;
                    }

                    //通知图库更新
                    if (null != file) {
                        // The media-scanner broadcast makes the new file appear in the gallery
                        // without waiting for a rescan.
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        i.setData(Uri.fromFile(file));
                        context.sendBroadcast(i);
                        ToastUtils.showShort("已保存图片到本地");
                    }
                }
            }
        });
    }

    /**
     * @param url     图片地址
     * @param appName 应用类型
     */
    private void shareImage(final String url, final String appName) {

        // Same storage and URL checks as saveImageLocal, but with the share-specific failure
        // toast.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        if (StringUtils.isEmpty(imageUrl)) {
            ToastUtils.showShort("图片分享失败");
            return;
        }

        // Download and copy happen off the click thread; the platform call is then made from this
        // same worker thread.
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                FileInputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    File f = Glide.with(context)
                            .load(url)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();

                    File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // A fixed name means each image share overwrites the previous share.jpg in the
                    // camera folder.
                    file = new File(dir, "share.jpg");
                    inputStream = new FileInputStream(f);
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    while ((size = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, size);
                    }
                } catch (Exception e) {
                    Log.e("shareImage", e.toString());
                    ToastUtils.showShort("图片分享失败");
                    file = null;
                } finally {
                    try {
                        if (null != inputStream) inputStream.close();
                        if (null != fos) fos.close();
                    } catch (IOException e) {
                        Log.e("shareImage", e.toString());
                        ToastUtils.showShort("图片分享失败");
                        file = null;
                    }
                }
                // Runs only when download, copy and close all succeeded; otherwise the user has
                // only the failure toast.
                if (null != file) {
                    shareImageToApps(file.getAbsolutePath(), appName);
                }
            }
        });

    }

    /**
     * 描述 分享到第三方
     *
     * @param imagePath 图片路径,一定是本地图片
     * @param appName   应用名
     */
    private void shareImageToApps(String imagePath, String appName) {
        // Runs on the worker thread from shareImage; prepare gives that thread a Looper before the
        // clipboard toast and SDK calls, and prepare throws if the thread already has one.
        Looper.prepare();
        // The detail text is copied before each image share so the user can paste it alongside the
        // image.
        if (QQ.equals(appName)) {
            copyToClipboard();
            shareImgToQQ(imagePath, context);
        } else if (WX.equals(appName)) {
            copyToClipboard();
            shareImageToWX(context, 0, imagePath);
        } else if (PYQ.equals(appName)) {
            copyToClipboard();
            shareImageToWX(context, 1, imagePath);
        } else {
            ToastUtils.showShort("分享失败");
        }
        // loop() then keeps this worker thread processing its message queue instead of returning.
        Looper.loop();
    }

    /**
     * 描述 分享到第三方
     *
     * @param appName 应用名
     */
    private void shareTextToApps(String appName) {
        // Called on the click thread; the WX branches fetch their thumbnail in the background
        // before sending.
        if (QQ.equals(appName)) {
            shareTextToQQ(context);
        } else if (WX.equals(appName)) {
            shareTextToWX(context, 0);
        } else if (PYQ.equals(appName)) {
            shareTextToWX(context, 1);
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    /**
     * 描述 复制到剪切板
     */
    private void copyToClipboard() {
        // Any failure, such as a missing clipboard service, is reported with a toast instead of
        // propagating.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", shareString()));
            ToastUtils.showLong("隐患详情已复制，快去粘贴吧~");
        } catch (Exception e) {
            Log.e("copyToPlate", e.toString());
            ToastUtils.showShort("隐患详情复制失败");
        }
    }


    private String shareString() {
        if (null != taskProblems) {
            // Full detail text: reporter, time, problem name and a link built from the webUrl
            // property plus problemShare?id= and the entity id.
            return "智管云 -- " + taskProblems.getProblemCreatorDisplay() + "于" + taskProblems.getCreateTimeStr() + "发现隐患（" + taskProblems.getProblemName() + "），详情请点击链接查看："
                    + PropertiesUtil.getProperties(context, "webUrl") + "problemShare?id=" + taskProblems.getId();
        } else {
            return "";
        }
    }

    //文字分享的描述内容
    private String shareStringContent() {
        // Shorter description for link cards, with the problem on its own line; the link itself is
        // sent separately.
        if (null != taskProblems) {
            return taskProblems.getProblemCreatorDisplay() + "于" + taskProblems.getCreateTimeStr()
                    + "\n发现隐患（" + taskProblems.getProblemName() + "）";
        } else {
            return "";
        }
    }

    //有路径无内容用作文字分享
    private String shareStringUrl() {
        if (null != taskProblems) {
            // Same link as in shareString, used as the card's click target in QQ and WeChat.
            return PropertiesUtil.getProperties(context, "webUrl") + "problemShare?id=" + taskProblems.getId();
        } else {
            return "";
        }
    }

    //文字分享的缩略图地址
    private String shareStringImgUrl() {
        if (null != taskProblems) {
            String imageStr = "";
            // The pipe is escaped because split takes a regex. With "|a.jpg|b.jpg" the empty first
            // entry is skipped and "a.jpg" is used (under the imageUrl property unless it is a full
            // URL); if every entry is empty, only the base imageUrl property is returned.
            String[] imageStrs = taskProblems.getImages().split("\\|");
            //默认取第一张
            for (int i = 0; i < imageStrs.length; i++) {
                if (!StringUtils.isEmpty(imageStrs[i])) {
                    imageStr = imageStrs[i];
                    break;
                }
            }
            // Relative image names get the imageUrl property prepended, so "a.jpg" becomes that
            // base plus "a.jpg", while "http..." entries are used as given.
            return (imageStr.startsWith("http") ? "" : PropertiesUtil.getProperties(context, "imageUrl")) + imageStr;
        } else {
            return "";
        }
    }

    /**
     * 分享到qq文字
     *
     * @param context
     */
    private void shareTextToQQ(Context context) {
        // The listener only logs outcomes; the share result does not change dialog state.
        IUiListener listener = new BaseUiListener();
        //分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "智管云");
        params.putString("summary", shareStringContent());
        params.putString("targetUrl", shareStringUrl());//边框点击跳转外链
        params.putString("imageUrl", shareStringImgUrl());
        params.putString("appName", "智管云");
        // The cast requires the dialog to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        mTencent.shareToQQ((Activity) context, params, listener);
    }

    /**
     * 分享图片到qq
     *
     * @param localUrl 图片地址
     */
    private void shareImgToQQ(String localUrl, Context context) {
        IUiListener listener = new BaseUiListener();
        //分享类型
        Bundle params = new Bundle();
        // Image shares to QQ take a local file path, which is why shareImage copies the download
        // to disk first.
        params.putString("imageLocalUrl", localUrl);
        params.putString("appName", "智管云");
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        mTencent.shareToQQ((Activity) context, params, listener);
    }

    /**
     * Dialog itself receives no activity results, so this only reaches the Tencent SDK when the
     * host forwards its own results here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 分享到微信文字
     *
     * @param context
     * @param type    1:朋友圈 0：微信
     */
    private void shareTextToWX(Context context, final int type) {
        // The link card is sent only after its thumbnail downloads; if the fetch fails, onError
        // just prints and nothing is shared.
        getWXImage(shareStringImgUrl(), new WXBitmapHttpCallBackListener() {

            @Override
            public void onFinish(Bitmap bitmap) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareStringUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "智管云";
                msg.description = shareStringContent();
                // The thumbnail from getWXImage is already scaled to 80 by 80 pixels before
                // conversion to bytes.
                msg.thumbData = WXBitmapUtils.bmpToByteArray(bitmap, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WXBitmapUtils.buildTransaction("webpage");
                req.message = msg;
                // The scene value comes straight from the caller: 0 for a chat, 1 for Moments.
                req.scene = type;//1:朋友圈 0：微信
                wxapi.sendReq(req);
            }

            @Override
            public void onError(Exception e) {
                // Runs on the worker thread with no toast, so a failed thumbnail leaves the user
                // without feedback.
                e.printStackTrace();
            }
        });
    }

    /**
     * 用于分享图片
     *
     * @param col 分享哪里  0:微信  1:微信朋友圈
     */
    private void shareImageToWX(Context context, int col, String path) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage mediaObject = new WXMediaMessage();
        mediaObject.mediaObject = imageObject;
        //设置缩略图
        Bitmap resource = BitmapFactory.decodeFile(path);
        // Scales to a fixed 120 by 150 regardless of aspect ratio, so a square 600 by 600 image is
        // stretched vertically.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(resource, 120, 150, true);
        // The full-size bitmap is no longer needed once the scaled copy exists, so its memory is
        // released early.
        resource.recycle();
        mediaObject.thumbData = WXBitmapUtils.bmpToByteArray(thumbBitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WXBitmapUtils.buildTransaction("send_local_image");
        req.message = mediaObject;
        req.scene = col;//0:微信 1:微信朋友圈
        wxapi.sendReq(req);
    }

    /**
     * 将URL图片转bitmap的回调
     */
    private interface WXBitmapHttpCallBackListener {
        /**
         * Both callbacks run on the worker thread started by getWXImage, not on the main thread.
         */
        void onFinish(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * Fetches the image over HttpURLConnection on a worker thread and reports exactly one outcome:
     * onFinish with a thumbnail, or onError.
     */
    public void getWXImage(final String path, final WXBitmapHttpCallBackListener listener) {
        ThreadUtil.runInThread(new Runnable() {
            @Override
            public void run() {
                URL myFileUrl = null;
                Bitmap bitmap = null;
                try {
                    // An empty or relative path fails here, since new URL rejects strings without
                    // a protocol, and the listener gets onError.
                    myFileUrl = new URL(path);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError(e);
                    }
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null for data it cannot decode; turning that into an
                    // IOException routes it to onError like a network failure.
                    if (null == bitmap) {
                        is.close();
                        throw new IOException("thumbnail decode failed");
                    }
                    // Passing false keeps the original bitmap unrecycled.
                    bitmap = createBitmapThumbnail(bitmap, false);
                    if (listener != null) {
                        listener.onFinish(bitmap);
                    }
                    // The stream is closed only after onFinish returns, so the listener's send
                    // happens while the connection is still open.
                    is.close();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                    e.printStackTrace();
                }
            }

            /**
             * 处理bitmap
             * @param bitmap
             * @param needRecycle
             * @return
             */
            public Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycle) {
                // Scales each side separately to 80 pixels: a 400 by 200 bitmap gets factors 0.2
                // and 0.4 and becomes 80 by 80, changing its aspect ratio.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                float newSize = 80;
                float scaleWidth = newSize / width;
                float scaleHeight = newSize / height;
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // Builds the scaled copy from the whole source bitmap using the matrix, with
                // filtering enabled for smoother results.
                Bitmap newBitMap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                if (needRecycle) {
                    bitmap.recycle();
                }
                return newBitMap;
            }
        });
    }

    /**
     * Shared by both QQ share methods; each outcome only writes a debug log line.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.d("BaseUiListener", "分享成功！");
        }

        @Override
        public void onError(UiError e) {
            Log.d("BaseUiListener", "分享失败！");
        }

        @Override
        public void onCancel() {
            Log.d("BaseUiListener", "分享取消！");
        }
    }


}
