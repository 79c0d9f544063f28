/*
 * Image entry with two roles: it is the preview library's thumbnail info (URL and bounds), and it
 * is an element of a problem record's image list, where it carries the type code that
 * ImageShowFragment turns into a label. It is Serializable and also carries the Parcelable members
 * required through IThumbViewInfo. The CREATOR rebuilds an instance from the url and bounds that
 * writeToParcel writes.
 */
package com.nornelin.baselib.widget.imageShow;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.io.Serializable;

@SuppressLint("ParcelCreator")
public class ShowedImage implements IThumbViewInfo, Serializable {

    private String url;
    private Rect mBounds;
    private int problemType;

    /**
     * No-argument form gives an empty URL, type -1 and null bounds, so bean-style parsers can
     * create instances and fill them through the setters.
     */
    public ShowedImage() {
        this.url = "";
        problemType = -1;
    }

    public ShowedImage(String url, int problemType, Rect mBounds) {
        this.url = url;
        this.problemType = problemType;
        this.mBounds = mBounds;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public Rect getBounds() {
        return mBounds;
    }

    public void setBounds(Rect mBounds) {
        this.mBounds = mBounds;
    }

    public int getProblemType() {
        return problemType;
    }

    public void setProblemType(int problemType) {
        this.problemType = problemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: url first, then
        // bounds.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, 0);
    }

    protected ShowedImage(Parcel in) {
        this.url = in.readString();
        // The Rect's class loader is passed so readParcelable can recreate the bounds object.
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<ShowedImage> CREATOR = new Parcelable.Creator<ShowedImage>() {
        @Override
        public ShowedImage createFromParcel(Parcel source) {
            return new ShowedImage(source);
        }

        @Override
        public ShowedImage[] newArray(int size) {
            return new ShowedImage[size];
        }
    };

    @Nullable
    @Override
    public String getVideoUrl() {
        return null;
    }
}
