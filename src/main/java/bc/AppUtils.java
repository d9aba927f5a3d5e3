/*
 * Static helpers shared across the app: system bar styling and screen metrics, toasts, keyboard
 * control, view-tree walks, state-list colors and ripple drawables, path and file-name parsing,
 * stream and file copying, and small parsing and equality checks. Several results are computed
 * once and cached in static fields, such as status bar heights per orientation, memory info, the
 * device feature state and external storage paths; some of these use double-checked locking on
 * volatile fields. Toasts go through showToastMessage, which hands off when called off the main
 * thread, and reach showToastNow, which replaces one shared toast and patches its handler with
 * fixToastHandler. Window styling methods build systemUiVisibility bits with orFlags and
 * clearFlags before applying them to the decor view.
 */
package bc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.transition.NavigationBarCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.audio.ServiceMessageHandler;
import app.media.db.MediaDatabaseHelper;
import app.task.TaskRunnable;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.LengthLimitFilter;
import app.util.LyricLoadTask;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.util.PreDrawRunner;
import app.util.ShowKeyboardRunnable;
import app.util.Transformer;
import app.util.ViewFilter;
import app.util4.Utils;

import sound.effect.equalizer.musicplayer.R;

/**
 * Holds only static members; being abstract, it is not meant to be instantiated.
 */
public abstract class AppUtils {
    /**
     * Cached by getMemoryInfo on first use and never refreshed afterward, so availMem is a
     * snapshot from that first call.
     */
    public static volatile ActivityManager.MemoryInfo memoryInfo;
    /**
     * Shared monitor for the lazy init in getExternalFilesPath and for createOrRePath, so those
     * two never run their guarded sections at the same time.
     */
    public static final Object lock = new Object();
    /**
     * Zero-length array; isOutStorage also uses it as the monitor for its lazy init.
     */
    public static final byte[] emptyBytes = new byte[0];
    /**
     * Elapsed-realtime timestamp of the last action let through by allowAction; starts at 0.
     */
    public static long lastActionTime;
    /**
     * Leading bytes that isJpeg compares against; its length also sets how far the stream is
     * marked and read.
     */
    public static final byte[] jpegHeader = new byte[]{-1,-40,-1};
    /**
     * Status bar height caches filled by getStatusBarHeight, one per orientation; 0 means not
     * measured yet.
     */
    public static int statusBarHeightPortrait;
    public static int statusBarHeightLandscape;
    /**
     * Tri-state cache for isArcDevice: 0 unknown, 1 feature present, -1 absent.
     */
    public static int arcDeviceState = 0;

    /**
     * The toast currently shown by showToastNow; each new message cancels it first.
     */
    public static Toast toast;

    /**
     * Lazily set paths; volatile so the unlocked first read in isOutStorage and
     * getExternalFilesPath sees a fully assigned value.
     */
    public static volatile String externalStoragePath;
    public static volatile String externalFilesPath;
    /**
     * Empty state set; in a state list it matches every state, so it must be added last as the
     * fallback.
     */
    public static final int[] stateEmpty = new int[0];
    public static final int[] statePressedEnabled = new int[]{android.R.attr.state_pressed,android.R.attr.state_enabled};
    public static final int[] stateSelectedEnabled = new int []{android.R.attr.state_selected,android.R.attr.state_enabled};
    public static final int[] stateCheckedEnabled = new int []{android.R.attr.state_checked,android.R.attr.state_enabled};
    public static final int[] stateFocusedEnabled = new int []{android.R.attr.state_focused,android.R.attr.state_enabled};
    /**
     * A negative attribute means the state must be absent, so this matches any view that is not
     * enabled.
     */
    public static final int[] stateDisabled = new int[]{-android.R.attr.state_enabled};
    public static final int[] stateEnabled = new int[]{android.R.attr.state_enabled};

    /**
     * Despite the name it shows the same short toast as showToast, since showToastNow always sets
     * LENGTH_SHORT.
     */
    public static void showLongToast(Context context, int textId) {
        showToastMessage(context, context.getResources().getString(textId));
    }

