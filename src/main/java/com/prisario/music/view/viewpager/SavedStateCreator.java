/*
 * Creates ViewPager.SavedState instances and arrays of them from a parcel, as a ClassLoaderCreator
 * must; the one-argument variant passes a null class loader.
 */
package com.prisario.music.view.viewpager;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ViewPager.SavedState(parcel, classLoader);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ViewPager.SavedState[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ViewPager.SavedState(parcel, null);
    }
}
