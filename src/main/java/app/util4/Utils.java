/*
 * Gathers unrelated static helpers: integer-code switches that map to flags or anchor names,
 * string building on a caller-supplied StringBuilder, argument checks, a shared-preference write
 * and a view lookup. Both switches throw a NullPointerException through throw null for codes
 * outside their cases.
 */
package app.util4;

import android.content.SharedPreferences;
import android.view.View;

import app.util.AppUtils;

import java.util.List;

import app.event.progress.DataHelper;

public abstract class Utils {
    /**
     * Codes 2, 3 and 5 give true; 1, 4, 6, 7 and 8 give false; any other code, including 0, throws
     * NullPointerException.
     */
    public static boolean checkFlag(int i) {
        switch (i) {
            case 2:
            case 3:
            case 5:
                return true;

            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
                return false;
            default:
                throw null;
        }
    }

    public static int getConfigValue() {
        return DataHelper.getInstance().getOrCreateProvider().getColorValue();
    }

    /**
     * Passes the view found by the first id to AppUtils.matchStatusBarHeight before looking up the
     * child; returns null if no view has the child id.
     */
    public static View findChildView(View view, int statusBarSpaceId, int childId) {
        AppUtils.matchStatusBarHeight(view.findViewById(statusBarSpaceId));
        return view.findViewById(childId);
    }

    /**
     * Counts from the end starting at 1: i = 1 gives the last element and i = size gives the
     * first, while 0 or anything above size throws IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int i, List list) {
        return list.get(list.size() - i);
    }



    /**
     * Appends to whatever the builder already holds, so earlier contents appear in the result; a
     * builder holding "w=" with 5 and "px" returns "w=5px".
     */
    public static String buildWithInt(int value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String buildTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String buildFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static void requireNonZero(int value, String message) {
        if (value == 0) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * apply() makes the value visible through this SharedPreferences at once but writes to disk
     * asynchronously, so the write may not be finished when this returns.
     */
    public static void putIntPref(SharedPreferences sharedPreferences, String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * Only null passes; any other value throws ClassCastException.
     */
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Returns nothing; the caller reads the result from the builder it passed in.
     */
    public static void appendThree(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
    }

    public static void appendFour(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * Maps 1 through 9 to names from NONE to CENTER_Y; any other value throws
     * NullPointerException.
     */
    public static String anchorName(int i) {
        switch (i) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }
}
