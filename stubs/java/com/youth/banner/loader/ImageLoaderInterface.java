// Stand-in for the banner library's image loader interface (com.youth.banner; not served by any
// registry): only what the app's banner loaders implement. A banner creates one view per page with
// createImageView and fills it with displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
