package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the consent SDK's ConsentDebugSettings: holds what the app sets. */
public class ConsentDebugSettings {
    public final int debugGeography;
    public final List<String> testDeviceHashedIds;

    ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        testDeviceHashedIds = builder.ids;
    }

    /** Builds ConsentDebugSettings. */
    public static class Builder {
        int debugGeography;
        final List<String> ids = new ArrayList<>();

        /**
         * This stub ignores the context, while the UMP SDK's builder keeps it to check whether the
         * device is a listed test device.
         */
        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String id) {
            ids.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
