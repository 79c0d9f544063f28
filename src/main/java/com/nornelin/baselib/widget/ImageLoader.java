/*
 * Base banner loader that supplies PinchImageView as the view type, so subclasses implement only
 * displayImage.
 */
package com.nornelin.baselib.widget;

import android.content.Context;

import com.youth.banner.loader.ImageLoaderInterface;

/**
 * <p>
 * 描述： 实现抽象类，来达到使 banner可复用
 * </p>
 *
 */

 abstract class ImageLoader implements ImageLoaderInterface<PinchImageView> {

    @Override
    public PinchImageView createImageView(Context context) {
        return new PinchImageView(context);
    }

}
