/*
 * Configures the Ezviz SDK from a set of params: logging off, P2P on, the library initialised with
 * the appKey, then the token and server URLs applied.
 */
package com.nornelin.module.activity.video.ezviz;

import android.app.Application;
import android.support.annotation.NonNull;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

public class SdkInitTool {

    public SdkInitTool() {
    }

    // 初始化sdk
    public static void initSdk(@NonNull Application app, @NonNull SdkInitParams params) {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        EZOpenSDK.initLib(app, params.appKey);
        // The open-platform calls of EZBaseActivity read the params the SDK was last set up with.
        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, params.toString());

        if (params.accessToken != null) {
            EZOpenSDK.getInstance().setAccessToken(params.accessToken);
        }
        // The server URLs are set only when both are present; one null skips the call.
        if (params.openApiServer != null && params.openAuthApiServer != null){
            EzvizAPI.getInstance().setServerUrl(params.openApiServer, params.openAuthApiServer);
        }
    }
}
