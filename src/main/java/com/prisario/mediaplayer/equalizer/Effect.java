/*
 * Stores an equalizer preset as an index, a name and band levels, and round-trips it through a
 * Parcel.
 */
package com.prisario.mediaplayer.equalizer;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.EntityCreator;

public class Effect implements Parcelable {
    public static final Creator<Effect> CREATOR = new EntityCreator(2);

    public int presetIndex;
    public String presetName;
    public final int[] bands;

    public Effect() {
        // A fresh effect has five bands, each at 0.
        bands = new int[5];
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, a string, then an int array. The
     * band count comes from the parcel, so it need not be five.
     */
    public Effect(Parcel in) {
        presetIndex = in.readInt();
        presetName = in.readString();
        bands = in.createIntArray();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presetIndex);
        dest.writeString(this.presetName);
        dest.writeIntArray(this.bands);
    }
}
