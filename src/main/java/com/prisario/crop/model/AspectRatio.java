/*
 * Describes one crop-ratio choice and round-trips it through a Parcel. The parcel constructor
 * reads the title first, then x, then y, matching writeToParcel.
 */
package com.prisario.crop.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One aspect ratio the crop screen offers: a title and the x to y proportion.
 */
public class AspectRatio implements Parcelable {
    public final String title;
    public final float aspectRatioX;
    public final float aspectRatioY;

    public AspectRatio(String title, float aspectRatioX, float aspectRatioY) {
        this.title = title;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or the values land in the wrong fields.
     */
    public AspectRatio(Parcel in) {
        this.title = in.readString();
        this.aspectRatioX = in.readFloat();
        this.aspectRatioY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloat(aspectRatioX);
        dest.writeFloat(aspectRatioY);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
