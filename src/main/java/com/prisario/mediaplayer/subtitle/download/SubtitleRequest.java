/*
 * Bundles a media item, its file path, a list of subtitle entries and a language code into a
 * Parcelable request. Two requests count as equal when their media items and paths match, so the
 * subtitle list and the language code play no part in equals or hashCode.
 */
package com.prisario.mediaplayer.subtitle.download;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

public class SubtitleRequest implements Parcelable {
    public ArrayList subtitles;
    public String mediaPath;
    public MediaItem mediaItem;

    public SubtitleRequest() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            SubtitleRequest request = (SubtitleRequest) obj;
            MediaItem mediaItem = this.mediaItem;
            // Null-safe comparison: two null items match, and a null item never matches a non-null
            // one.
            if ((mediaItem != null ? !mediaItem.equals(request.mediaItem) : request.mediaItem != null)) {
                return false;
            }
            String mediaPath = this.mediaPath;
            String otherPath = request.mediaPath;
            return mediaPath != null ? mediaPath.equals(otherPath) : otherPath == null;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.mediaItem != null ? this.mediaItem.hashCode() : 0;
        // Combines the same two fields that equals compares, so equal requests always hash alike;
        // a null item with a null path gives 0.
        return 31 * result + (this.mediaPath != null ? this.mediaPath.hashCode() : 0);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.mediaItem, i);
        parcel.writeTypedList(this.subtitles);
        parcel.writeString(this.mediaPath);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<SubtitleRequest> CREATOR = new ParcelCreator(25);
    public String languageCode;
}
