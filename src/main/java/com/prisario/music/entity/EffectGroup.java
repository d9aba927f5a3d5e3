/*
 * Holds one complete audio effect setting. It has an equalizer and a tempo effect, on/off flags
 * with float levels for rotate, reverse, balance and sample rate, and indices for reverb and other
 * effects. copy and copyFrom move every field between groups, copying the nested equalizer and
 * tempo by value rather than sharing them. writeToParcel flattens the group for Android parcels.
 * Identity is the groupId alone.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class EffectGroup implements Parcelable {
    public int groupId;
    public String name;
    public int presetIndex;
    public int presetType;

    public boolean equalizerEnable;
    public EqualizerEffect equalizer;
    public int reverbIndex;

    public boolean rotateEnable;
    public float rotate;
    public boolean reverseEnable;
    public float reverse;
    public boolean balanceEnable;
    public float balance;
    public boolean sampleRateEnable;
    public float sampleRate;

    public boolean tempoEnable;
    public TempoEffect tempo;

    public boolean soundChangerEnable;
    public int compressorIndex;
    public int autoWahIndex;
    public int distortionIndex;
    public int phaserIndex;
    public int chorusIndex;

    /**
     * Creates its own equalizer and tempo objects, which copy and copyFrom then write into.
     */
    public EffectGroup() {
        equalizer = new EqualizerEffect();
        tempo = new TempoEffect();
    }

    public EffectGroup(int marker) {
        equalizer = new EqualizerEffect();
        tempo = new TempoEffect();
        // Every group built this way gets the same id, so all of them compare equal to each other.
        this.groupId = Integer.MIN_VALUE;
    }

    /**
     * Leaves every field at its default, with equalizer and tempo null.
     */
    public EffectGroup(int marker, int unused) {
    }

    public final EffectGroup copy() {
        // Starting from the no-arg constructor gives the copy its own nested equalizer and tempo,
        // so editing the copy's band values never changes this group.
        EffectGroup group = new EffectGroup();
        group.groupId = groupId;
        group.name = name;
        group.presetIndex = presetIndex;
        group.presetType = presetType;
        group.equalizerEnable = equalizerEnable;
        group.equalizer.effectId = equalizer.effectId;
        group.equalizer.name = equalizer.name;
        // Band values are copied into the copy's own array; a source array whose length is not 10
        // leaves the copy's bands at zero.
        group.equalizer.setBandValues(equalizer.bandValues);
        group.reverbIndex = reverbIndex;
        group.rotateEnable = rotateEnable;
        group.rotate = rotate;
        group.reverseEnable = reverseEnable;
        group.reverse = reverse;
        group.balanceEnable = balanceEnable;
        group.balance = balance;
        group.sampleRateEnable = sampleRateEnable;
        group.sampleRate = sampleRate;
        group.tempoEnable = tempoEnable;
        group.tempo.copyFrom(tempo);
        group.soundChangerEnable = soundChangerEnable;
        group.compressorIndex = compressorIndex;
        group.autoWahIndex = autoWahIndex;
        group.distortionIndex = distortionIndex;
        group.phaserIndex = phaserIndex;
        group.chorusIndex = chorusIndex;
        return group;
    }

    /**
     * Unlike copy, this keeps this group's existing equalizer and tempo instances and overwrites
     * their contents, so other references to those instances stay attached to this group.
     */
    public final void copyFrom(EffectGroup group) {
        groupId = group.groupId;
        name = group.name;
        presetIndex = group.presetIndex;
        presetType = group.presetType;
        equalizerEnable = group.equalizerEnable;
        equalizer.effectId = group.equalizer.effectId;
        equalizer.name = group.equalizer.name;
        // A band array that is null or not 10 long leaves this group's bands unchanged.
        equalizer.setBandValues(group.equalizer.bandValues);
        reverbIndex = group.reverbIndex;
        rotateEnable = group.rotateEnable;
        rotate = group.rotate;
        reverseEnable = group.reverseEnable;
        reverse = group.reverse;
        balanceEnable = group.balanceEnable;
        balance = group.balance;
        sampleRateEnable = group.sampleRateEnable;
        sampleRate = group.sampleRate;
        tempoEnable = group.tempoEnable;
        tempo.copyFrom(group.tempo);
        soundChangerEnable = group.soundChangerEnable;
        compressorIndex = group.compressorIndex;
        autoWahIndex = group.autoWahIndex;
        distortionIndex = group.distortionIndex;
        phaserIndex = group.phaserIndex;
        chorusIndex = group.chorusIndex;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EffectGroup that = (EffectGroup) o;
        // Only groupId counts: two groups with the same id but different settings are equal.
        return groupId == that.groupId;
    }

    @Override
    public final int hashCode() {
        return groupId;
    }

    @Override
    public final String toString() {
        // presetIndex and presetType are left out of this text.
        return "EffectGroup{" +
                "id=" + groupId +
                ", name='" + name + '\'' +
                ", equalizerEnable=" + equalizerEnable +
                ", equalizer=" + equalizer +
                ", reverbIndex=" + reverbIndex +
                ", rotateEnable=" + rotateEnable +
                ", rotate=" + rotate +
                ", reverseEnable=" + reverseEnable +
                ", reverse=" + reverse +
                ", balanceEnable=" + balanceEnable +
                ", balance=" + balance +
                ", sampleRateEnable=" + sampleRateEnable +
                ", sampleRate=" + sampleRate +
                ", tempoEnable=" + tempoEnable +
                ", tempo=" + tempo +
                ", soundChangerEnable=" + soundChangerEnable +
                ", compressorIndex=" + compressorIndex +
                ", autoWahIndex=" + autoWahIndex +
                ", distortionIndex=" + distortionIndex +
                ", phaserIndex=" + phaserIndex +
                ", chorusIndex=" + chorusIndex +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Values go out in a fixed order, with booleans as byte 1 or 0; any reader must take them
        // back in exactly this order and width.
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
        dest.writeInt(this.presetIndex);
        dest.writeInt(this.presetType);
        dest.writeByte(this.equalizerEnable ? (byte) 1 : (byte) 0);
        // writeParcelable writes the class name ahead of the equalizer's own fields, so it travels
        // as a nested parcelable.
        dest.writeParcelable(this.equalizer, flags);
        dest.writeInt(this.reverbIndex);
        dest.writeByte(this.rotateEnable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.rotate);
        dest.writeByte(this.reverseEnable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.reverse);
        dest.writeByte(this.balanceEnable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.balance);
        dest.writeByte(this.sampleRateEnable ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.sampleRate);
        dest.writeByte(this.tempoEnable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.tempo, flags);
        dest.writeByte(this.soundChangerEnable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.compressorIndex);
        dest.writeInt(this.autoWahIndex);
        dest.writeInt(this.distortionIndex);
        dest.writeInt(this.phaserIndex);
        dest.writeInt(this.chorusIndex);
    }

    public static final Creator<EffectGroup> CREATOR = new ParcelCreator(18);
}
