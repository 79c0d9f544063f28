/*
 * Loads banner images with Glide, prefixing relative paths with the configured imageUrl base.
 */
package com.nornelin.baselib.widget;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.nornelin.baselib.utils.GlideUtils;
import com.nornelin.baselib.utils.PropertiesUtil;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, PinchImageView imageView) {


        String url = "";
        if (path != null) {
            url = path.toString();
            // Everything from the first "?ALBUM" on is dropped, so "a.jpg?ALBUM=2" becomes
            // "a.jpg"; a null path stays empty and gets only the base.
            if (url.indexOf("?ALBUM") != -1) {
                url = url.substring(0, url.indexOf("?ALBUM"));
            }
        }

        if (url.startsWith("http") || url.contains(AppUtils.getAppPackageName())) {
            GlideUtils.load(context, url, imageView);
        } else {
            GlideUtils.load(context, PropertiesUtil.getProperties(context, "imageUrl") + url, imageView);
        }

    }

}
