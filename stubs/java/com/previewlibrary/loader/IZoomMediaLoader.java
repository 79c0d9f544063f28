// Stand-in for the image preview library (com.previewlibrary; not served by any registry): a
// small working full-screen image pager, with only the classes and members the app calls.
// The image loading the preview uses; the app supplies it through ZoomMediaLoader.init.
package com.previewlibrary.loader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    /** Loads path into imageView for the given page and reports the outcome to simpleTarget. */
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    /** Loads an animated GIF at path into imageView, as displayImage does for still images. */
    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    /** The page stopped: loads for it may be paused or dropped. */
    void onStop(Fragment context);

    /** The preview closed: cached images may be released. */
    void clearMemory(Context c);
}
