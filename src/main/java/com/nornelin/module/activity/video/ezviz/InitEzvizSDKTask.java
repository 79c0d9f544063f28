/*
 * Sets up the Ezviz SDK for one account, reusing cached credentials while they are valid and
 * otherwise fetching new ones from the backend. execute checks the network and reads the params
 * cached under a key suffixed with the account id. It drops them once expired, then either hands
 * them straight to SdkInitTool.initSdk or requests getEzvizAccessToken and caches the answer
 * before initialising. The static EZRealPlayActivity.finishFlag is shared state: execute clears it
 * at the start, and each path that completes sets it back to true.
 */
package com.nornelin.module.activity.video.ezviz;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.service.CommonService;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.module.activity.video.ezviz.realplay.EZRealPlayActivity;

import java.lang.reflect.Method;
import java.util.Map;

public class InitEzvizSDKTask {

    boolean isSilence = false;
    /**
     * Account id suffix for the cache key; execute resets it, so a null or empty id gives a key
     * ending in a hyphen, e.g. SDK_INIT_PARAMS-.
     */
    String accountIdstr = "";
    private Application app;
    private Context context;

    public InitEzvizSDKTask() {
    }

    public InitEzvizSDKTask(boolean isSilence) {
        this.isSilence = isSilence;
    }

    // 通过反射获取当前Application
    public Application getApplicationByReflection() {
        // Calls the static ActivityThread.currentApplication, hence the null receiver; any failure
        // is printed and null is returned, and that null then reaches SdkInitTool.initSdk.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentApplicationMethod = clazz.getMethod("currentApplication");
            return (Application) currentApplicationMethod.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void execute(Context context, String accountIdStr,boolean isSilence){
        // Cleared first so callers can see that setup is in progress; with no network it stays
        // false.
        EZRealPlayActivity.finishFlag = false;
        this.accountIdstr = "";
        if(!StringUtils.isEmpty(accountIdStr)){
            this.accountIdstr = accountIdStr;
        }
        this.context = context;
        app = getApplicationByReflection();
        boolean networkConnected = AndroidUtil.isNetworkConnected(context);
        if(networkConnected){
            // SpTool is initialised before the cached params are read from it.
            SpTool.init(context);
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            // Params whose expireTime is at or before the current epoch millis count as expired,
            // e.g. expireTime 1000 at time 1000 forces a fresh fetch.
            if (sdkInitParams != null &&
                    sdkInitParams.expireTime <= System.currentTimeMillis()) {
                sdkInitParams = null;
            }
            if (sdkInitParams == null) {
                RetrofitUtil.commonRequest(context, CommonService.class,
                        "getEzvizAccessToken", new CallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                SdkInitParams params = new SdkInitParams();
                                Map<String, Object> resultMap = (Map<String, Object>) response;
                                // Fields are filled only when code equals 0; otherwise accessToken
                                // stays null and the error branch below runs.
                                if (resultMap.get("code").equals(0)) {
                                    params.appKey = (String) resultMap.get("appKey");
                                    params.appSecret = (String) resultMap.get("appSecret");
                                    params.accessToken = (String) resultMap.get("accessToken");
                                    params.expireTime = (Long) resultMap.get("expireTime");
                                    params.openApiServer = (String) resultMap.get("openApiServer");
                                    params.openAuthApiServer = (String) resultMap.get("openAuthApiServer");
                                }
                                if (!StringUtils.isEmpty(params.accessToken)) {

                                    // Cached under the account key for the next execute; initSdk
                                    // also writes the unsuffixed key that EZBaseActivity reads.
                                    saveLastSdkInitParams(ValueKeys.SDK_INIT_PARAMS+"-"+accountIdstr, params);
                                    SdkInitTool.initSdk(app, params);

                                }else {
                                    Log.e("sdkInitParams", "获取萤石云访问sdk失败");
                                }
                                EZRealPlayActivity.finishFlag = true;
                            }

                            @Override
                            public void onFailure(Object response, Throwable t) {
                                EZRealPlayActivity.finishFlag = true;
                                if (t != null) {
                                    Log.e("CrashApplication", String.valueOf(t.getLocalizedMessage()), t);
                                }
                            }
                        },accountIdstr);
            } else {
                SdkInitTool.initSdk(app, sdkInitParams);
                EZRealPlayActivity.finishFlag = true;
            }
        }
    }

    // 持久化SdkInitParams
    private void saveLastSdkInitParams(String ACCESSTOKEN, SdkInitParams params) {
        // Stores the Gson JSON from toString, which loadLastSdkInitParams parses back.
        SpTool.storeValue(ACCESSTOKEN, params.toString());
    }

    private SdkInitParams loadLastSdkInitParams() {
        String json = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS+"-"+accountIdstr);
        if (json != null) {
            return (new Gson()).fromJson(json, SdkInitParams.class);
        }
        return null;
    }

}
