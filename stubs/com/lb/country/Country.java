package com.lb.country;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelCreator;

/**
 * Stand-in for the maker's library class com.lb.country.Country: a country's codes and names, parcelled in the
 * order that the app's ParcelCreator (type 0) reads them.
 */
public class Country implements Parcelable {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Parcelable.Creator<Country> CREATOR = (Parcelable.Creator) new ParcelCreator(0);

    public String code;
    public String name;
    public String nativeName;
    public String dialCode;
    public String currencyCode;
    public String currencyName;
    public String flag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(nativeName);
        dest.writeString(dialCode);
        dest.writeString(currencyCode);
        dest.writeString(currencyName);
        dest.writeString(flag);
    }
}
