/*
 * Parcelable base for artwork requests that carries a cacheEnabled flag. Subclasses write it first
 * through super.writeToParcel and read it first through the Parcel constructor, so both sides keep
 * the same field order.
 */
package com.prisario.music.model.image.artwork;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ArtworkRequest implements Parcelable {

    public boolean cacheEnabled = true;

    public ArtworkRequest() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Stored as one byte; any nonzero byte reads back as true.
        parcel.writeByte((byte) (cacheEnabled ? 1 : 0));
    }

    public ArtworkRequest(Parcel parcel) {
        this.cacheEnabled = parcel.readByte() != 0;
    }

    public abstract String getDataPath();

    public abstract String getDescription();

    public abstract int getType();
}
