/*
 * Holds a tempo and pitch setting with an id and a name, copies all four fields from another
 * instance, and writes them into a parcel. Equality and hash use effectId only, so two settings
 * with the same id but different tempo compare equal.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class TempoEffect implements Parcelable {
    public int effectId;
    public String name;
    public float tempo;
    public float pitch;

    /**
     * Overwrites this instance in place, so holders of it, such as an EffectGroup, see the new
     * values.
     */
    public final void copyFrom(TempoEffect effect) {
        this.effectId = effect.effectId;
        this.name = effect.name;
        this.tempo = effect.tempo;
        this.pitch = effect.pitch;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TempoEffect that = (TempoEffect) o;
        return effectId == that.effectId;
    }

    @Override
    public final int hashCode() {
        return effectId;
    }

    @Override
    public final String toString() {
        // Only tempo and pitch appear here; the id and name are left out.
        return "TempoEffect{" +
                "tempo=" + tempo +
                ", pitch=" + pitch +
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
        dest.writeFloat(this.tempo);
        dest.writeFloat(this.pitch);
    }

    public static final Creator<TempoEffect> CREATOR = new ParcelCreator(23);
}
