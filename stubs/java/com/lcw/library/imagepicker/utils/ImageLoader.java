// Stand-in for the image picker library (com.lcw.library.imagepicker; not served by any registry):
// a small working picker built in code, with only the classes and members the app uses.
// How the picker loads pictures; the app supplies it through ImagePicker.setImageLoader.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {

    /** Loads a grid thumbnail. */
    void loadImage(ImageView imageView, String imagePath);

    /** Loads a large preview. */
    void loadPreImage(ImageView imageView, String imagePath);

    /** Releases cached pictures when the picker closes. */
    void clearMemoryCache();
}
