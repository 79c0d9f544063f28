/*
 * Glide loader for the picker library, with one option set for grid thumbnails and another for
 * full previews, both built once in the constructor and reused for every load.
 */
package com.nornelin.baselib.widget.imagePicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.nornelin.baselib.R;

/**
 * 功能：Glide 图片加载
 */
public class ImagePickerLoader implements ImageLoader {

    private RequestOptions mOptions;
    private RequestOptions mPreOptions;
    private Context context;

    public ImagePickerLoader(Context context) {
        this.context = context;
        // Thumbnails are center-cropped and decoded as RGB_565, two bytes per pixel instead of
        // four, and show a placeholder while loading.
        this.mOptions = new RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.mipmap.icon_image_default)
                .error(R.drawable.image_empty);

        // Previews skip the memory cache and keep their own scaling; they share only the error
        // image with thumbnails.
        this.mPreOptions = new RequestOptions()
                .skipMemoryCache(true)
                .error(R.drawable.image_empty);
    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(mOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .apply(mPreOptions)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses the context given to the constructor, since no view is passed to this call.
        Glide.get(context).clearMemory();
    }
}
