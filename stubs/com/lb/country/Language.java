package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

/**
 * Stand-in for the maker's library class com.lb.country.Language: a language's name and code, parcelled in the
 * order that the app's ParcelCreator (type 1) reads them.
 */
public class Language implements Parcelable {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Parcelable.Creator<Language> CREATOR = (Parcelable.Creator) new ParcelCreator(1);

    public String code;
    public String name;

    /** Languages are the same by code: the stored choice matches the list's row. */
    @Override
    public boolean equals(Object other) {
        return other instanceof Language && java.util.Objects.equals(code, ((Language) other).code);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }
}
