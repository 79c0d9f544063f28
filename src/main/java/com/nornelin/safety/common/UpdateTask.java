/*
 * Checks the server for a newer app build, offers it in a dialog, downloads it with a progress
 * dialog and hands it to the system installer. execute sets the context that getClientVersionCode
 * needs, requests getApkVersion and shows UpdateAlertDialog only when the server's version_code is
 * greater than the installed one. Confirming starts DownloadTask, which saves the package under
 * the app's external downloads directory, reports progress to its own dialog, rejects an archive
 * whose package name or signatures differ from the installed app, and opens the installer on
 * success. Failures end in a log entry and an error dialog or toast.
 */
package com.nornelin.safety.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.safety.R;
import com.nornelin.safety.service.CommonService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class UpdateTask {

    private Context context;
    /**
     * The update offer dialog, kept in a field so DownloadTask can dismiss it once the download
     * begins.
     */
    private UpdateAlertDialog updateAlertDialog;
    /**
     * When true, execute's failure callback skips the toast and only logs.
     */
    boolean isSilence = false;

    public UpdateTask(){}

    public UpdateTask(boolean isSilence) {
        this.isSilence = isSilence;
    }

    /**
     * Requires execute to have set context first; reads the versionCode of this package.
     */
    public int getClientVersionCode() throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        return pi.versionCode;
    }

    @SuppressLint("MissingPermission")
    public void execute(Context context){
        this.context = context;
        // Without a connection no request is made and nothing is shown, whatever isSilence is.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        RetrofitUtil.commonRequest(context, CommonService.class, "getApkVersion",
                new CallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            HashMap<String, String> map = (HashMap<String, String>) data;
                            // A parse failure or a missing key throws into the catch below, which
                            // shows the message in an error dialog.
                            int versionCode = Integer.parseInt(map.get("version_code"));
                            // Equal or lower server versions end quietly; for example server 12
                            // against installed 12 shows nothing.
                            if (versionCode <= getClientVersionCode()) {
                                return;
                            }
                            final String version_name = map.get("version_name");
                            final String version_remark = map.get("version_remark");
                            final String version_url = map.get("version_url");

                            updateAlertDialog = new UpdateAlertDialog(context, R.style.update_dialog_style);
                            // The regex in the message replaces each literal backslash-n pair in
                            // the remark with a real line break, so an escaped "a\nb" shows on two
                            // lines.
                            updateAlertDialog
                                    .setTitleText("版本更新内容")
                                    .setMessageText(version_name + "\n" + version_remark.replaceAll("\\\\n", "\n"))
                                    .setConfirmClickListener(new UpdateAlertDialog.OnUpdateClickClickListener() {
                                        @Override
                                        public void onClick(UpdateAlertDialog sDialog) {
                                            // A new DownloadTask is created on each click, since
                                            // an AsyncTask instance can run only once.
                                            DownloadTask downloadTask = new DownloadTask(context);
                                            downloadTask.execute(version_url);
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            Log.e("版本更新失败", Log.getStackTraceString(e));
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("版本更新失败")
                                    .setConfirmText("好的,我知道了")
                                    .setContentText(e.getMessage())
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Object data, Throwable t) {
                        if (!isSilence) {
                            ToastUtils.showShort("获取版本更新数据失败" + Log.getStackTraceString(t));
                        }
                        // t may be null, in which case an empty message is logged.
                        Log.e("获取版本更新数据失败", t == null ? "" : Log.getStackTraceString(t));
                    }
                });
    }

    /**
     * Dialog that either offers an update with a confirm button or shows download progress;
     * setters return this for chaining. Values set before show are stored and applied by initView
     * once the layout is inflated.
     */
    public static class UpdateAlertDialog extends Dialog {

        private ProgressBar progress;
        private TextView title;
        private Button confirm;
        private TextView message;
        private TextView percent;
        private LinearLayout layout;
        private View line;
        private OnUpdateClickClickListener mConfirmClickListener;
        private String titleText;
        private String messageText;
        /**
         * Stored flag reapplied by initView; false means the button row is shown.
         */
        private boolean progressStatus = false;
        private int progressNum;
        private Context context;

        public UpdateAlertDialog(@NonNull Context context) {
            super(context);
            this.context = context;
        }

        public UpdateAlertDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Views exist only after this inflation; until then the setters only store values.
            setContentView(R.layout.dialog_update_view);
            initView();
            initClick();
        }

        private void initView() {
            confirm = findViewById(R.id.update_dialog_yes);
            title = findViewById(R.id.update_dialog_title);
            message = findViewById(R.id.update_dialog_message);
            percent = findViewById(R.id.update_dialog_percent);
            line = findViewById(R.id.update_dialog_line);
            layout = findViewById(R.id.update_dialog_layout);
            progress = findViewById(R.id.update_dialog_progress);
            // Reapplies values set through the chained setters before show, since those calls
            // found the views still null.
            setTitleText(titleText);
            setMessageText(messageText);
            setProgressStatus(progressStatus);
        }

        private void initClick() {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onClick(UpdateAlertDialog.this);
                    }
                }
            });
        }

        public interface OnUpdateClickClickListener {
            void onClick(UpdateAlertDialog sweetAlertDialog);
        }

        public UpdateAlertDialog setConfirmClickListener(OnUpdateClickClickListener listener) {
            mConfirmClickListener = listener;
            return this;
        }

        public UpdateAlertDialog setTitleText(String text) {
            titleText = text;
            if (title != null) {
                // Null or empty text falls back to the default heading.
                if (!StringUtils.isEmpty(text)) {
                    title.setText(titleText);
                } else {
                    title.setText("版本更新内容");
                }
            }
            return this;
        }

        public UpdateAlertDialog setMessageText(String text) {
            messageText = text;
            if (message != null) {
                // Empty text hides the message view entirely rather than leaving a blank line.
                if (!StringUtils.isEmpty(text)) {
                    message.setVisibility(View.VISIBLE);
                    message.setText(messageText);
                } else {
                    message.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public UpdateAlertDialog setProgressStatus(boolean status) {
            progressStatus = status;
            // All four views are required; before inflation only the flag is stored.
            if (progress != null && line != null && layout != null && percent != null) {
                // Progress mode hides the divider line and button layout and shows the bar and
                // percentage; false reverses each one.
                if (status) {
                    progress.setVisibility(View.VISIBLE);
                    line.setVisibility(View.GONE);
                    layout.setVisibility(View.GONE);
                    percent.setVisibility(View.VISIBLE);
                } else {
                    progress.setVisibility(View.GONE);
                    line.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    percent.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public UpdateAlertDialog setProgressNum(int num) {
            progressNum = num;
            // Unlike the other setters, the number is not reapplied by initView, so a value set
            // before show reaches the views only on a later call.
            if (progress != null && percent != null) {
                // Any progress update forces progress mode.
                setProgressStatus(true);
                // Values outside 0 to 100 show as zero; for example 120 displays "0%".
                if (num >=0 && num <= 100) {
                    progress.setProgress(num);
                    percent.setText(String.valueOf(num) + "%");
                } else {
                    progress.setProgress(0);
                    percent.setText("0%");
                }
            }
            return this;
        }
    }


    /**
     * Downloads the package on a background thread, passing progress as strings of byte counts,
     * and returns a JSONObject whose "file" entry is the File, or an empty string on failure.
     */
    private class DownloadTask extends AsyncTask<String, String, JSONObject> {
        private Context context;
        private UpdateAlertDialog downloadDialog;

        private DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * 执行异步任务之前的操作
         */
        protected void onPreExecute() {
            super.onPreExecute();
            // 初始化下载进度对话框
            downloadDialog = new UpdateAlertDialog(context, R.style.update_dialog_style);
            // Not cancelable, so back presses or outside taps cannot close it during the download.
            downloadDialog
                    .setTitleText("正在下载新版本")
                    .setMessageText("请稍后...")
                    .setProgressStatus(true)
                    .setProgressNum(0)
                    .setCancelable(false);
            downloadDialog.show();
        }

        /**
         * 执行异步任务
         */
        protected JSONObject doInBackground(String... params) {
            // Closes the offer dialog that execute opened; this is the outer class's field.
            updateAlertDialog.dismiss();
            JSONObject result = new JSONObject();
            try {
                File file = getFileFromServer(params[0]);
                // A null file means external storage was not mounted, and it is stored as a null
                // entry. A signature mismatch deletes the download and is turned into the
                // empty-string failure by the catch.
                if (file != null && !hasClientSignature(file)) {
                    file.delete();
                    throw new IllegalStateException("安装包签名与当前应用不一致");
                }
                result.put("file", file);
            } catch (Exception e) {
                result.put("file", "");
                Log.e("版本更新失败", Log.getStackTraceString(e));
            }
            return result;
        }

        /**
         * 任务完成之后的操作
         */
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            downloadDialog.dismiss();
            System.out.println(result);
            // Both a null entry and the empty string mark failure; only a File reaches installApk.
            if (result.get("file") == null || StringUtils.isEmpty(String.valueOf(result.get("file")))) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("版本更新失败")
                        .setConfirmText("好的,我知道了")
                        .setContentText("下载新版本失败")
                        .show();
                return;
            }
            installApk((File) result.get("file"));
        }

        /**
         * 刷新异步任务的状态
         */
        protected void onProgressUpdate(String... values) {
            // values[0] is the number of bytes downloaded so far and values[1] the Content-Length;
            // both are converted to megabytes with two decimals.
            BigDecimal total = new BigDecimal(mb(values[1]));
            // A total under about 0.005 MB, or an unknown length of -1, rounds to zero, and the
            // update is skipped to avoid dividing by zero.
            if (total.signum() == 0) {
                return;
            }
            // Example: 5242880 of 10485760 bytes gives 5.00 / 10.00 = 0.50, times 100 is 50.00,
            // scaled to 50 percent. Dividing to two decimals keeps the product whole, so
            // setScale(0) needs no rounding.
            downloadDialog.setProgressNum(Integer.parseInt(new BigDecimal(mb(values[0])).divide(total, 2, BigDecimal.ROUND_HALF_UP)
                    .multiply(new BigDecimal("100")).setScale(0).toPlainString()));
        }

        /**
         * Accepts the archive only if it parses, declares this app's package name and carries
         * exactly the same set of signatures as the installed app; order does not matter because
         * both sides become HashSets.
         */
        private boolean hasClientSignature(File file) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (installed.signatures == null || installed.signatures.length == 0) {
                    return false;
                }
                return new HashSet<Signature>(Arrays.asList(installed.signatures))
                        .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
            } catch (PackageManager.NameNotFoundException e) {
                // Any lookup failure counts as a mismatch.
                return false;
            }
        }

        private String mb(String bytes) {
            // 1048576 bytes is one megabyte; the result keeps two decimals, rounded half up, so
            // "1572864" becomes "1.50".
            return new BigDecimal(bytes).divide(new BigDecimal(1048576), 2, BigDecimal.ROUND_HALF_UP).toString();
        }

        public File getFileFromServer(String fileUrl) throws Exception {
            // Returns null without downloading when external storage is not mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置超时间为5秒
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(5 * 1000);
                    //创建一个Apk file
                    File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (!externalFilesDir.exists()) {
                        externalFilesDir.mkdirs();
                    }
                    // The file takes the last path segment of the URL as its name and overwrites
                    // any existing file with that name.
                    File file = new File(externalFilesDir, fileUrl.substring(fileUrl.lastIndexOf("/") + 1));
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    int downLoadFileSize;
                    byte[] buf = new byte[4096];
                    bis = new BufferedInputStream(conn.getInputStream());
                    //获取Apk文件大小
                    downLoadFileSize = conn.getContentLength();
                    int len;
                    //记录当前下载了多少流
                    int downloadedSize = 0;
                    while ((len = bis.read(buf)) != -1) {
                        bos.write(buf, 0, len);
                        downloadedSize += len;
                        // Progress goes out after every read, each read at most 4096 bytes, as
                        // decimal strings of bytes downloaded and Content-Length; a missing length
                        // is -1, which onProgressUpdate skips.
                        publishProgress(String.valueOf(downloadedSize), String.valueOf(downLoadFileSize));
                    }
                    return file;
                } finally {
                    try {
                        if (bis != null) {
                            bis.close();
                        }
                    } catch (Exception e) {
                        Log.e("下载新版本失败", Log.getStackTraceString(e));
                    }
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (Exception e) {
                        Log.e("下载新版本失败", Log.getStackTraceString(e));
                    }
                }
            }
            return null;
        }

        protected void installApk(File file) {
            Intent intent = new Intent();
            //执行动作
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer start even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N a file URI cannot be handed to another app, so a FileProvider content
            // URI with a read grant is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, "com.nornelin.safety.fileprovider",file);//在AndroidManifest中的android:authorities值
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }

    }
}
