/*
 * Describes one video entry as a plain record that can be copied, compared and sent through a
 * Parcel. Identity rests only on path: equals and hashCode read nothing else, so items with
 * different ids but the same path count as equal in sets and maps. The copy constructor clones
 * nearly every field. copyFrom overwrites only the display and user fields, path included, so an
 * item updated from another then equals it. isValidStatus checks status against three negative
 * constants.
 */
package com.prisario.mediaplayer.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;

import app.util.AppUtils;

import static java.lang.annotation.RetentionPolicy.RUNTIME;

public class MediaItem implements Parcelable {
    public static final Creator<MediaItem> CREATOR = new ParcelCreator(28);

    public long dateAdded;
    public long dateModified;
    public boolean checked;

    /**
     * A new item starts with an empty, non-null title and path, the video type and flag 1, so it
     * is not unknown-typed until type is changed.
     */
    public MediaItem() {
        title = "";
        path = "";
        type = Type.TYPE_VIDEO;
        flag = 1;
    }

    /**
     * Copies every field except newPath, which stays null in the copy; the strings are shared
     * references, which is harmless because Java strings are immutable.
     */
    public MediaItem(MediaItem item) {
        id = item.id;
        status = item.status;
        position = item.position;
        title = item.title;
        path = item.path;
        size = item.size;
        duration = item.duration;
        albumId = item.albumId;
        dateAdded = item.dateAdded;
        dateModified = item.dateModified;
        checked = item.checked;
        type = item.type;
        album = item.album;
        trackNumber = item.trackNumber;
        rating = item.rating;
        playCount = item.playCount;
        orderIndex = item.orderIndex;
        subtitleIndex = item.subtitleIndex;
        mimeType = item.mimeType;
        flag = item.flag;
    }

    // Leaves every field at its Java default value.
    public MediaItem(int unused) {
    }

    public int id;
    public int status;
    public int position;
    public String title;
    public String path;
    // The path a rename or move is taking the file to, until the queue takes it over.
    public String newPath;
    public long size;
    public long duration;
    public int albumId;
    @Type
    public int type;

    public final boolean isTypeUnknown() {
        return type == Type.TYPE_UNKNOWN;
    }

    /**
     * Only the three failure codes below make this false and any other value passes, so a status
     * of 0 or -2 is valid while -5 is not.
     */
    public final boolean isValidStatus() {
        return MediaItem.PLAY_INFO_STATUS_PATH_INVALID != status
                && MediaItem.PLAY_INFO_STATUS_UNSUPPORTED_FORMAT != status
                && MediaItem.PLAY_INFO_STATUS_FILE_BROKEN != status;
    }

    public final boolean isTypeVideo() {
        return type == Type.TYPE_VIDEO;
    }

    @Retention(value = RUNTIME)
    @IntDef({Type.TYPE_UNKNOWN, Type.TYPE_VIDEO})
    @interface Type {
        int TYPE_UNKNOWN = 0;
        int TYPE_VIDEO = 1;
    }

    public String album;
    public int trackNumber;

    public int rating;
    public int playCount;
    public int orderIndex;

    public int subtitleIndex;
    public String mimeType;

    public int flag;

    public static final int PLAY_INFO_STATUS_PATH_INVALID = -1;
    public static final int PLAY_INFO_STATUS_UNSUPPORTED_FORMAT = -5;
    public static final int PLAY_INFO_STATUS_FILE_BROKEN = -6;

    /**
     * Takes path, title, album, track number, rating, checked and flag from item, and keeps this
     * item's id, status, sizes, dates and counts.
     */
    public final void copyFrom(MediaItem item) {
        path = item.path;
        title = item.title;
        album = item.album;
        trackNumber = item.trackNumber;
        rating = item.rating;
        checked = item.checked;
        rating = item.rating;
        flag = item.flag;
    }

    /**
     * The getClass test means a subclass instance never equals a plain MediaItem, even with the
     * same path.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem mediaItem = (MediaItem) o;
        return AppUtils.objectEquals(path, mediaItem.path);
    }

    /**
     * Example: a null path gives 31 * 31 + 0 = 961.
     */
    @Override
    public final int hashCode() {
        int result = 31;
        result = 31 * result + (path == null ? 0 : path.hashCode());
        return result;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Fields go out in this fixed order, which any reader of the parcel must follow exactly; id,
     * duration and newPath are not written.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeInt(this.position);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.albumId);
        dest.writeLong(this.dateAdded);
        dest.writeLong(this.dateModified);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.album);
        dest.writeInt(this.trackNumber);
        dest.writeInt(this.rating);
        dest.writeInt(this.playCount);
        dest.writeInt(this.orderIndex);
        dest.writeInt(this.subtitleIndex);
        dest.writeInt(this.flag);
        dest.writeString(this.mimeType);
    }
}
