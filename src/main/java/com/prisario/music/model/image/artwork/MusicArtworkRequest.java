/*
 * Artwork request for one Music track, with type 0, parcelled as the base flag followed by the
 * track.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.music.entity.Music;

import parcel.EntityCreator;

public class MusicArtworkRequest extends ArtworkRequest {

    /**
     * Android looks up this CREATOR field by name when rebuilding the object from a parcel.
     */
    public static final Parcelable.Creator<MusicArtworkRequest> CREATOR =
            new EntityCreator(0);
    public final Music music;

    public MusicArtworkRequest(Music music) {
        this.music = music;
    }

    @Override
    public final String getDescription() {
        // Title and artist are joined around a label: title A and artist B give "A Album cover B".
        return this.music.title + ' ' + "Album cover" + ' ' + this.music.artist;
    }

    @Override
    public final String getDataPath() {
        return this.music.lyricPath;
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(this.music, flags);
    }

    public MusicArtworkRequest(Parcel parcel) {
        super(parcel);
        // Read after super(parcel), matching the order in writeToParcel.
        this.music =
                (Music) parcel.readParcelable(Music.class.getClassLoader());
    }
}
