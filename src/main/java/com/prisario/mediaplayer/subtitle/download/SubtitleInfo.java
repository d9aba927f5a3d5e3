/*
 * Holds the description of one downloadable subtitle (title, byte size, language code and display
 * name, format, encoding, id and download URL) and carries it between Android components as a
 * Parcelable. writeToParcel flattens the fields in a fixed order and the shared CREATOR rebuilds
 * instances from a parcel, so the two must stay in step. toString gives a one-line dump of every
 * field for logging.
 */
package com.prisario.mediaplayer.subtitle.download;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {
    public String downloadUrl;
    public String encoding;
    public String format;
    public String id;
    public String language;
    public String languageName;
    public long size;
    public String title;

    public SubtitleInfo() {
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is title, size, language, languageName, format, encoding, id, downloadUrl;
        // any field added or moved here must be matched wherever CREATOR reads the parcel, or
        // every later value lands in the wrong field.
        parcel.writeString(this.title);
        parcel.writeLong(this.size);
        parcel.writeString(this.language);
        parcel.writeString(this.languageName);
        parcel.writeString(this.format);
        parcel.writeString(this.encoding);
        parcel.writeString(this.id);
        parcel.writeString(this.downloadUrl);
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SubtitleInfo{mTitle='");
        stringBuilder.append(this.title);
        stringBuilder.append('\'');
        stringBuilder.append(", mSize=");
        stringBuilder.append(this.size);
        stringBuilder.append(", mLanguage='");
        stringBuilder.append(this.language);
        stringBuilder.append('\'');
        stringBuilder.append(", mLanguageName='");
        stringBuilder.append(this.languageName);
        stringBuilder.append('\'');
        stringBuilder.append(", mFormat='");
        stringBuilder.append(this.format);
        stringBuilder.append('\'');
        stringBuilder.append(", mEncoding='");
        stringBuilder.append(this.encoding);
        stringBuilder.append('\'');
        stringBuilder.append(", mId='");
        stringBuilder.append(this.id);
        stringBuilder.append('\'');
        stringBuilder.append(", mDownloadUrl='");
        stringBuilder.append(this.downloadUrl);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static final Creator<SubtitleInfo> CREATOR = new ParcelCreator(24);
}
