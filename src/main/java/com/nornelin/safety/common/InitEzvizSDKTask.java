/*
 * Makes sure the video SDK is initialised with usable credentials, reusing cached parameters while
 * they have not expired. execute needs a network connection; it reads the last saved parameters
 * from SpTool, drops them once expireTime has passed, and otherwise initialises the SDK with them
 * directly. Without valid cached parameters it asks the server through getEzvizAccessToken, stores
 * a reply that carries a token and then initialises the SDK with it.
 */
package com.nornelin.safety.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.service.CommonService;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.module.activity.video.ezviz.SdkInitParams;
import com.nornelin.module.activity.video.ezviz.SdkInitTool;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.activity.video.ezviz.ValueKeys;
import com.nornelin.safety.SafetyApplication;

import java.util.Map;

public class InitEzvizSDKTask {

    boolean isSilence = false;
    private Context context;
    private Application app;

    public InitEzvizSDKTask(){}

    public InitEzvizSDKTask(boolean isSilence) {
        this.isSilence = isSilence;
    }

    public void execute(Context context) {
        this.context = context;
        this.app = SafetyApplication.getApp();
        if (!AndroidUtil.isNetworkConnected(context)) {
            return;
        }
        // SpTool must be initialised before loadLastSdkInitParams reads from it.
        SpTool.init(context);
        SdkInitParams sdkInitParams = loadLastSdkInitParams();
        // expireTime is compared with the wall clock in milliseconds; a value equal to the current
        // time already counts as expired.
        if (sdkInitParams != null && sdkInitParams.expireTime <= System.currentTimeMillis()) {
            sdkInitParams = null;
        }
        if (sdkInitParams == null) {
            RetrofitUtil.commonRequest(context, CommonService.class, "getEzvizAccessToken",
                    new CallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            SdkInitParams sdkInitParams = new SdkInitParams();
                            Map<String, Object> map = (Map<String, Object>) data;
                            // Fields are copied only when the reply's code equals Integer 0; the
                            // empty-token check below then decides whether anything is saved or
                            // initialised.
                            if (map.get("code").equals(0)) {
                                sdkInitParams.appKey = (String) map.get("appKey");
                                sdkInitParams.appSecret = (String) map.get("appSecret");
                                sdkInitParams.accessToken = (String) map.get("accessToken");
                                sdkInitParams.expireTime = (Long) map.get("expireTime");
                                sdkInitParams.openApiServer = (String) map.get("openApiServer");
                                sdkInitParams.openAuthApiServer = (String) map.get("openAuthApiServer");
                            }
                            // An empty token means nothing is cached, so the next execute call
                            // will ask the server again.
                            if (StringUtils.isEmpty(sdkInitParams.accessToken)) {
                                Log.e("sdkInitParams", "获取萤石云访问sdk失败");
                            } else {
                                saveLastSdkInitParams(sdkInitParams);
                                SdkInitTool.initSdk(app, sdkInitParams);
                            }
                        }

                        @Override
                        public void onFailure(Object data, Throwable t) {
                            if (t != null) {
                                Log.e("CrashApplication", String.valueOf(t.getLocalizedMessage()), t);
                            }
                        }
                    }
            , "");
        } else {
            SdkInitTool.initSdk(app, sdkInitParams);
        }
    }

    private void saveLastSdkInitParams(SdkInitParams sdkInitParams) {
        // Stored as the object's toString output, which loadLastSdkInitParams later parses with
        // Gson.
        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, sdkInitParams.toString());
    }

    private SdkInitParams loadLastSdkInitParams() {
        SdkInitParams sdkInitParams = null;
        // A null value leaves the result null, which execute treats the same as expired
        // parameters.
        String value = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS);
        if (value != null) {
            sdkInitParams = new Gson().fromJson(value, SdkInitParams.class);
        }
        return sdkInitParams;
    }

}
