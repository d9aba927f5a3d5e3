/*
 * Holds one group of videos, with counts, paths and display settings, and sends it through a
 * Parcel. The two int constructors mark a set as visible, while the no-argument one leaves visible
 * at 0. toString shows only id, name, video count and path.
 */
package com.prisario.mediaplayer.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaSet implements Parcelable {
    public static final Parcelable.Creator<MediaSet> CREATOR = new ParcelCreator(29);

    public int id;
    public long dateAdded;
    public String name;
    public String thumbnail;
    public int videoCount;
    public String path;
    public int visible;
    public int sortOrder;
    /** 1 for a set of videos. */
    public int mediaType;
    public String coverPath;
    public long lastModified;

    public MediaSet() {
    }

    public MediaSet(int id) {
        this.visible = 1;
        this.id = id;
    }

    /**
     * Sets the count to zero and the thumbnail to null explicitly; these match the field defaults.
     */
    public MediaSet(int id, String name) {
        this.visible = 1;
        this.id = id;
        this.name = name;
        this.videoCount = 0;
        this.thumbnail = null;
    }

    @Override
    public final String toString() {
        return "VideoSet{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", videoCount=" + videoCount +
                ", path='" + path + '\'' +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Writes nine fields in a fixed order that a reader must match; mediaType and lastModified are
     * not included.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.videoCount);
        dest.writeString(this.path);
        dest.writeInt(this.visible);
        dest.writeInt(this.sortOrder);
        dest.writeString(this.coverPath);
    }
}
