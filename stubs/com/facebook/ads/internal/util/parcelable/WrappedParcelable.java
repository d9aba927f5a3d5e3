package com.facebook.ads.internal.util.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Facebook Audience Network SDK's WrappedParcelable: bytes carried through a parcel.
 */
public class WrappedParcelable implements Parcelable {
    private final byte[] bytes;

    public WrappedParcelable(Parcel in) {
        bytes = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(bytes);
    }
}
