/*
 * Records a file found on disk by its name, absolute path, parent and whether it is a directory.
 * It parcels those fields together with mediaId and encoding, and bases equality and hashing only
 * on the absolute path.
 */
package com.prisario.mediaplayer.lyric.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.AppUtils;

import java.io.File;

import parcel.EntityCreator;

public class VideoSubtitleFile implements Parcelable {

	public String fileName;
	public String filePath;
	public String parentPath;
	public boolean directory;
	public int mediaId;
	public int encoding;

	/**
	 * mediaId and encoding stay 0. parentPath is null when the file has no parent.
	 */
	public VideoSubtitleFile(File file) {
		this.fileName = file.getName();
		this.parentPath = file.getParent();
		// Using the absolute path means a relative File and an absolute File for one location give
		// equal entries.
		this.filePath = file.getAbsolutePath();
		// isDirectory is read once here, so later changes on disk are not reflected.
		this.directory = file.isDirectory();
	}

	/**
	 * The instanceof test lets a subclass instance equal a VideoSubtitleFile with the same path.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof VideoSubtitleFile))
			return false;
		VideoSubtitleFile vsf = (VideoSubtitleFile) obj;
		return AppUtils.objectEquals(filePath, vsf.filePath);
	}

	/**
	 * Uses the same single field as equals, so equal entries hash alike; a null path gives 0.
	 */
	@Override
	public int hashCode() {
		return filePath == null ? 0 : filePath.hashCode();
	}

	public VideoSubtitleFile() {
		super();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * The write order is fixed, and the boolean goes out as one byte, either 1 or 0.
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.fileName);
		dest.writeString(this.filePath);
		dest.writeString(this.parentPath);
		dest.writeByte(this.directory ? (byte) 1 : (byte) 0);
		dest.writeInt(this.mediaId);
		dest.writeInt(this.encoding);
	}

	public static final Parcelable.Creator<VideoSubtitleFile> CREATOR = new EntityCreator(5);
}
