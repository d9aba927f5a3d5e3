/*
 * Describes a named group of songs with counts, dates, artist, folder and cover details, and
 * writes it into a parcel. Equality starts from id. For ids -4, -6 and -8 the name must match too,
 * and for -5 both name and description must match. hashCode mixes in exactly the same fields, so
 * equal sets hash alike.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

public class MusicSet implements Parcelable {

    public int id;
    public String name;
    public String description;
    public int musicCount;
    public int order;
    public long albumId;
    public long date;
    public long dateAdded;
    public String albumNetPath;
    public int sort;
    public int albumCount;
    public String artistName;
    public String folderPath;
    public String coverPath;
    public int type;

    /**
     * Sets id -1 and an empty name; other fields stay at their defaults.
     */
    public MusicSet() {
        this.id = -1;
        this.name = "";
    }


    public MusicSet(int id, String name) {
        this.id = id;
        this.name = name;
        this.musicCount = 0;
        this.description = null;
    }

    public MusicSet(int id) {
        this.name = "";
        this.id = id;
    }

    /**
     * Leaves name null and id 0.
     */
    public MusicSet(int marker, int unused) {
    }

    /**
     * Copies all fifteen fields, strings by reference.
     */
    public final void copyFrom(MusicSet set) {
        this.id = set.id;
        this.name = set.name;
        this.musicCount = set.musicCount;
        this.albumId = set.albumId;
        this.sort = set.sort;
        this.albumNetPath = set.albumNetPath;
        this.description = set.description;
        this.albumCount = set.albumCount;
        this.artistName = set.artistName;
        this.date = set.date;
        this.order = set.order;
        this.folderPath = set.folderPath;
        this.type = set.type;
        this.coverPath = set.coverPath;
        this.dateAdded = set.dateAdded;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (getClass() != o.getClass()) return false;

        MusicSet set = (MusicSet) o;
        // Sets with different ids are never equal, whatever their names.
        if (id != set.id) return false;
        if (id == -4
                || id == -6
                || id == -8) {
            return AppUtils.objectEquals(name, set.name);
        } else if (id == -5) {
            // Example: two sets with id -5 and the same name but descriptions "a" and "b" are not
            // equal; with id 3 the same pair would be equal.
            return AppUtils.objectEquals(name, set.name) && AppUtils.objectEquals(description, set.description);
        } else return true;
    }

    @Override
    public final int hashCode() {
        int result = id;
        // Example: id 3 adds no name or description term, giving 3, then 93, then 2883.
        result = 31 * result + ((id == -4 || id == -6 || id == -8 || id == -5) && name != null ? name.hashCode() : 0);
        result = 31 * result + (id == -5 && description != null ? description.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // order, folderPath, coverPath, type and dateAdded are left out of this text.
        return "MusicSet{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", des='" + description + '\'' +
                ", musicCount=" + musicCount +
                ", albumCount=" + albumCount +
                ", albumId=" + albumId +
                ", date=" + date +
                ", albumNetPath='" + albumNetPath + '\'' +
                ", sort=" + sort +
                ", artist='" + artistName + '\'' +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A reader must take the values back in this order, which differs from the field
        // declaration order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.musicCount);
        dest.writeLong(this.albumId);
        dest.writeLong(this.date);
        dest.writeLong(this.dateAdded);
        dest.writeString(this.albumNetPath);
        dest.writeInt(this.sort);
        dest.writeInt(this.albumCount);
        dest.writeInt(this.order);
        dest.writeString(this.artistName);
        dest.writeString(this.folderPath);
        dest.writeString(this.coverPath);
        dest.writeInt(this.type);
    }

    public static final Creator<MusicSet> CREATOR = new ParcelCreator(22);
}
