/*
 * Describes a lyric file or directory by name, parent, absolute path, size, type and id, and
 * flattens it into a parcel. Two instances are equal when their paths match.
 */
package com.prisario.music.entity;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import java.io.File;

public class LyricFile implements Parcelable {

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        LyricFile file = (LyricFile) obj;
        return AppUtils.objectEquals(this.path, file.path);
    }

    @Override
    public final int hashCode() {
        // Returning one constant for every instance keeps hashCode consistent with the path-based
        // equals; hash collections then tell entries apart by equals alone.
        return 0;
    }

    /** The MediaStore row id, for a lyric file found there. */
    public long id;
    public String name;
    public String parentPath;
    public String path;
    public long size;
    public boolean directory;
    public int type;

    public LyricFile() {
    }

    /**
     * isDirectory reads the file system at construction time, and size, type and id stay 0.
     * getParent gives null for a path with no parent.
     */
    public LyricFile(File file) {
        this.name = file.getName();
        this.parentPath = file.getParent();
        this.path = file.getAbsolutePath();
        this.directory = file.isDirectory();
    }

    public LyricFile(String path) {
        this(new File(path));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // size goes first, ahead of the strings, so a reader must follow this order rather than
        // the field order.
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.path);
        dest.writeString(this.parentPath);
        dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeLong(this.id);
    }

    public static final Creator<LyricFile> CREATOR = new ParcelCreator(20);
}
