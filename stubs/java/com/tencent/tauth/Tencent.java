// Stand-in for the Tencent QQ open SDK (com.tencent.tauth; not served by any registry): only the
// members the app calls. There is no QQ client behind it, so a share request is answered at once
// through the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ SDK not available (app id " + appId + ")", null));
        }
    }

    /** Nothing was started for a result, so no request code belongs to this stand-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
