/*
 * Shows either the privacy policy or the service agreement as a web page, chosen by the
 * PRIVACY_POLICY_TYPE_STRING extra of the launching intent. initView reads a base URL named webUrl
 * through PropertiesUtil and appends the chosen keyword to it. The constants "privacy" and
 * "service" therefore serve both as intent values and as URL suffixes, and the toolbar title
 * follows the same choice.
 */
package com.nornelin.safety.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.safety.R;
import com.nornelin.safety.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {

    //隐私政策
    public static final String PRIVACY_POLICY_TYPE_STRING = "PrivacyPolicy";
    public static final String PRIVACY_STRING = "privacy";
    public static final String SERVICE_STRING = "service";


    private final String PRIVACY_TITLE = "隐私政策";
    private final String SERVICE_TITLE = "服务协议";
    /**
     * The default is overwritten in initView by the intent extra, which is null when the extra is
     * absent.
     */
    private String postType = PRIVACY_STRING;

    private Context context;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wv_policy)
    WebView wvPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_privacy_policy);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        final String webUrl = PropertiesUtil.getProperties(context, "webUrl");
        postType = getIntent().getStringExtra(PRIVACY_POLICY_TYPE_STRING);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wvPolicy.setWebChromeClient(new WebChromeClient());
        wvPolicy.setWebViewClient(new WebViewClient());
        WebSettings webSettings = wvPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only the exact value "privacy" selects the policy. Null, "service" or any other value
        // falls through to the service agreement, so with no extra the URL becomes webUrl +
        // "service".
        if (postType != null && PRIVACY_STRING.equals(postType)) {
            initToolBar(PRIVACY_TITLE);
            wvPolicy.loadUrl(webUrl + PRIVACY_STRING);
        } else {
            initToolBar(SERVICE_TITLE);
            wvPolicy.loadUrl(webUrl + SERVICE_STRING);
        }

    }
}
