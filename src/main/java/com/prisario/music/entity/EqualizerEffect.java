/*
 * Stores ten equalizer band levels with an id and a name, and guards every single-band access
 * against indices outside 0 to 9. Equality and hash use effectId only.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class EqualizerEffect implements Parcelable {
    public int effectId;
    public String name;
    public float[] bandValues;

    public EqualizerEffect() {
        bandValues = new float[10];
    }

    /**
     * Leaves bandValues null.
     */
    public EqualizerEffect(int marker) {
    }

    public final float getBandValue(int band) {
        // Out-of-range bands read as 0; for example, band 10 or band -1 returns 0 instead of
        // throwing.
        if (band < 0 || band >= 10) {
            return 0;
        }
        return bandValues[band];
    }

    public final void setBandValue(float value, int band) {
        // Writes to bands outside 0 to 9 are ignored without any signal.
        if (band >= 0 && band < 10) {
            bandValues[band] = value;
        }
    }

    public final void setBandValues(float[] values) {
        if (values != null) {
            // Values are copied, not aliased. An array of any other length, say 8, is ignored and
            // the current bands stay as they are.
            if (values.length == 10) {
                System.arraycopy(values, 0, bandValues, 0, 10);
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EqualizerEffect equalizerEffect = (EqualizerEffect) o;
        return effectId == equalizerEffect.effectId;
    }

    @Override
    public final int hashCode() {
        return effectId;
    }

    @Override
    public final String toString() {
        return "EqualizerEffect{" +
                "id=" + effectId +
                ", name='" + name + '\'' +
                ", values=" + Arrays.toString(bandValues) +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.effectId);
        dest.writeString(this.name);
        // writeFloatArray stores the array length before the values, so the array size travels
        // with the parcel.
        dest.writeFloatArray(this.bandValues);
    }

    public static final Creator<EqualizerEffect> CREATOR = new ParcelCreator(19);
}
