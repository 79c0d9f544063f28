/*
 * Connects the preview library's loader interface to Glide. Each display call first resolves the
 * path through fullUrl, which may read the config through PropertiesUtil. It then starts a Glide
 * request bound to the given fragment and attaches a listener from tell, which passes the outcome
 * to the preview's MySimpleTarget. onStop and clearMemory hand lifecycle and memory requests
 * straight to Glide.
 */
package com.nornelin.baselib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nornelin.baselib.R;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Image loader of the image preview (ZoomMediaLoader): loads with Glide and tells the preview
 * when the picture is there or has failed. Paths that are neither http URLs nor the app's own
 * files get the imageUrl setting put in front, as in GlideImageLoader.
 */
public class ImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView,
                             @NonNull final MySimpleTarget simpleTarget) {
        // Glide.with(fragment) ties the request to that fragment's lifecycle.
        // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk.
        Glide.with(context)
                .load(fullUrl(context.getContext(), path))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.image_empty))
                .listener(ImageLoader.<Drawable>tell(simpleTarget))
                .into(imageView);
    }

    @Override
    public void displayGifImage(@NonNull Fragment context, @NonNull String path, ImageView imageView,
                                @NonNull final MySimpleTarget simpleTarget) {
        // asGif makes Glide decode the data as an animated GIF. RESOURCE keeps only the decoded
        // result in the disk cache, not the source data.
        Glide.with(context)
                .asGif()
                .load(fullUrl(context.getContext(), path))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.image_empty))
                .listener(ImageLoader.<GifDrawable>tell(simpleTarget))
                .into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment context) {
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context c) {
        // Glide's clearMemory has to run on the main thread, so call this from there.
        Glide.get(c).clearMemory();
    }

    /** Tells the preview when the picture is there or has failed. */
    private static <T> RequestListener<T> tell(final MySimpleTarget simpleTarget) {
        // The listener is generic so that one factory serves both the Drawable request and the
        // GifDrawable request.
        return new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target,
                                        boolean isFirstResource) {
                // The preview is told of the failure with null; the GlideException is not passed
                // on.
                simpleTarget.onLoadFailed(null);
                // Returning false leaves Glide's own handling in place, so the error drawable is
                // still set on the view.
                return false;
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource,
                                           boolean isFirstResource) {
                simpleTarget.onResourceReady();
                // Returning false lets Glide put the loaded resource into the ImageView itself.
                return false;
            }
        };
    }

    private static String fullUrl(Context context, String path) {
        // A null path becomes an empty string rather than a null model.
        if (path == null) {
            return "";
        }
        // The path is kept as it is when it starts with "http" (which covers https), when it
        // starts with "/" (an absolute file path), when there is no context to read the config
        // with (getContext() of a detached fragment), or when it contains the app's package name.
        // Otherwise a relative path such as "img/1.jpg" becomes the imageUrl value followed by
        // "img/1.jpg".
        if (path.startsWith("http") || path.startsWith("/") || context == null
                || path.contains(AppUtils.getAppPackageName())) {
            return path;
        }
        return PropertiesUtil.getProperties(context, "imageUrl") + path;
    }
}
