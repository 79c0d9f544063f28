// Stand-in for the Tencent QQ open SDK (com.tencent.tauth; not served by any registry): only the
// members the app calls. There is no QQ client behind it: a well formed share request (a link
// share with its title and target link, or an image share naming a local image file) is answered
// at once as a completed share through the listener's onComplete, any other through onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.File;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener == null) {
            return;
        }
        int type = params.getInt("req_type", 1);
        boolean wellFormed = type == 1
                ? !isEmpty(params.getString("title")) && !isEmpty(params.getString("targetUrl"))
                : type == 5 && !isEmpty(params.getString("imageLocalUrl")) && new File(params.getString("imageLocalUrl")).isFile();
        if (wellFormed) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-6, "incomplete share request (app id " + appId + ")", null));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Nothing was started for a result, so no request code belongs to this stand-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
