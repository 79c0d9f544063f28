// Stand-in for the image preview library (com.previewlibrary; not served by any registry): a
// small working full-screen image pager, with only the classes and members the app calls.
// One image to preview: its URL and the on-screen bounds of its thumbnail.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
