package com.nornelin.module.activity.video.ezviz.add;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.module.activity.video.ezviz.EzvizApplication;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.base.BaseActivity;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalValidate;

/**
 * Looks up an Ezviz device by its serial number (序列号查询). Opened from ScanActivity with extra
 * "type": 0 for manual entry, 1 with the serial given as "SerialNo" (+ "very_code",
 * "device_type") or inside the IpcBean "ipc". A found device's verify code is stored under its
 * serial in SpTool, where the live and playback screens read it to decrypt the stream.
 */
public class SeriesNumSearchActivity extends BaseActivity {

    private EditText serialEdit;
    private EditText codeEdit;
    private TextView resultText;
    private Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SpTool.init(this);
        setContentView(buildContent());
        setTitle("设备查询");

        Bundle extras = getIntent().getExtras();
        String serial = null;
        String code = null;
        if (extras != null && extras.getInt("type", 0) == 1) {
            serial = extras.getString("SerialNo");
            code = extras.getString("very_code");
            Object ipc = extras.getSerializable("ipc");
            if (TextUtils.isEmpty(serial) && ipc instanceof IpcBean) {
                serial = ((IpcBean) ipc).getDeviceSn();
                code = ((IpcBean) ipc).getDeviceValidCode();
            }
        }
        serialEdit.setText(serial == null ? "" : serial);
        codeEdit.setText(code == null ? "" : code);
        // With a serial given the search starts at once; manual entry waits for the button.
        if (!TextUtils.isEmpty(serial)) {
            search();
        }
    }

    private View buildContent() {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        serialEdit = new EditText(this);
        serialEdit.setHint("设备序列号");
        serialEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        root.addView(serialEdit);
        codeEdit = new EditText(this);
        codeEdit.setHint("设备验证码（选填）");
        root.addView(codeEdit);
        searchButton = new Button(this);
        searchButton.setText("查询");
        searchButton.setOnClickListener(v -> search());
        root.addView(searchButton);
        resultText = new TextView(this);
        resultText.setPadding(0, pad, 0, 0);
        resultText.setTextColor(Color.DKGRAY);
        root.addView(resultText);
        return root;
    }

    private void search() {
        final String serial = serialEdit.getText().toString().trim().toUpperCase();
        final String code = codeEdit.getText().toString().trim();
        try {
            new LocalValidate().localValidatSerialNo(serial);
        } catch (BaseException e) {
            resultText.setText(e.getErrorCode() == 410026 ? "序列号不能为空" : "序列号错误（" + e.getErrorCode() + "）");
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            resultText.setText("查询失败，网络不给力");
            return;
        }
        searchButton.setEnabled(false);
        resultText.setText("查询中...");
        new SearchTask(serial, code).execute();
    }

    private class SearchTask extends AsyncTask<Void, Void, EZDeviceInfo> {
        private final String serial;
        private final String code;
        private String error;

        SearchTask(String serial, String code) {
            this.serial = serial;
            this.code = code;
        }

        @Override
        protected EZDeviceInfo doInBackground(Void... params) {
            try {
                return EzvizApplication.getOpenSDK().getDeviceInfo(serial);
            } catch (BaseException e) {
                Object info = e.getObject();
                error = info instanceof ErrorInfo && ((ErrorInfo) info).description != null
                        ? ((ErrorInfo) info).description : "错误码 " + e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(EZDeviceInfo info) {
            if (isFinishing()) {
                return;
            }
            searchButton.setEnabled(true);
            if (info == null) {
                resultText.setText("未查询到设备：" + (error == null ? serial : error));
                return;
            }
            if (!TextUtils.isEmpty(code)) {
                SpTool.storeValue(serial, code);
            }
            int cameras = info.getCameraInfoList() == null ? 0 : info.getCameraInfoList().size();
            resultText.setText("序列号：" + info.getDeviceSerial()
                    + "\n状态：" + (info.getStatus() == 1 ? "在线" : "离线")
                    + "\n通道数：" + cameras
                    + (TextUtils.isEmpty(code) ? "" : "\n验证码已保存"));
        }
    }
}
