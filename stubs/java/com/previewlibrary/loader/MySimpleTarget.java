// Stand-in for the image preview library (com.previewlibrary; not served by any registry): a
// small working full-screen image pager, with only the classes and members the app calls.
// Told by the app's IZoomMediaLoader when an image has loaded or failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