    // Replaces the Toast's internal handler with a wrapping handler
    public static void fixToastHandler(Toast toast) {
        // N_MR1 is API 25; on older versions the toast is left as is. Any reflection failure, such
        // as a field that does not exist, is swallowed and the toast keeps its own handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                Field mTNField = Toast.class.getDeclaredField("mTN");
                mTNField.setAccessible(true);
                Field mHandlerField = mTNField.getType().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
                Object mTN = mTNField.get(toast);
                Handler handler = (Handler) mHandlerField.get(mTN);
                // The wrapper keeps the original handler as its target, then takes that handler's
                // place inside the toast's mTN object.
                ServiceMessageHandler wrapper = new ServiceMessageHandler(4);
                wrapper.target = handler;
                mHandlerField.set(mTN, wrapper);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static void setTransparentStatusBar(AppCompatActivity appCompatActivity) {
        Window window = appCompatActivity.getWindow();
        // The window draws the bar background itself, so setStatusBarColor takes effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent flag has to go; while it is set the system draws its own tint and the
        // transparent color set next has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0);
        // Content lays out under the status bar.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Passing false clears the light-bar bit, so the status bar keeps light icons over the
        // content.
        setStatusBarLightMode(window, false);
    }

    /**
     * Only touches the light-status-bar bit, keeping every other visibility flag, and also resets
     * the status bar color to transparent.
     */
    public static void setStatusBarLightMode(Window window, boolean lightStatusBar) {
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        // A light status bar requests dark status bar icons.
        int visibility = lightStatusBar ? orFlags(systemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : clearFlags(systemUiVisibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(0);
    }

    /**
     * Sets or clears each light-bar bit independently, then applies the colors: the status bar
     * always transparent, the navigation bar the given color.
     */
    public static void setBarsLightMode(Window window, boolean lightStatusBar, boolean lightNavigationBar, int navigationBarColor) {
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (lightStatusBar) {
            visibility = orFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            visibility = clearFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (lightNavigationBar) {
            visibility = orFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } else {
            visibility = clearFlags(visibility, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(navigationBarColor);
    }

    /**
     * Resolves the string on the caller's thread, then hands off to showToastMessage.
     */
    public static void showToast(Context context, int textId) {
        showToastMessage(context, context.getResources().getString(textId));
    }

    /**
     * Shorter side of the non-real metrics, so it does not depend on orientation; 1080 by 2400
     * gives 1080 either way.
     */
    public static int getMinScreenSide(Context context) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, false);
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, false);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, false);
        return metrics.heightPixels;
    }

    /**
     * With real true the size covers the largest window on API 36 and above, or the full display
     * metrics below that.
     */
    public static int getMaxScreenSide(Context context, boolean real) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, real);
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * Two paths: on API 36 and above it copies the resource metrics and overwrites size and
     * density from WindowMetrics; below that it returns the resource metrics directly when real is
     * false, or fills a new object from the default display otherwise.
     */
    public static DisplayMetrics getDisplayMetricsCompat(Context context, boolean real) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 36) {
            WindowManager windowManager;
            if (context instanceof Activity) {
                windowManager = ((Activity) context).getWindowManager();
            } else {
                // "window" is the WINDOW_SERVICE name, used when the context is not an Activity.
                windowManager = (WindowManager) context.getSystemService("window");
            }
            WindowMetrics windowMetrics;
            if (real) {
                // Maximum metrics give the largest the window could be; current metrics give the
                // window as laid out now.
                windowMetrics = windowManager.getMaximumWindowMetrics();
            } else {
                windowMetrics = windowManager.getCurrentWindowMetrics();
            }
            Rect bounds = windowMetrics.getBounds();
            DisplayMetrics metrics = new DisplayMetrics();
            // Starting from the resource metrics keeps every field other than size and density at
            // its current value.
            metrics.setTo(context.getResources().getDisplayMetrics());
            metrics.widthPixels = bounds.width();
            metrics.heightPixels = bounds.height();
            if (sdkVersion >= 34) {
                // Density comes from the window while scaledDensity keeps its ratio to density:
                // old density 2.0 and scaledDensity 2.2 with window density 2.5 give densityDpi
                // 400 and scaledDensity 2.75.
                float density = windowMetrics.getDensity();
                float oldDensity = metrics.density;
                metrics.density = density;
                metrics.densityDpi = Math.round(160.0F * density);
                // Guards the division; with no old density the scaled density stays as copied.
                if (oldDensity > 0.0F) {
                    metrics.scaledDensity = density / oldDensity * metrics.scaledDensity;
                }
            }
            return metrics;
        }
        Resources resources = context.getResources();
        // For non-real metrics a context with resources needs no window manager.
        if (!real && resources != null) {
            return resources.getDisplayMetrics();
        }
        WindowManager windowManager;
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService("window");
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (real) {
            // Real metrics cover the whole display, including areas taken by system decoration.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            return metrics;
        }
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * applyDimension multiplies by density and the cast truncates, so 25 dp at density 2.75 gives
     * 68, not 69.
     */
    public static int dpToPx(Context context, float dp)
    {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as dpToPx but with scaledDensity, which follows the user's font scale; the fraction is
     * also truncated.
     */
    public static int spToPx(Context context, float sp)
    {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Deletes children before the directory, since a directory is only removed when empty. A
     * non-writable entry is skipped, which leaves its parent non-empty so the parent's delete
     * fails too; no failure is reported.
     */
    public static void deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            if (!dir.canWrite()) return;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null when the directory cannot be listed; then only the
                // directory delete is tried.
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
            }
            dir.delete();
        }
    }

    public static boolean isLargeScreen(Context context) {
        // LARGE or more covers both LARGE and XLARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Alpha at least 38 and each channel at least 204 out of 255; 0xFFCCCCCC passes while
     * 0xFFCBCCCC fails on red.
     */
    public static boolean isNearWhite(int color) {
        return Color.alpha(color) >= 38 && Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }

    // Visits views depth-first; a visitor returning true for a group skips its children
    public static void traverseViews(View root, ViewFilter visitor) {
        // The LinkedList works as a stack: children are inserted at the front, ahead of the
        // remaining siblings and in their own order, so the next view taken is the first child.
        LinkedList<View> queue = new LinkedList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View current = queue.remove(0);
            if (current instanceof ViewGroup) {
                // The visitor sees every group and returning true prunes it; for leaf views its
                // return value is ignored.
                if (visitor.matches(current)) {
                    continue;
                }
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(i, group.getChildAt(i));
                }
                continue;
            }
            visitor.matches(current);
        }
    }

    /**
     * Does nothing for a null database or when no transaction is open, so it can run in a finally
     * block even after beginTransaction failed.
     */
    public static void endTransactionSafely(SQLiteDatabase db) {
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    /**
     * Null counts as size 0.
     */
    public static int sizeOf(Collection collection) {
        if (collection == null) {
            return 0;
        }
        return collection.size();
    }

    // Returns a rect with the aspect ratio of src, centered inside dst
    public static RectF fitRectCenter(RectF src, RectF dst) {
        RectF result = new RectF();
        // An empty source or destination yields an all-zero rect.
        if (!src.isEmpty() && !dst.isEmpty()) {
            result.set(dst);
            float width = src.width();
            // Compares aspect ratios by cross-multiplying, src.width times dst.height against
            // dst.width times src.height, so no division is needed for the test.
            float scaledHeight = dst.height() * width;
            float height = src.height();
            // Here the source is narrower than the destination, so full height is kept and width
            // trimmed. For src 100x200 in dst 400x400: 100*400 < 400*200, newWidth = 400 * 0.5 =
            // 200, left = 200 - 100 = 100, right = 300.
            if (scaledHeight < dst.width() * height) {
                float ratio = src.width() / src.height();
                float newWidth = dst.height() * ratio;
                result.left = dst.centerX() - newWidth / 2.0F;
                result.right = result.left + newWidth;
                return result;
            }
            // Otherwise the width is kept and the height trimmed: src 200x100 in 400x400 gives
            // height 200, top 100, bottom 300.
            float ratio = src.height() / src.width();
            float newHeight = dst.width() * ratio;
            result.top = dst.centerY() - newHeight / 2.0F;
            result.bottom = result.top + newHeight;
        }
        return result;
    }

    public static boolean fileExists(String path) {
        // Null paths return false without calling the helper.
        return path != null && com.google.android.gms.internal.ads.SmallHelpers.fileExists(path);
    }

    /**
     * Reads a static field of the platform QueuedWork class by reflection; the object passed to
     * get is ignored for static fields. A missing class or field, or any access failure, returns
     * null.
     */
    public static Object getQueuedWorkField(String fieldName) {
        try {
            Class queuedWorkClass = Class.forName("android.app.QueuedWork");
            try {
                Field frontField = queuedWorkClass.getDeclaredField(fieldName);
                frontField.setAccessible(true);
                return frontField.get(queuedWorkClass);
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
                return null;
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            return null;
        }
    }

    /**
     * Two lowercase hex digits per byte; single-digit values get a leading zero, so byte 10 gives
     * "0a" and byte -1 gives "ff".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Hashes the default-charset bytes into a 32-character hex string. If that throws, as with
     * null content, the fallback is the String hashCode in decimal, or "0" for null.
     */
    public static String md5Hex(String content) {
        try {
            byte[] bytes = content.getBytes();
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            return bytesToHex(md5Digest.digest(bytes));
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            return String.valueOf(content != null ? content.hashCode() : 0);
        }
    }

    public static int parseIntOr(int defaultValue, String str) {
        try {
            // BigInteger accepts any length, and intValue keeps only the low 32 bits. So
            // "2147483648" returns -2147483648 and "4294967297" returns 1, not the default. Null,
            // empty or non-digit text returns defaultValue.
            return new BigInteger(str, 10).intValue();
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            return defaultValue;
        }
    }

    /**
     * Null or empty text returns the default without parsing; text Float cannot parse returns it
     * too, while "1e3" gives 1000.0.
     */
    public static float parseFloatOr(String value, float defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            boolean inCompany = Logger.inCompany;
        }
        return defaultValue;
    }

    /**
     * Whitespace-only text counts as empty.
     */
    public static boolean isTextNullOrEmpty(CharSequence str) {
        return (str == null || "".contentEquals(str.toString().trim())) ? true : false;
    }

    public static boolean isListNullOrEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * collection must not be null; valid indexes run from 0 to size - 1.
     */
    public static boolean isIndexOutOfCollection(int index, Collection collection) {
        return index >= collection.size() || index < 0 ? true : false;
    }

    /**
     * Returns a resizable ArrayList holding one element, which may be null.
     */
    public static <T> ArrayList<T> singletonList(T o) {
        ArrayList<T> list = new ArrayList<T>(1);
        list.add(o);
        return list;
    }

    /**
     * Keeps source order and size with one transform call per element; source must not be null.
     */
    public static ArrayList mapList(List source, Transformer factory) {
        ArrayList list = new ArrayList<>(source.size());
        for (Object value : source) {
            list.add(factory.transform(value));
        }
        return list;
    }

    /**
     * Like isTextNullOrEmpty but for String, so whitespace-only text is blank.
     */
    public static boolean isBlankString(String str) {
        return str == null || "".equals(str.trim());
    }

    /**
     * Checks the feature once and caches the answer; if no application is available yet the state
     * stays 0 and the next call retries.
     */
    public static boolean isArcDevice() {
        if (arcDeviceState == 0) {
            Context context = ActivityTracker.getInstance().getApplication();
            if (context != null) {
                arcDeviceState = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
            }
        }
        return arcDeviceState == 1;
    }

    /**
     * Sources in order: the per-orientation cache, 0 on that device type, the framework dimen
     * resource, then for an Activity the window insets or visible frame, and finally 25 dp.
     */
    public static int getStatusBarHeight(Context context) {
        boolean isLandscape = isLandscape(context);
        int savedStatusBarHeight = isLandscape ? statusBarHeightLandscape : statusBarHeightPortrait;
        if (savedStatusBarHeight != 0) return savedStatusBarHeight;
        // Returns before the cache is written, so this case is checked again on every call.
        if (isArcDevice()) {
            return 0;
        }
        int statusBarHeight = 0;
        try {
            // Looks up the framework dimension by name; a resourceId of 0 means it was not found.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        if (statusBarHeight <= 0) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        View decorView = activity.getWindow().getDecorView();
                        // getRootWindowInsets is null while the view is detached; the resulting
                        // exception is caught and the height stays 0.
                        statusBarHeight = decorView.getRootWindowInsets().getSystemWindowInsetTop();
                    }
                    else {
                        Rect rect = new Rect();
                        // Before API 28 the top of the visible frame marks where content starts
                        // below the status bar.
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        statusBarHeight = rect.top;
                    }
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
        }
        if (statusBarHeight <= 0) {
            // Last fallback of 25 dp, for example 68 px at density 2.75.
            statusBarHeight = dpToPx(context, 25);
        }
        // Cached under the orientation read at the start, so the next call in that orientation
        // returns it without measuring.
        if (isLandscape) {
            statusBarHeightLandscape = statusBarHeight;
        } else {
            statusBarHeightPortrait = statusBarHeight;
        }
        return statusBarHeight;
    }

    // Returns {width, height}; the longer side comes first when landscape is true
    public static int[] getScreenSize(Context context, boolean real, boolean landscape) {
        // For 1080 by 2400 metrics, landscape gives {2400, 1080} and portrait {1080, 2400},
        // whatever the current orientation.
        int[] size = new int[2];
        DisplayMetrics metrics = getDisplayMetricsCompat(context, real);
        int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        if (landscape) {
            size[0] = max;
            size[1] = min;
            return size;
        }
        size[0] = min;
        size[1] = max;
        return size;
    }

    public static void showToastMessage(Context context, String content) {
        Looper mainLooper = Looper.getMainLooper();
        // Off the main thread the message is wrapped in a TaskRunnable and posted through
        // MultiHolder instead of being shown directly.
        if (Thread.currentThread() == mainLooper.getThread()) {
            showToastNow(context, content);
        } else {
            MultiHolder.getInstance().post(new TaskRunnable(context, 6, content, false));
        }
    }

    public static void showToastNow(Context context, String content) {
        // Cancelling first keeps messages from queueing behind each other; the field always refers
        // to the newest toast.
        if (toast != null) toast.cancel();
        // The application context keeps the toast from holding an Activity; the text is set only
        // after fixToastHandler patches the handler.
        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        fixToastHandler(toast);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(content);
        toast.show();
    }

    public static boolean isSdkAtLeast(int minApiLevel) {
        return Build.VERSION.SDK_INT >= minApiLevel;
    }

    /**
     * An IOException is logged under tag IOUtil; other exceptions still propagate.
     */
    public static void closeStreamSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger.logError("IOUtil", e);
            }
        }
    }

    /**
     * Skips null or already closed cursors.
     */
    public static void closeSilently(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Swallows any exception thrown by close.
     */
    public static void closeSilently(MediaDatabaseHelper helper) {
        if (helper != null) {
            try {
                helper.close();
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            }
        }
    }

    /**
     * Element-wise equals in order, and two nulls are equal. A null element in a throws
     * NullPointerException, while one in b only makes the lists unequal.
     */
    public static boolean isListEquals(List a, List b) {
        if (a == null) return b == null;
        if (b == null) return false;
        int size = a.size();
        if (size != b.size()) return false;
        for (int i = 0; i < size; i++) {
            if (!a.get(i).equals(b.get(i))) return false;
        }
        return true;
    }

    /**
     * Two nulls are equal; a null a with a non-null b is not.
     */
    public static boolean isObjectEquals(Object a, Object b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    /**
     * The cursor goes first, then any open transaction is ended before closing; a transaction the
     * caller did not mark successful is rolled back by endTransaction.
     */
    public static void closeCursorAndDb(Cursor cursor, SQLiteDatabase db) {
        closeSilently(cursor);
        if (db != null && db.isOpen()) {
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    /**
     * Encodes text with the default charset and writes or appends it. Returns false on
     * IOException, while null text throws NullPointerException; both streams are closed in finally
     * either way.
     */
    public static boolean writeStringToFile(String text, File dstFile, boolean append) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = new ByteArrayInputStream(text.getBytes());
            out = new FileOutputStream(dstFile, append);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            closeStreamSilently(in);
            closeStreamSilently(out);
        }
        return false;
    }

    /**
     * Overwrites dstFile. Returns true only when all bytes were copied and flushed; an IOException
     * gives false and can leave a partial destination file.
     */
    public static boolean copyFile(File srcFile, File dstFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            closeStreamSilently(in);
            closeStreamSilently(out);
        }
        return false;
    }

    /**
     * Returns the baseline that centers the font's top-to-bottom box on centerY. For top -30,
     * bottom 8, descent 7 and centerY 100: 100 - 7 + 19 = 112.
     */
    public static float getTextBaselineY(Paint paint, float centerY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return centerY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    /**
     * Trims the text and, unless skipSlash is true, removes every separator. A result that ends up
     * empty becomes null, so " / " returns null when slashes are removed.
     */
    public static String getTrimText(EditText editText, boolean skipSlash) {
        String text = null;
        if (editText.getText() != null) {
            text = editText.getText().toString().trim();
            if (!skipSlash) text = text.replaceAll(File.separator, "");
            if ("".equals(text)) text = null;
        }
        return text;
    }

    /**
     * Null is ignored and any exception from disconnect is swallowed.
     */
    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e){
                boolean inCompany = Logger.inCompany;
            }
        }
    }

    /**
     * From TIRAMISU (API 33) registration goes through PlatformCalls with an explicit flags value;
     * older versions use the two-argument call.
     */
    public static void registerReceiverEx(Context androidContext, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidx.appcompat.app.PlatformCalls.registerReceiver(androidContext, receiver, filter, 2);
        } else {
            androidContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Resolves a color resource id through Resources, without a theme.
     */
    public static int getColorCompat(Context context, int color) {
        return context.getResources().getColor(color);
    }

    /**
     * Returns early for a null or detached view. The layout height is set at once; on API 28 and
     * above with an Activity context, a StatusBarInsetTask carrying the same height and params is
     * also posted to the view's queue.
     */
    public static void matchStatusBarHeight(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (view == null ||view.getParent() == null) return;
        Context context = view.getContext();
        int statusBarHeight = AppUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
        if (sdkVersion >= Build.VERSION_CODES.P && (context instanceof Activity)){
            view.post(new StatusBarInsetTask(view, statusBarHeight, context, layoutParams));
        }
    }

    /**
     * API 28 and above use the standard cutout mode; API 26 and 27 on one manufacturer add a
     * vendor flag by reflection instead, with failures only logged.
     */
    public static void formatNotchScreen(AppCompatActivity appCompatActivity) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            Window window = appCompatActivity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // SHORT_EDGES lets the window extend into a display cutout on the short edges of
                // the screen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        } else if (sdkVersion >= Build.VERSION_CODES.O && isManufacturer("huawei")) {
            Window window = appCompatActivity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                try {
                    Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                    Object layoutParamsExObj = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class).newInstance(lp);
                    layoutParamsExCls.getMethod("addHwFlags", int.class).invoke(layoutParamsExObj, 65536);
                } catch (Exception e) {
                    Log.e("test","other Exception");
                }
            }
        }
    }

    /**
     * Adds hide-navigation with sticky immersive mode and writes the flags only when they actually
     * change.
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) return;
        View decor = window.getDecorView();
        if (decor == null) return;
        int systemUiVisibility = decor.getSystemUiVisibility();
        int newUiOptions = orFlags(systemUiVisibility
                , View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        if (systemUiVisibility != newUiOptions) {
            decor.setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * Only when the store link opened does it show the thank-you toast, which a post cancels after
     * 3000 ms.
     */
    public static void rateApp(Context context) {
        String url = "https://play.google.com/store/apps/details?id="+ context.getPackageName();
        if (openMarketLink(context, url)) {
            Toast thankToast = Toast.makeText(context, context.getString(R.string.gift_feedback_tip), Toast.LENGTH_LONG);
            fixToastHandler(thankToast);
            thankToast.show();
            MultiHolder.getInstance().postDelayed(()-> thankToast.cancel(), 3000);
        }
    }

    /**
     * Does nothing without a view or parent; otherwise the task runs on the parent's message
     * queue.
     */
    public static void postInParent(final int num, final View checkedTextView) {
        if (checkedTextView == null || checkedTextView.getParent() == null) return;
        View parent = (View) checkedTextView.getParent();
        parent.post(new LyricLoadTask(checkedTextView, num, parent, 0));
    }

    /**
     * Targets the store app by package when it is installed, else leaves the intent open to any
     * handler of the link. NEW_TASK allows calls from a non-Activity context. Any failure,
     * including no handler, returns false.
     */
    public static boolean openMarketLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String GooglePackageName = "com.android.vending";
            boolean containAndroidVending;
            try {
                // A missing package throws, and the catch turns that into false.
                containAndroidVending = context.getPackageManager().getPackageInfo(GooglePackageName, 16384) != null;
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
                containAndroidVending = false;
            }
            if(containAndroidVending){
                intent.setPackage(GooglePackageName);
            }
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            return false;
        }
    }


    /**
     * Returns 0, 90, 180 or 270. Non-JPEG files, other EXIF values such as flips, a missing tag
     * read as -1, and any exception all give 0.
     */
    public static int getImageRotation(final String rotatePath) {
        InputStream rotationIS = null;
        BufferedInputStream buffer = null;
        try {
            int resultDegree = 0;
            rotationIS = new FileInputStream(rotatePath);
            // The buffer size matches jpegHeader, so mark and reset cover the whole header read.
            buffer = new BufferedInputStream(rotationIS, 3);
            if (AppUtils.isJpeg(buffer)) { // only JPEG files carry EXIF orientation
                // ExifInterface reopens the file by path; the stream above only checks the header.
                ExifInterface exif = new ExifInterface(rotatePath);
                int rotatedExif = exif.getAttributeInt("Orientation", -1);
                switch (rotatedExif) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        resultDegree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        resultDegree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        resultDegree = 270;
                        break;
                }
            }
            return resultDegree;
        } catch (Exception e) {
            return 0;
        } finally {
            // Closing the buffer also closes the file stream, so the second close has nothing left
            // to release.
            closeStreamSilently(buffer);
            closeStreamSilently(rotationIS);
        }
    }

    /**
     * Reads jpegHeader.length bytes and resets to the marked position, so the caller can read
     * again from the start. A shorter read throws EOFException; the stream must support mark, as
     * BufferedInputStream does.
     */
    public static boolean isJpeg(BufferedInputStream buffer) throws IOException {
        buffer.mark(jpegHeader.length);
        byte[] content = new byte[jpegHeader.length];
        if (buffer.read(content) != content.length) throw new EOFException();
        boolean isJpeg = Arrays.equals(jpegHeader, content);
        buffer.reset();
        return isJpeg;
    }

    /**
     * Only a ViewGroup parent can remove the view; other parents and null views are left alone.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /**
     * Double-checked lazy init: the volatile field is read without the lock, then rechecked inside
     * it. The tracked application must be available. The cached result always ends with a slash.
     */
    public static String getExternalFilesPath() {
        if (externalFilesPath == null) {
            synchronized (lock) {
                if (externalFilesPath == null) {
                    Context context = ActivityTracker.getInstance().getApplication();
                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File file = new File(absolutePath + "/Android/data/" + context.getPackageName() + "/files/");
                    try {
                        // If the directory under the storage root is missing and cannot be
                        // created, the app's own external files dir is used when available;
                        // otherwise the uncreated path is kept.
                        if (!file.exists() && !file.mkdirs()) {
                            File externalFilesDir = context.getExternalFilesDir(null);
                            if (externalFilesDir != null) {
                                file = externalFilesDir;
                            }
                        }
                    } catch (Exception e) {
                        boolean inCompany = Logger.inCompany;
                    }
                    externalFilesPath = file.getAbsolutePath() + "/";
                }
            }
        }
        return externalFilesPath;
    }

    /**
     * Double-checked lazy init on the class monitor. Without an application the info stays empty
     * and the fixed values below take over.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo() {
        if (memoryInfo == null) {
            synchronized (AppUtils.class) {
                if (memoryInfo == null) {
                    memoryInfo = new ActivityManager.MemoryInfo();
                    Context context = ActivityTracker.getInstance().getApplication();
                    if (context != null) {
                        ((ActivityManager) context.getSystemService("activity")).getMemoryInfo(memoryInfo);
                    }
                    // Fall back to fixed values when no memory size is reported
                    if (memoryInfo.totalMem == 0L) {
                        // The fallback reports half of the total as available.
                        memoryInfo.totalMem = 4294967296L;
                        memoryInfo.availMem = 2147483648L;
                    }
                }
            }
        }
        return memoryInfo;
    }

    // Returns the folder of the path relative to the external storage root
    public static String getRelativeParentPath(String path) {
        // Null comes back as null.
        if (path == null) {
            return path;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // For root + "Music/a.mp3" the result is "Music". A file directly in the root has its last
        // separator at length - 1, which fails the test, so the full path comes back, as it does
        // for any path outside the root.
        if (path.startsWith(root)) {
            int length = root.length();
            int lastIndexOf = path.lastIndexOf(File.separatorChar);
            if (lastIndexOf > length) {
                return path.substring(length, lastIndexOf);
            }
        }
        return path;
    }

    /**
     * Hint text gets alpha 128, about half, and the selection highlight alpha 77, about 30
     * percent.
     */
    public static void setEditTextColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 128));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 77));
        Drawable background = editText.getBackground();
        if (background != null) {
            int[] colors = {accentColor, ColorUtils.setAlphaComponent(textColor, 77)};
            // Focused is listed before plain enabled, so the background tint shows the accent only
            // while focused.
            int[][] states = {stateFocusedEnabled, stateEnabled};
            DrawableCompat.setTintList(background, new ColorStateList(states, colors));
        }
    }

    /**
     * Reads line by line and appends a newline after each, so "\r\n" becomes "\n" and a final
     * newline is added even if the source had none. A null encoding means the platform default; an
     * unknown name throws an unchecked charset exception. IOException gives null, and the reader,
     * once created, is closed either way.
     */
    public static String readStreamText(InputStream inStream, String encoding) {
        StringBuffer sbf;
        sbf = new StringBuffer();
        BufferedReader reader = null;
        try {
            Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
            reader = new BufferedReader(new InputStreamReader(inStream, charset));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sbf.append(tempString).append("\n");
            }
            return sbf.toString();
        } catch (IOException e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            closeStreamSilently(reader);
        }
        return null;
    }

    /**
     * For "/a/b/song.mp3" returns "song", or "song.mp3" when keeping the extension. Empty paths
     * and paths ending with a separator give "".
     */
    public static String getFileNameOnly(String path, boolean keepFileNameExtension) {
        if (TextUtils.isEmpty(path) || path.endsWith(File.separator)) return "";
        int appendIndex = path.lastIndexOf(File.separatorChar);
        if (appendIndex < 0) appendIndex = -1;
        int lastDotPos = keepFileNameExtension ? path.length() : path.lastIndexOf(".");
        // A missing dot, or one right after the last separator as in "/a/.nomedia", is not an
        // extension, so the whole name is kept.
        if (lastDotPos <= appendIndex + 1) lastDotPos = path.length();
        return path.substring(appendIndex + 1, lastDotPos);
    }

    /**
     * Scans from the end for the last two separators and returns the text between them:
     * "/sdcard/Music/a.mp3" gives "Music" and "/a/b/" gives "b". Fewer than two separators give
     * "".
     */
    public static String getParentFolderName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int end = -1;
        int begin = -1;
        for (int i = path.length() - 1; i >= 0; i--) {
            if (File.separatorChar == path.charAt(i)) {
                if (end == -1) {
                    end = i;
                } else {
                    begin = i;
                    break;
                }
            }
        }
        if (begin == -1 || end == -1 || end <= begin) return "";
        return path.substring(begin + 1, end);
    }

    /**
     * "/a/b/" gives "/a", "a/b" gives "a", and "/a" gives "" because its only separator is at
     * index 0.
     */
    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int pathLen = path.length();
        if (pathLen < 2) return "";
        int separatorIndex = path.lastIndexOf(File.separator, pathLen - 2); // ignores a trailing separator
        if (separatorIndex >= 0) return path.substring(0, separatorIndex);
        return "";
    }

    /**
     * path must not be null. True when it does not start with the storage root, which is read once
     * from Environment and cached.
     */
    public static boolean isOutStorage(String path) {
        if (externalStoragePath == null) {
            synchronized (emptyBytes) {
                if (externalStoragePath == null) {
                    externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
        }
        return externalStoragePath != null && !path.startsWith(externalStoragePath);
    }

    // A path ending with a separator is created as a directory, otherwise as a file
    public static void createOrRePath(String fullPath, boolean clearOldPath) {
        // The shared lock covers the whole check, delete and create sequence.
        synchronized (lock){
            File file = new File(fullPath);
            boolean isDirectory = fullPath.endsWith(File.separator);
            if (file.exists()) {
                if (!clearOldPath) return;
                // An existing entry is deleted only when clearOldPath is true; File.delete removes
                // a directory only when it is empty, so a non-empty one stays.
                file.delete();
            }
            File parentFile = file.getParentFile();
            // fullPath needs a parent component, since getParentFile is null otherwise.
            if (!parentFile.exists()) parentFile.mkdirs();
            try {
                if (!isDirectory) {
                    // createNewFile leaves an existing file alone; an IOException, for example
                    // from a parent that could not be made, is swallowed.
                    file.createNewFile();
                } else {
                    file.mkdir();
                }
            } catch (IOException e) {
                boolean inCompany = Logger.inCompany;
            }
        }
    }

    // Appends an increasing number before the extension until no file with that path exists
    public static String uniqueFileName(String fullPath, String middle) {
        // Paths ending with a separator are returned unchanged.
        if (fullPath.endsWith(File.separator)) return fullPath;
        String extLocal = getFileExt(fullPath, true);
        // The extension comes back lowercased, so "/x/A.MP3" is checked as "/x/A.mp3". Without
        // middle, "/x/a.mp3" is tried first, then "/x/a1.mp3", "/x/a2.mp3" and so on.
        String head = fullPath.substring(0, fullPath.length() - extLocal.length());
        if (middle != null) head = Utils.concat(head, middle);
        String newPathName = Utils.concat(head, extLocal);
        int lastIndex = 1;
        while (com.google.android.gms.internal.ads.SmallHelpers.fileExists(newPathName)) {
            // The counter goes after head, so any middle text stays before the number.
            newPathName = head + lastIndex + extLocal;
            lastIndex++;
        }
        return newPathName;
    }

    /**
     * Returns the lowercase extension after the last dot, with or without the dot: "Song.MP3"
     * gives ".mp3". A dot inside a folder name, a dot starting the file name, or a trailing dot or
     * separator give "".
     */
    public static String getFileExt(String fullPath, boolean withDot) {
        String extLocal = "";
        if (!TextUtils.isEmpty(fullPath) && !fullPath.endsWith(File.separator) && !fullPath.endsWith(".")) {
            int dotFilePostion = fullPath.lastIndexOf('.');
            if (dotFilePostion >= 0) {
                int lastPathPosition = fullPath.lastIndexOf(File.separatorChar);
                if (lastPathPosition <= dotFilePostion && lastPathPosition + 1 != dotFilePostion){
                    extLocal = fullPath.substring(withDot ? dotFilePostion : (dotFilePostion + 1));
                    extLocal = extLocal.toLowerCase();
                }
            }
        }
        return extLocal;
    }

    /**
     * Shows the keyboard after 400 ms, on the view's queue when there is a view and through
     * MultiHolder otherwise.
     */
    public static void showKeyboardDelayed(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            view.postDelayed(new ShowKeyboardRunnable(view, imm), 400l);
        } else {
            MultiHolder.getInstance().postDelayed(new ShowKeyboardRunnable(imm, view), 400l);
        }
    }

    /**
     * Hides the keyboard for the view's window, or for the Activity's content view when view is
     * null; a null view with a non-Activity context does nothing.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                View viewExists = activity.findViewById(android.R.id.content);
                if (viewExists != null) imm.hideSoftInputFromWindow(viewExists.getWindowToken(), 0);
            }
        }
    }

    /**
     * Clears each flag's bits: 0x2400 with 0x2000 cleared gives 0x0400.
     */
    public static int clearFlags(int decorFitsSystemWindowsVisibility, int... flags) {
        for (int flag : flags) decorFitsSystemWindowsVisibility &= ~flag;
        return decorFitsSystemWindowsVisibility;
    }

    /**
     * The result is the bitwise OR of the start value and every flag; the zero case assigns the
     * flag, which gives the same value.
     */
    public static int orFlags(int decorFitsSystemWindowsVisibility, int... flags) {
        for (int flag : flags) {
            if (decorFitsSystemWindowsVisibility == 0) {
                decorFitsSystemWindowsVisibility = flag;
            } else {
                decorFitsSystemWindowsVisibility |= flag;
            }
        }
        return decorFitsSystemWindowsVisibility;
    }

    /**
     * The first matching state set wins and disabled is listed first, so a selected but disabled
     * view gets disabledColor. pressedColor is used for the selected state.
     */
    public static ColorStateList createThreeStateColors(int enabledColor, int pressedColor, int disabledColor) {
        return new ColorStateList(new int[][]{stateDisabled, stateSelectedEnabled, stateEnabled}
                , new int[]{disabledColor, pressedColor, enabledColor});
    }

    /**
     * Pressed and enabled gives pressedColor; the empty set catches every other state.
     */
    public static ColorStateList createPressedColorStates(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{statePressedEnabled, stateEmpty},
                new int[]{pressedColor, normalColor});
    }

    /**
     * Uses the selected state, not checked, for pressedColor.
     */
    public static ColorStateList createCheckedColorStates(int normalColor, int pressedColor) {
        return new ColorStateList(new int[][]{stateSelectedEnabled, stateEmpty},
                new int[]{pressedColor, normalColor});
    }

    /**
     * Between them the two sets cover every view state: not enabled and enabled.
     */
    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        return new ColorStateList(new int[][]{stateDisabled, stateEnabled},
                new int[]{disabledColor, enabledColor});
    }

    /**
     * stateDrawables must hold at least two ids: index 0 for the normal icon and index 1 for
     * selected and enabled.
     */
    public static StateListDrawable createIconStateDrawable(Context context, int[] stateDrawables) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(stateSelectedEnabled, AppCompatResources.getDrawable(context, stateDrawables[1]));
        drawable.addState(stateEmpty, AppCompatResources.getDrawable(context, stateDrawables[0]));
        drawable.setState(stateEmpty);
        return drawable;
    }

    /**
     * Transparent unless pressed and enabled.
     */
    public static StateListDrawable createColorStateDrawable(int pressedBgColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(statePressedEnabled, new ColorDrawable(pressedBgColor));
        drawable.addState(stateEmpty, new ColorDrawable(0));
        drawable.setState(stateEmpty);
        return drawable;
    }

    /**
     * Disabled is matched first, so the ripple only shows for enabled views.
     */
    public static StateListDrawable createRippleStateDrawable(RippleDrawable ripple, GradientDrawable disabledDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(stateDisabled, disabledDrawable);
        drawable.addState(stateEmpty, ripple);
        drawable.setState(stateEmpty);
        return drawable;
    }

    /**
     * Null pressed or disabled drawables are skipped; bgNorm goes last as the catch-all so it
     * cannot shadow the others. setState with the empty set selects bgNorm until the view applies
     * its own state.
     */
    public static StateListDrawable createThreeStateDrawable(Drawable bgNorm, Drawable bgPressed, Drawable bgDisabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (bgDisabled != null) drawable.addState(stateDisabled, bgDisabled);
        if (bgPressed != null) drawable.addState(stateSelectedEnabled, bgPressed);
        drawable.addState(stateEmpty, bgNorm);
        drawable.setState(stateEmpty);
        return drawable;
    }

    public static LayerDrawable createProgressDrawable(int backgroundColor, int progressColor, int radius) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        // Two equal gradient colors draw a solid fill with rounded corners.
        GradientDrawable background = new GradientDrawable(orientation, new int[]{backgroundColor, backgroundColor});
        float cornerRadius = radius;
        background.setCornerRadius(cornerRadius);
        GradientDrawable progress = new GradientDrawable(orientation, new int[]{progressColor, progressColor});
        progress.setCornerRadius(cornerRadius);
        // The progress layer shows from the start edge in proportion to its level, 0 to 10000.
        ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, clipDrawable});
        // These standard ids let a ProgressBar find the track and the clipped progress layer.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public static RippleDrawable createStrokedRipple(int radiusPx, int strokeWidthPx, int strokeColor, int fillColor, int pressedColor) {
        // 创建核心GradientDrawable（负责描边和填充）
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(strokeWidthPx, strokeColor); // 设置描边
        gradientDrawable.setCornerRadius(radiusPx); // 设置圆角
        // A fill color of 0 leaves only the stroke, with no fill set.
        if (fillColor != 0) {
            gradientDrawable.setColor(fillColor); // 设置填充色
        }

        // 创建遮罩层（用于裁剪点击波纹）
        float[] radis = new float[8];
        // Eight radii, an x and a y value for each of the four corners, all the same.
        Arrays.fill(radis, radiusPx);
        RoundRectShape roundRectShape = new RoundRectShape(radis, null, null);
        ShapeDrawable maskLayer = new ShapeDrawable(roundRectShape);

        // 组合成RippleDrawable（加上点击波纹）
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, maskLayer);
    }

    /**
     * Solid rounded rectangle with no stroke.
     */
    public static GradientDrawable createRoundRect(float radiusPx, int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radiusPx);
        gradientDrawable.setColor(bgColor);
        return gradientDrawable;
    }

    public static RippleDrawable createRoundRectRipple(float radiusPx, int bgColor, int pressedColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radiusPx);
        gradientDrawable.setColor(bgColor);
        // Mask with the same rounded corners
        float[] radis = new float[8];
        Arrays.fill(radis, radiusPx);
        RoundRectShape roundRectShape = new RoundRectShape(radis, null, null);
        // The mask limits the ripple to the rounded shape, while the content draws the filled
        // rect.
        ShapeDrawable maskLayer = new ShapeDrawable(roundRectShape);
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), gradientDrawable, maskLayer);
    }

    /**
     * The oval mask keeps the ripple inside the circle drawn by the content.
     */
    public static RippleDrawable createCircleRipple(int colorContent, int colorRipple) {
        // 1. 创建普通状态的背景（圆形）
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL); // 圆形
        gradientDrawable.setColor(colorContent);
        ShapeDrawable maskLayer = new ShapeDrawable(new OvalShape());
        // 3. 组合成RippleDrawable
        return new RippleDrawable(ColorStateList.valueOf(colorRipple), gradientDrawable, maskLayer);
    }

    // Ripple without corners over a transparent background
    public static RippleDrawable createRectRipple(int colorRipple) {
        ColorDrawable gradientDrawable = new ColorDrawable(0);
        ShapeDrawable maskLayer = new ShapeDrawable(new RectShape());
        return new RippleDrawable(ColorStateList.valueOf(colorRipple), gradientDrawable, maskLayer);
    }

    /**
     * Adds NEW_TASK to the given intent when the context is not an Activity. Exceptions from
     * startActivity, such as no matching activity, propagate.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Lays content out under the status bar, and also under the navigation bar when
     * layoutHideNavigation is true, clearing the matching translucent flags. Both bars start
     * transparent; navigationBarColor is applied only in the hide-navigation branch through
     * setBarsLightMode, otherwise the navigation bar stays transparent.
     */
    public static void setSystemBarsStyle(Window window, boolean lightStatusBar, boolean layoutHideNavigation, boolean lightNavigationBar, int navigationBarColor) {
        int sdkVersion = Build.VERSION.SDK_INT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int visibility = systemUiVisibility
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (layoutHideNavigation) {
            // Rebuilt from the original value, so it adds hide-navigation layout to the same flags
            // as above.
            visibility = systemUiVisibility
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (sdkVersion >= 29) {
            NavigationBarCompat.disableContrastEnforced(window);
        }
        if (layoutHideNavigation) {
            setBarsLightMode(window, lightStatusBar, lightNavigationBar, navigationBarColor);
        } else {
            setStatusBarLightMode(window, lightStatusBar);
        }
    }

    /**
     * Sets the view, then each descendant depth first; recursion depth equals the depth of the
     * tree.
     */
    public static void setSelectedRecursive(View view, boolean isSelected) {
        view.setSelected(isSelected);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setSelectedRecursive(viewGroup.getChildAt(i), isSelected);
            }
        }
    }

    /**
     * Same walk as setSelectedRecursive, applied to the enabled state.
     */
    public static void setEnabledRecursive(View view, boolean isEnabled) {
        view.setEnabled(isEnabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setEnabledRecursive(viewGroup.getChildAt(i), isEnabled);
            }
        }
    }

    /**
     * True only when every bit of state is set; a zero state is always true.
     */
    public static boolean hasFlag(int state_current, int state) {
        return (state_current & state) == state;
    }

    /**
     * Pixel offset truncates the scaled dimension.
     */
    public static int getDimensionOffset(Context context, int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    /**
     * name must be lowercase, since only the manufacturer string is lowercased; it is a substring
     * match, not equality.
     */
    public static boolean isManufacturer(String name) {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            return manufacturer.toLowerCase().contains(name);
        }
        return false;
    }

    /**
     * Matches any language code starting with zh, whatever the region or script.
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale != null) {
            String language = locale.getLanguage();
            if (language != null && language.startsWith("zh")) {
                return true;
            }
        }
        return false;
    }

    /**
     * "connectivity" is the CONNECTIVITY_SERVICE name. Requires both isConnected and the CONNECTED
     * state.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    // Perceived brightness of the color
    public static boolean isBrightColor(int color) {
        // Weighted sum of red, green and blue by 0.299, 0.587 and 0.114, truncated and compared
        // with 192: white gives 255, bright, while pure green gives 149, not bright.
        float red = Color.red(color) * 0.299F;
        float redGreen = Color.green(color) * 0.587F + red;
        return (int) (Color.blue(color) * 0.114F + redGreen) >= 192;
    }

    /**
     * Copies in 8 KB chunks until end of stream, then flushes; a null stream makes it a no-op.
     * Neither stream is closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream != null && outputStream != null) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
    }

    /**
     * The token is checked after each read and before writing, so the chunk just read is dropped
     * once isEnabled returns true; the output is still flushed. A null token copies everything.
     */
    public static void copyStreamCancellable(InputStream inputStream, OutputStream outputStream, PaddingInsetsListener cancelToken) throws IOException {
        if (inputStream != null && outputStream != null) {
            byte[] buffer = new byte[8192];
            int length;
            boolean hasToken = cancelToken != null;
            while ((length = inputStream.read(buffer)) != -1) {
                if (hasToken && cancelToken.isEnabled()) break;
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
    }

    /**
     * The locale's direction is used when a locale is set, falling back to the configuration's
     * layout direction.
     */
    public static boolean isRtl(Context context) {
        Configuration localConfiguration = context.getResources().getConfiguration();
        Locale locale = localConfiguration.locale;
        int layoutDirection;
        if (locale != null) {
            layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(locale);
        } else {
            layoutDirection = localConfiguration.getLayoutDirection();
        }
        // Both conditions are required: an RTL locale, and FLAG_SUPPORTS_RTL in the app's flags.
        return layoutDirection == View.LAYOUT_DIRECTION_RTL
                && hasFlag(context.getApplicationInfo().flags, ApplicationInfo.FLAG_SUPPORTS_RTL);
    }

    /**
     * true hides the view with GONE, false shows it.
     */
    public static void setVisibleOrGone(View view, boolean isNotVisible) {
        view.setVisibility(isNotVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * Rounds the ascent-to-descent span up: ascent -28.3 and descent 7.4 give 36.
     */
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    /**
     * Replaces any existing input filters with a single LengthLimitFilter.
     */
    public static void setMaxLength(EditText editText, int len) {
        InputFilter[] filters = {new LengthLimitFilter(editText.getContext(), len)};
        editText.setFilters(filters);
    }

    /**
     * A dead observer gets no listener, so the task does not run in that case.
     */
    public static void runBeforeDraw(View view, Runnable task) {
        final ViewTreeObserver treeObserver = view.getViewTreeObserver();
        if (treeObserver.isAlive()) {
            treeObserver.addOnPreDrawListener(new PreDrawRunner(view, task));
        }
    }

    /**
     * Absolute tolerance of 0.0001, whatever the magnitude of the values.
     */
    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 0.0001f ? true : false;
    }

    /**
     * Picks a factor from the screen side divided by densityDpi in integer division, then returns
     * side * actuallyPercent * factor, truncated. Landscape uses the long side, portrait the short
     * side.
     */
    public static int getScaledScreenSize(Context context, Configuration configuration, float actuallyPercent) {
        final DisplayMetrics metrics = getDisplayMetricsCompat(context, false);

        float percent;
        int screenHeightNormal;
        if (isLandscape(configuration)) {
            int screenHeightPx = Math.max(metrics.widthPixels, metrics.heightPixels);
            // For example 2400 px at 420 dpi gives 5, above 4.8, so the factor is 0.56; with
            // actuallyPercent 1 the result is 1344.
            int screenHeightDpRealPx = screenHeightPx / (metrics.densityDpi);
            if (screenHeightDpRealPx > 2 && screenHeightDpRealPx <= (2.25f)) {
                percent = 0.75f;
            } else if (screenHeightDpRealPx > (2.25f) && screenHeightDpRealPx <= (3.75f)) {
                percent = 0.69f;
            } else if (screenHeightDpRealPx > (3.75f) && screenHeightDpRealPx <= (4.8f)) {
                percent = 0.67f;
            } else if (screenHeightDpRealPx > (4.8f)) {
                percent = 0.56f;
            } else {
                percent = 0.78f;
            }
            screenHeightNormal = screenHeightPx;
        } else {
            int screenHeightPx = Math.min(metrics.widthPixels, metrics.heightPixels);
            // For example 1080 px at 420 dpi gives 2, so the factor is 1 and the short side is
            // used whole.
            int screenHeightDpRealPx = screenHeightPx / metrics.densityDpi;
            if (screenHeightDpRealPx <= 2) {
                percent = 1f;
            } else if (screenHeightDpRealPx > 2 && screenHeightDpRealPx <= (2.25f)) {
                percent = 0.97f;
            } else if (screenHeightDpRealPx > (2.25f) && screenHeightDpRealPx <= (3.75f)) {
                percent = 0.89f;
            } else if (screenHeightDpRealPx > (3.75f) && screenHeightDpRealPx <= (4.8f)) {
                percent = 0.78f;
            } else {
                percent = 0.67f;
            }
            screenHeightNormal = screenHeightPx;
        }
        return (int) (screenHeightNormal * actuallyPercent * percent);
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts; square and undefined count as portrait.
     */
    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    // Returns true at most once per 680 ms
    public static boolean allowAction() {
        long now = SystemClock.elapsedRealtime();
        // Shared by all callers and not synchronized; a call within 680 ms of the last allowed one
        // returns false without moving the timestamp.
        if (now - lastActionTime > 680) {
            lastActionTime = now;
            return true;
        }
        return false;
    }

    /**
     * Index of the first match, or -1 for null, empty or no match.
     */
    public static int indexOfInt(final int[] array, final int valueToFind) {
        if (array == null || array.length == 0) return -1;
        for (int i = 0; i < array.length; i++) {
            if (valueToFind == array[i]) return i;
        }
        return -1;
    }


    /**
     * Null gives "Unknown error!"; otherwise the full printStackTrace text, causes included.
     */
    public static String getStackTraceString(Throwable t) {
        String resultStr = "Unknown error!";
        if (t != null) {
            StringWriter sw = null;
            PrintWriter pw = null;
            try {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                t.printStackTrace(pw);
                return sw.toString();
            } catch (Exception e) {
                boolean inCompany = Logger.inCompany;
            } finally {
                closeStreamSilently(pw);
            }
        }
        return resultStr;
    }

    // Extracts all digit groups of the string as numbers
    public static int[] parseIntArray(String msg) {
        try {
            // Splits on runs of non-digits, so "12:34.5" gives [12, 34, 5]. Text starting with a
            // non-digit yields an empty first piece that fails parsing, so the result is null, as
            // it is for null or empty text or a number too large for int.
            String[] secondArray = msg.split("\\D+");
            int secondLen = secondArray.length;
            if (secondLen > 0) {
                int[] returnArray = new int[secondLen];
                for (int i = 0; i < secondLen; i++) {
                    returnArray[i] = Integer.parseInt(secondArray[i]);
                }
                return returnArray;
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        return null;
    }


    /**
     * A missing file returns null; readStreamText closes the stream opened here.
     */
    public static String readFileText(File dstFile) {
        try {
            InputStream is = new FileInputStream(dstFile);
            return readStreamText(is, null);
        } catch (FileNotFoundException e) {
            boolean inCompany = Logger.inCompany;
        }
        return null;
    }

}
