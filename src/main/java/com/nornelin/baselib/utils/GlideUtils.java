package com.nornelin.baselib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nornelin.baselib.R;

/**
 * Loads an image URL or file path into an ImageView with Glide, showing the default picture while
 * loading and the empty picture when it fails.
 */
public class GlideUtils {

    /**
     * Loads the image cropped to fill the view.
     */
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_image_default)
                        .error(R.drawable.image_empty))
                .into(imageView);
    }

    /**
     * Loads the whole image, scaled to fit inside the view (used for signatures).
     */
    public static void loadFitCenter(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .fitCenter()
                        .placeholder(R.mipmap.icon_image_default)
                        .error(R.drawable.image_empty))
                .into(imageView);
    }
}
