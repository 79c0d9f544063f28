// Stand-in for the image preview library (com.previewlibrary; not served by any registry): a
// small working full-screen image pager, with only the classes and members the app calls.
// Collects what to preview and starts the preview activity (GPreviewActivity or the class given
// to "to") with it.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {

    public enum IndicatorType {
        Dot, Number
    }

    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_FRAGMENT_CLASS = "className";
    static final String KEY_TYPE = "type";
    static final String KEY_FULLSCREEN = "isFullscreen";
    static final String KEY_DURATION = "duration";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_SCALE = "isScale";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_SINGLE_SHOW_TYPE = "isSingleShowType";

    private final Activity activity;
    private final Intent intent = new Intent();
    private Class<?> activityClass = GPreviewActivity.class;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The preview activity to start; it must be GPreviewActivity or a subclass. */
    public GPreviewBuilder to(Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    /** The page fragment to use; it must be BasePhotoFragment or a subclass with a no-arg constructor. */
    public GPreviewBuilder setUserFragment(Class<? extends BasePhotoFragment> fragmentClass) {
        intent.putExtra(KEY_FRAGMENT_CLASS, fragmentClass);
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> images) {
        intent.putParcelableArrayListExtra(KEY_IMAGES, new ArrayList<Parcelable>(images));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int position) {
        intent.putExtra(KEY_POSITION, position);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public GPreviewBuilder setDrag(boolean drag) {
        intent.putExtra(KEY_DRAG, drag);
        return this;
    }

    public GPreviewBuilder setIsScale(boolean scale) {
        intent.putExtra(KEY_SCALE, scale);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        intent.putExtra(KEY_FULLSCREEN, fullscreen);
        return this;
    }

    public GPreviewBuilder setSingleShowType(boolean singleShowType) {
        intent.putExtra(KEY_SINGLE_SHOW_TYPE, singleShowType);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    /** Length of the open and close animation, in ms; 0 for none. */
    public GPreviewBuilder setDuration(int duration) {
        intent.putExtra(KEY_DURATION, duration);
        return this;
    }

    public void start() {
        intent.setClass(activity, activityClass);
        activity.startActivity(intent);
        if (intent.getIntExtra(KEY_DURATION, 0) == 0) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
