/*
 * Shows the about screen: a toolbar titled 关于, the installed version and two links. The version is
 * shown as versionName, a dot, then versionCode. Both links open PrivacyPolicyActivity with the
 * extra "PrivacyPolicy" set to "service" or "privacy", so one screen serves both documents. The
 * static version helpers ask PackageManager about this app's own package and fall back to 0 or ""
 * when the lookup fails.
 */
package com.nornelin.safety.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.versionName)
    TextView versionName;
    @BindView(R.id.versionDesc)
    TextView versionDesc;
    @BindView(R.id.tv_to_service)
    TextView tvToService;
    @BindView(R.id.tv_to_privacy)
    TextView tvToPrivacy;

    /**
     * Set to this at the start of onCreate.
     */
    private Context context;
    private static final String TAG = "about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        initToolBar("关于");
        // For example, versionName "1.2" with versionCode 5 is shown as "1.2.5". If the package
        // lookup fails, the fallbacks give ".0".
        versionName.setText(getClientVersionName(AboutActivity.this)+"."+getClientVersionCode(AboutActivity.this));

        //跳转至服务协议
        tvToService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra value "service" selects the service agreement on the shared policy
                // screen.
                Intent intent = new Intent(AboutActivity.this,PrivacyPolicyActivity.class);
                intent.putExtra("PrivacyPolicy","service");
                startActivity(intent);
            }
        });

        //跳转至隐私政策
        tvToPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this,PrivacyPolicyActivity.class);
                // Same target activity as the service link; only the extra value differs.
                intent.putExtra("PrivacyPolicy","privacy");
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the "versionDesc" string from the application's manifest meta-data. Returns "" if the
     * package lookup throws.
     */
    private String getVersionDesc() {
        String versionDesc = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionDesc = appInfo.metaData.getString("versionDesc");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
        }
        return versionDesc;
    }

    //获取当前客户端安装的安卓应用versionCode
    public static int getClientVersionCode(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags 0 request only basic package info, which already includes versionCode and
            // versionName.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error-getClientVersionCode : ", e);
        }

        // Falls back to 0 when this app's own package cannot be found.
        return pi != null ? pi.versionCode : 0;
    }

    //获取当前客户端安装的安卓应用versionName
    public static String getClientVersionName(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "error-getClientVersionName : ", e);
        }

        // Falls back to "" on lookup failure, mirroring the 0 fallback of getClientVersionCode.
        return pi == null ? "" : pi.versionName;
    }
}
