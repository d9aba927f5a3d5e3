/*
 * Artwork request for a MusicSet, with type 1. Its description depends on the set's id, and only
 * the base flag and the set go into the parcel.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.entity.MusicSet;

import java.io.File;

import parcel.EntityCreator;

public class MusicSetArtworkRequest extends ArtworkRequest {

    public static final Parcelable.Creator<MusicSetArtworkRequest> CREATOR =
            new EntityCreator(1);
    public final MusicSet musicSet;
    /**
     * showPlaceholder and needsRefresh are not written to the parcel, so an unparcelled request
     * has them at true and false.
     */
    public boolean showPlaceholder = true;
    public boolean needsRefresh;

    public MusicSetArtworkRequest(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    @Override
    public final String getDescription() {
        StringBuilder descriptionBuilder = new StringBuilder();
        // For id -6 the name is handled as a file path and only its last segment is used:
        // "/music/Rock" gives "Rock", with no label.
        if (this.musicSet.id == -6L) {
            File file = new File(this.musicSet.name);
            descriptionBuilder.append(file.getName());
        } else {
            descriptionBuilder.append(this.musicSet.name);
        }

        // Other negative ids get the label appended, so name Mix gives "Mix Album cover"; ids of
        // zero or more use the name alone.
        if (this.musicSet.id != -6L && this.musicSet.id < 0L) {
            descriptionBuilder.append(" Album cover");
        }

        return descriptionBuilder.toString();
    }

    @Override
    public final String getDataPath() {
        return this.musicSet.albumNetPath;
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.musicSet, flags);
    }

    public MusicSetArtworkRequest(Parcel parcel) {
        super(parcel);
        // Read after the base flag, in the order writeToParcel wrote it.
        this.musicSet =
                (MusicSet) parcel.readParcelable(MusicSet.class.getClassLoader());
    }
}
