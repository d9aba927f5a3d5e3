package com.prisario.music.model.image;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

/**
 * Parcelable album image entry: id, type, path and name, written in the order ParcelCreator (type 27) reads them.
 */
public class AlbumData implements Parcelable {
    public static final Creator<AlbumData> CREATOR = new ParcelCreator(27);
    public int id;
    public int type;
    public String path;
    public String name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(name);
    }
}
