package com.google.android.gms.internal.ads;

import android.text.TextUtils;

import java.io.File;

/**
 * The app's small shared helpers that the obfuscated build merged into this class: a file check, a scaled offset
 * and the string joins that its callers build messages and selections with.
 */
public final class SmallHelpers {
    private SmallHelpers() {
    }

    /** Whether a file or folder exists at the path (false for an empty path). */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** (a - b) * scale + offset; scaleOffset(to, from, t, from) interpolates from from to to. */
    public static float scaleOffset(float a, float b, float scale, float offset) {
        return (a - b) * scale + offset;
    }

    /** prefix, number and suffix joined. */
    public static String join(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    /** first, a, second, b joined. */
    public static String join(int a, int b, String first, String second) {
        return first + a + second + b;
    }
}
