/*
 * Stateless static helpers for building ints and strings: integer formulas over lengths, names for
 * two sets of int codes, StringBuilder concatenations, messages passed to zzeh.zzc, a Parcel read
 * and a ByteBuffer position step. The variants that take a StringBuilder mutate it in place. Where
 * an int seeds new StringBuilder(int), it only sets the capacity and never appears in the text.
 */
package app.compat;

import android.os.Parcel;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzeh;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class StringUtils {

    /**
     * For example, (1, 2, 3, 4) gives 4; int overflow wraps silently.
     */
    public static int addAndSubtract(final int a, final int b, final int c, final int d) {
        return a + b - c + d;
    }

    /**
     * Codes outside 1..6 give the four-letter string "null", not a null reference.
     */
    public static String getNetworkTypeName(final int value) {
        switch (value) {
            case 1: {
                return "NOT_REQUIRED";
            }
            case 2: {
                return "CONNECTED";
            }
            case 3: {
                return "UNMETERED";
            }
            case 4: {
                return "NOT_ROAMING";
            }
            case 5: {
                return "METERED";
            }
            case 6: {
                return "TEMPORARILY_UNMETERED";
            }
            default: {
                return "null";
            }
        }
    }

    public static String getStateName(final int value) {
        switch (value) {
            case 1: {
                return "ENQUEUED";
            }
            case 2: {
                return "RUNNING";
            }
            case 3: {
                return "SUCCEEDED";
            }
            case 4: {
                return "FAILED";
            }
            case 5: {
                return "BLOCKED";
            }
            case 6: {
                return "CANCELLED";
            }
            default: {
                return "null";
            }
        }
    }

    public static final boolean isFinishedState(final int stateValue) {
        // These are the codes that getStateName names SUCCEEDED, FAILED and CANCELLED.
        return stateValue == 3 || stateValue == 4 || stateValue == 6;
    }

    public static int addStringLength(final int i, final int j) {
        // Counts the minus sign as well, so -42 adds 3 to j.
        return String.valueOf(i).length() + j;
    }

    public static int scaleAndOffset(final int i, final int j, final int k, final int l) {
        // Multiplies before dividing, and integer division truncates: (7, 3, 2, 1) gives 7*3=21,
        // 21/2=10, plus 1 = 11. A k of 0 throws ArithmeticException.
        return i * j / k + l;
    }

    public static int lengthSum(final int i, final int j, final String s) {
        return s.length() + i + j;
    }

    public static int prefixedLength(final int length, final String prefix) {
        // A null prefix counts as "null", adding 4.
        return String.valueOf(prefix).length() + length;
    }

    public static IObjectWrapper readWrapper(final Parcel parcel) {
        // The parcel is recycled here, so the caller must not use it afterwards.
        final IObjectWrapper strongBinder = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return strongBinder;
    }

    public static Object getFromEnd(final int n, final ArrayList<?> list) {
        // n counts from the end: 1 gives the last element, and 0 or more than size throws
        // IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    public static String concatIntStringInt(final int n, final int value, final String str) {
        // n is only the capacity; for example, (16, 7, "id") gives "id7".
        return new StringBuilder(n).append(str).append(value).toString();
    }

    public static String concatStringInt(final int value, final String str) {
        return new StringBuilder(str).append(value).toString();
    }

    public static String concatFour(final int n, final String str1, final String str2, final String str3) {
        return new StringBuilder(n).append(str1).append(str2).append(str3).toString();
    }

    public static String appendStringAndInt(final int n, final String s, final StringBuilder sb) {
        // The caller's builder keeps the appended text.
        sb.append(s);
        sb.append(n);
        return sb.toString();
    }

    public static String appendExceptionLabel(final RecyclerView recyclerView, final StringBuilder sb) {
        // Objects are appended through their toString; a null adapter or layout manager prints as
        // "null".
        sb.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return sb.toString();
    }

    public static String concatFragment(final String str1, final Fragment obj, final String str2) {
        return new StringBuilder(str1).append(obj).append(str2).toString();
    }

    public static String concatTwo(final String str1, final String str2) {
        return new StringBuilder(str1).append(str2).toString();
    }

    public static String concatThree(final String str1, final String str2, final String str3) {
        return new StringBuilder(str1).append(str2).append(str3).toString();
    }

    public static String appendMixed(final StringBuilder sb, final String s, final int n, final String s2) {
        sb.append(s);
        sb.append(n);
        sb.append(s2);
        return sb.toString();
    }

    public static String appendThree(final StringBuilder sb, final String s, final String s2, final String s3) {
        sb.append(s);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }

    public static StringBuilder newBuilderWithInt(final int n, final String str1, final String str2) {
        return new StringBuilder(str1).append(n).append(str2);
    }

    public static StringBuilder newBuilderFour(final int i, final String str2, final String str3, final String str4, final String str5) {
        return new StringBuilder(i).append(str2).append(str3).append(str4).append(str5);
    }

    public static StringBuilder newBuilderThree(final String c, final String s, final String s2) {
        return new StringBuilder(c).append(s).append(s2);
    }

    public static void logFormatted(final int c, final int n, final String b, final String s) {
        // c only sizes the builder; the message is b followed by n, and s goes as the first
        // argument.
        zzeh.zzc(s, new StringBuilder(c).append(b).append(n).toString());
    }

    public static void logConcat(final String str2, final String str, final String s) {
        // The message is str followed by str2, with a null str2 written as "null".
        zzeh.zzc(s, str.concat(String.valueOf(str2)));
    }

    public static void appendAndLog(final StringBuilder sb, final String s, final int n, final String s2) {
        sb.append(s);
        sb.append(n);
        zzeh.zzc(s2, sb.toString());
    }

    public static void appendAll(final StringBuilder sb, final String s, final int n, final String s2, final int n2) {
        // Returns nothing; the caller reads the result from sb.
        sb.append(s);
        sb.append(n);
        sb.append(s2);
        sb.append(n2);
    }

    /**
     * Calling position through Buffer binds to the method present on every runtime; the ByteBuffer
     * override is only on Java 9 and later, so binding to it fails with NoSuchMethodError on older
     * ones. A result past the limit or below zero throws IllegalArgumentException.
     */
    public static void advancePosition(final ByteBuffer byteBuffer, final int count) {
        ((Buffer) byteBuffer).position(byteBuffer.position() + count);
    }

    public static boolean isNotNull(final Object o) {
        return o != null;
    }
}
