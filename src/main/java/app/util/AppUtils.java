/*
 * Static helpers for the music screens, grouped by the section markers below. Some static state is
 * shared across calls: the current toast, the last accepted action time, status bar heights cached
 * per orientation, the ARC check and the external storage root. Each of these is filled lazily on
 * first use. Many methods are plain aliases that forward to one implementation, so a change in
 * behaviour belongs in the method they forward to.
 */
package app.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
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

import sound.effect.equalizer.musicplayer.R;

/**
 * The music side's shared helpers: screen sizes and units, toasts, keyboard, system bars, colour
 * state lists and drawables, files and streams, flags and small collection checks. The video side
 * holds the same helpers in bc.AppUtils; the bodies here follow it.
 */
public abstract class AppUtils {
    /** Guards the external files path and file creation. */
    public static final Object lock = new Object();
    /**
     * Elapsed-realtime millis of the last call that allowAction let through. It starts at 0, so
     * the first call after start-up normally passes.
     */
    public static long lastActionTime;
    /**
     * Status bar height in pixels for each orientation. A value of 0 means not yet measured, and
     * getStatusBarHeight fills it on its first successful call.
     */
    public static int statusBarHeightPortrait;
    public static int statusBarHeightLandscape;
    /** 0 is unknown, 1 is an ARC device, -1 is not. */
    public static int arcDeviceState = 0;
    /**
     * The toast showToastNow made last, kept so the next toast can cancel it. showToastMessage
     * only calls showToastNow on the main thread.
     */
    public static Toast toast;
    /**
     * Absolute external storage root, read once by isOutsideStorage. It is volatile, so a value
     * written on one thread is seen on others.
     */
    public static volatile String externalStoragePath;

    /**
     * State sets for ColorStateList and StateListDrawable entries. Both pick the first matching
     * set, and the empty set matches any state, so it must come last.
     */
    public static final int[] stateEmpty = new int[0];
    public static final int[] statePressedEnabled = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] stateSelectedEnabled = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] stateCheckedEnabled = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
    public static final int[] stateFocusedEnabled = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
    /**
     * A negative attribute matches when that state is absent, so this set matches disabled views.
     */
    public static final int[] stateDisabled = new int[]{-android.R.attr.state_enabled};
    public static final int[] stateEnabled = new int[]{android.R.attr.state_enabled};
    /**
     * The upper-case names refer to the same arrays as the ones above, not to copies.
     */
    public static final int[] STATE_EMPTY = stateEmpty;
    public static final int[] DEFAULT_STATE_SET = stateEmpty;
    public static final int[] STATE_SELECTED_ENABLED = stateSelectedEnabled;
    public static final int[] STATE_DISABLED = stateDisabled;
    public static final int[] STATE_ENABLED = stateEnabled;

    // Toasts

    public static void showLongToast(Context context, int textId) {
        showToastMessage(context, context.getResources().getString(textId));
    }

    /**
     * The resource is resolved on the calling thread, so an unknown id throws there before
     * anything is posted.
     */
    public static void showToast(Context context, int textId) {
        showToastMessage(context, context.getResources().getString(textId));
    }

    public static void showToastRes(Context context, int textId) {
        showToast(context, textId);
    }

    public static void showToastText(Context context, String content) {
        showToastMessage(context, content);
    }

    public static void showToastMessage(Context context, String content) {
        // Toasts need the main looper; other threads post the text there.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showToastNow(context, content);
        } else {
            // A new Handler on the main looper runs the toast later. The context and text are
            // captured by the lambda until the post runs.
            new Handler(Looper.getMainLooper()).post(() -> showToastNow(context, content));
        }
    }

    public static void showToastNow(Context context, String content) {
        // One toast at a time: a new one cancels the previous.
        if (toast != null) toast.cancel();
        // The application context lets the toast outlive the activity that asked for it.
        toast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        toast.show();
    }

    // Units and screen

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the display density and the cast truncates: 10 dp at
        // density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Uses the scaled density, so the user's font size setting changes the result.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getDisplayMetricsCompat(Context context, boolean real) {
        // The non-real path uses the resources' metrics and only reaches the window manager when
        // the resources are null.
        if (!real && context.getResources() != null) {
            return context.getResources().getDisplayMetrics();
        }
        // An activity's own window manager is used for activities; other contexts use the system
        // service.
        WindowManager windowManager = context instanceof Activity ? ((Activity) context).getWindowManager()
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the whole display, getMetrics the area the app may use.
        if (real) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static int getMinScreenSide(Context context) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, false);
        // The result does not depend on orientation: a 1080x2340 display gives 1080 either way.
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    public static int getMaxScreenSide(Context context, boolean real) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, real);
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetricsCompat(context, false).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetricsCompat(context, false).heightPixels;
    }

    /** Returns {width, height}; the longer side comes first when landscape is set. */
    public static int[] getScreenSize(Context context, boolean real, boolean landscape) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, real);
        int min = Math.min(metrics.widthPixels, metrics.heightPixels);
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        // For a 1080x2340 display, landscape gives {2340, 1080} and portrait gives {1080, 2340},
        // whatever the current rotation.
        return landscape ? new int[]{max, min} : new int[]{min, max};
    }

    /**
     * Returns side × actuallyPercent × percent, truncated. side is the long side in landscape and
     * the short side in portrait.
     */
    public static int getScaledScreenSize(Context context, Configuration configuration, float actuallyPercent) {
        DisplayMetrics metrics = getDisplayMetricsCompat(context, false);
        float percent;
        int side;
        // The side is measured in whole inches (pixels / dpi); larger screens take a smaller part.
        if (isLandscapeConfig(configuration)) {
            side = Math.max(metrics.widthPixels, metrics.heightPixels);
            // Integer division drops the fraction: 2340 px at 440 dpi is 5.3 inches, counted as 5,
            // so percent is 0.56.
            int inches = side / metrics.densityDpi;
            if (inches > 2 && inches <= 2.25f) {
                percent = 0.75f;
            } else if (inches > 2.25f && inches <= 3.75f) {
                percent = 0.69f;
            } else if (inches > 3.75f && inches <= 4.8f) {
                percent = 0.67f;
            } else if (inches > 4.8f) {
                percent = 0.56f;
            } else {
                percent = 0.78f;
            }
        } else {
            side = Math.min(metrics.widthPixels, metrics.heightPixels);
            // Portrait example: 1080 px at 440 dpi gives 2, so percent is 1 and actuallyPercent
            // 0.5 yields 540.
            int inches = side / metrics.densityDpi;
            if (inches <= 2) {
                percent = 1f;
            } else if (inches <= 2.25f) {
                percent = 0.97f;
            } else if (inches <= 3.75f) {
                percent = 0.89f;
            } else if (inches <= 4.8f) {
                percent = 0.78f;
            } else {
                percent = 0.67f;
            }
        }
        return (int) (side * actuallyPercent * percent);
    }

    public static boolean isLargeScreen(Context context) {
        // The masked bits hold the size class. 3 is SCREENLAYOUT_SIZE_LARGE, so large and xlarge
        // screens both count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }

    public static boolean isLandscapeConfig(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscapeConfig(context.getResources().getConfiguration());
    }

    public static boolean isRtlLayout(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        // The configuration's locale decides when it is set; otherwise the configuration's own
        // layout direction is used.
        int direction = locale != null ? TextUtils.getLayoutDirectionFromLocale(locale) : configuration.getLayoutDirection();
        // An RTL locale, and FLAG_SUPPORTS_RTL in the app's flags.
        return direction == View.LAYOUT_DIRECTION_RTL && hasFlag(context.getApplicationInfo().flags, 4194304);
    }

    public static boolean isRtl(Context context) {
        return isRtlLayout(context);
    }

    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Matches any Chinese variant, since zh_CN, zh_TW and others all have the language "zh".
        return locale != null && locale.getLanguage() != null && locale.getLanguage().startsWith("zh");
    }

    public static boolean isArcDevice(Context context) {
        // Checked once per process. The answer is stored as 1 or -1, so later calls skip the
        // package manager.
        if (arcDeviceState == 0) {
            arcDeviceState = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management") ? 1 : -1;
        }
        return arcDeviceState == 1;
    }

    public static int getStatusBarHeight(Context context) {
        boolean landscape = isLandscape(context);
        // Each orientation is measured and cached separately.
        int saved = landscape ? statusBarHeightLandscape : statusBarHeightPortrait;
        if (saved != 0) return saved;
        // ARC devices return 0 without caching it, so this check runs again on each call, though
        // isArcDevice answers from its own cache.
        if (isArcDevice(context)) return 0;
        int height = 0;
        try {
            // First source is the platform dimen resource looked up by name. A missing or failing
            // lookup leaves height at 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            // falls back below
        }
        // Second source, for activities only, is the top of the visible window frame. This can
        // still be 0 before the window is laid out.
        if (height <= 0 && context instanceof Activity) {
            try {
                Rect rect = new Rect();
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                height = rect.top;
            } catch (Exception e) {
                // falls back below
            }
        }
        // Last resort is 25 dp, for example 68 px at density 2.75 after truncation.
        if (height <= 0) height = dpToPx(context, 25);
        // Any positive result, the fallback included, is cached for the current orientation and
        // reused for the rest of the process.
        if (landscape) {
            statusBarHeightLandscape = height;
        } else {
            statusBarHeightPortrait = height;
        }
        return height;
    }

    public static void matchStatusBarHeight(View view) {
        // A view without a parent is left alone.
        if (view == null || view.getParent() == null) return;
        int statusBarHeight = getStatusBarHeight(view.getContext());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // Only the height changes, and a view without layout params is left as it is.
            layoutParams.height = statusBarHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public static int getDimensionOffset(Context context, int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    public static int getColorCompat(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static boolean isManufacturer(String name) {
        String manufacturer = Build.MANUFACTURER;
        // Only the manufacturer is lower-cased, so name must be lower case: "samsung" matches a
        // manufacturer of "Samsung", while "Samsung" does not.
        return manufacturer != null && manufacturer.toLowerCase().contains(name);
    }

    public static boolean isSdkAtLeast(int minApiLevel) {
        return Build.VERSION.SDK_INT >= minApiLevel;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // All three conditions must hold. A null manager reads as offline.
            return info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    // Windows and system bars

    public static void setStatusBarLightMode(Window window, boolean lightStatusBar) {
        // The current flags are read first, so system UI bits set elsewhere are kept.
        int visibility = window.getDecorView().getSystemUiVisibility();
        // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        visibility = lightStatusBar ? orFlags(visibility, 8192) : clearFlags(visibility, 8192);
        window.getDecorView().setSystemUiVisibility(visibility);
        // The status bar colour is set to 0, which is fully transparent.
        window.setStatusBarColor(0);
    }

    public static void setBarsLightMode(Window window, boolean lightStatusBar, boolean lightNavigationBar, int navigationBarColor) {
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility = lightStatusBar ? orFlags(visibility, 8192) : clearFlags(visibility, 8192);
        // 16 is SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.
        visibility = lightNavigationBar ? orFlags(visibility, 16) : clearFlags(visibility, 16);
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(0);
        window.setNavigationBarColor(navigationBarColor);
    }

    public static void setSystemBarsStyle(Window window, boolean lightStatusBar, boolean layoutHideNavigation, boolean lightNavigationBar, int navigationBarColor) {
        // The window must draw the system bar backgrounds for the bar colours set below to take
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The layout flags let content extend under the status bar and keep the insets stable as
        // the bars show and hide.
        int visibility = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // With layoutHideNavigation, content also extends under the navigation bar and
        // translucency is cleared for both bars; otherwise only the status bar's translucency is
        // cleared.
        if (layoutHideNavigation) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // From API 29 the contrast scrim behind transparent bars is switched off.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setStatusBarContrastEnforced(false);
            window.setNavigationBarContrastEnforced(false);
        }
        // The light-mode step runs last, so its own read of the visibility includes the layout
        // flags just set. navigationBarColor is applied only in the hide-navigation branch, where
        // it replaces the transparent colour set above.
        if (layoutHideNavigation) {
            setBarsLightMode(window, lightStatusBar, lightNavigationBar, navigationBarColor);
        } else {
            setStatusBarLightMode(window, lightStatusBar);
        }
    }

    /** Hides the navigation bar in sticky immersive mode. */
    public static void removeLayoutFlags(Window window) {
        if (window == null) return;
        View decor = window.getDecorView();
        int visibility = decor.getSystemUiVisibility();
        // orFlags keeps the existing bits. When both flags are already present, nothing is
        // written.
        int immersive = orFlags(visibility, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        if (visibility != immersive) {
            decor.setSystemUiVisibility(immersive);
        }
    }

    /** Lets the window lay out into the display cutout. */
    public static void setNotchAllowed(Activity activity) {
        Window window = activity.getWindow();
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window draw into the cutout on the short edges. Versions before
            // P are skipped.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    // Views

    /** Passing true hides the view with GONE. */
    public static void setVisibleOrGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void hideView(View view, boolean gone) {
        setVisibleOrGone(view, gone);
    }

    public static void setSelectedRecursive(View view, boolean selected) {
        // The view is set first, then each child recursively, so the whole subtree ends in the
        // same selected state.
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelectedRecursive(group.getChildAt(i), selected);
            }
        }
    }

    public static void setEnabledRecursive(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursive(group.getChildAt(i), enabled);
            }
        }
    }

    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }

    /** Visits views depth-first; a filter matching a group skips its children. */
    public static void traverseViews(View root, ViewFilter visitor) {
        // Children are inserted at the front in their own order, and remove(0) takes from the
        // front. This makes a group's whole subtree come before its next sibling.
        LinkedList<View> queue = new LinkedList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View current = queue.remove(0);
            if (current instanceof ViewGroup) {
                // matches also serves as the visit. For a group its result decides whether to
                // descend; for a leaf the result is ignored.
                if (visitor.matches(current)) continue;
                ViewGroup group = (ViewGroup) current;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(i, group.getChildAt(i));
                }
                continue;
            }
            visitor.matches(current);
        }
    }

    /** Widens the view's touch area by num pixels on each side, through its parent. */
    public static void postInParent(final int num, final View view) {
        // The view needs a parent when this is called. The hit rect is read inside the post, so it
        // uses the bounds from layout: num 10 on a 40x40 view gives a 60x60 touch area. The
        // parent's previous touch delegate is replaced.
        if (view == null || view.getParent() == null) return;
        View parent = (View) view.getParent();
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-num, -num);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }

    public static void runBeforeDraw(View view, Runnable task) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        // A dead observer can't take listeners, and then the task is never run.
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(new PreDrawRunner(view, task));
        }
    }

    public static void setMaxLength(EditText editText, int length) {
        // Replaces every filter already set on the field.
        editText.setFilters(new InputFilter[]{new LengthLimitFilter(editText.getContext(), length)});
    }

    public static void setTextAndHintColors(EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        // The hint is the text colour at alpha 128, about half. The selection highlight is the
        // accent at alpha 77, about 30 percent.
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 128));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(accentColor, 77));
        Drawable background = editText.getBackground();
        if (background != null) {
            // A focused, enabled field tints its background with the accent. Any other enabled
            // field uses the text colour at alpha 77.
            DrawableCompat.setTintList(background, new ColorStateList(new int[][]{stateFocusedEnabled, stateEnabled},
                    new int[]{accentColor, ColorUtils.setAlphaComponent(textColor, 77)}));
        }
    }

    /** Trimmed text, or null when blank; separators are removed unless skipSlash is set. */
    public static String getTrimmedText(EditText editText, boolean skipSlash) {
        String text = null;
        if (editText.getText() != null) {
            text = editText.getText().toString().trim();
            // replaceAll treats the separator as a regex. On Android the separator is "/", so
            // "a/b" becomes "ab".
            if (!skipSlash) text = text.replaceAll(File.separator, "");
            if ("".equals(text)) text = null;
        }
        return text;
    }

    public static float getTextBaselineY(Paint paint, float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline is centerY, minus the descent, plus half of bottom − top. With top −30,
        // bottom 8 and descent 7, the baseline is centerY + 12.
        return centerY - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so descent − ascent is the full text height: −28.2 and 7.4 give
        // 35.6, rounded up to 36.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    // Keyboard

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view, the activity's content view token is used instead. A non-activity context
        // with no view does nothing.
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view, Context context) {
        hideKeyboard(view, context);
    }

    public static void hideKeyboardDelayed(View view, Context context) {
        // The hide waits until the view's message queue runs the posted task, which for an
        // unattached view happens once it is attached.
        view.post(() -> hideKeyboard(view, context));
    }

    /** Focuses the view and shows the keyboard after 400 ms. */
    public static void showSoftInput(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each call queues its own ShowKeyboardRunnable, so repeated calls each ask for the
        // keyboard.
        view.postDelayed(new ShowKeyboardRunnable(view, imm), 400L);
    }

    public static void requestSoftInput(View view, Context context) {
        showSoftInput(view, context);
    }

    public static void showKeyboardDelayed(View view, Context context) {
        showSoftInput(view, context);
    }

    // Colours and drawables

    public static boolean isNearWhite(int color) {
        // Alpha must be at least 38 (about 15 percent) and every channel at least 204: 0xFFE0E0E0
        // is near white, while 0x20FFFFFF is too transparent.
        return Color.alpha(color) >= 38 && Color.red(color) >= 204 && Color.green(color) >= 204 && Color.blue(color) >= 204;
    }

    /** Perceived brightness of at least 192 of 255. */
    public static boolean isLightColor(int color) {
        // Alpha is ignored. Yellow 0xFFFFFF00 weighs 225 and counts as light; blue 0xFF0000FF
        // weighs 29 and does not.
        return (int) (Color.red(color) * 0.299F + Color.green(color) * 0.587F + Color.blue(color) * 0.114F) >= 192;
    }

    public static ColorStateList createThreeStateColors(int enabledColor, int selectedColor, int disabledColor) {
        // The first matching set wins, so disabled beats selected and selected beats plain
        // enabled. A disabled, selected view gets disabledColor.
        return new ColorStateList(new int[][]{stateDisabled, stateSelectedEnabled, stateEnabled},
                new int[]{disabledColor, selectedColor, enabledColor});
    }

    public static ColorStateList createSelectColorStates(int enabledColor, int selectedColor, int disabledColor) {
        return createThreeStateColors(enabledColor, selectedColor, disabledColor);
    }

    public static ColorStateList createPressedColorStates(int normalColor, int pressedColor) {
        // Pressed-and-enabled is checked first; the empty set catches every other state.
        return new ColorStateList(new int[][]{statePressedEnabled, stateEmpty}, new int[]{pressedColor, normalColor});
    }

    public static ColorStateList createCheckedColorStates(int normalColor, int selectedColor) {
        // Keys on state_selected together with state_enabled; every other state gets normalColor.
        return new ColorStateList(new int[][]{stateSelectedEnabled, stateEmpty}, new int[]{selectedColor, normalColor});
    }

    public static ColorStateList createSelectedColorList(int normalColor, int selectedColor) {
        return createCheckedColorStates(normalColor, selectedColor);
    }

    public static ColorStateList createColorStateList(int enabledColor, int disabledColor) {
        // A disabled view gets disabledColor, and stateEnabled covers every enabled view.
        return new ColorStateList(new int[][]{stateDisabled, stateEnabled}, new int[]{disabledColor, enabledColor});
    }

    public static ColorStateList createEnabledColorStates(int enabledColor, int disabledColor) {
        return createColorStateList(enabledColor, disabledColor);
    }

    public static ColorStateList createColorStates(int enabledColor, int disabledColor) {
        return createColorStateList(enabledColor, disabledColor);
    }

    /** stateDrawables[0] is the normal icon, stateDrawables[1] the selected one. */
    public static StateListDrawable createIconStateDrawable(Context context, int[] stateDrawables) {
        StateListDrawable drawable = new StateListDrawable();
        // The selected entry must be added before the empty set, since a StateListDrawable uses
        // the first entry that matches.
        drawable.addState(stateSelectedEnabled, AppCompatResources.getDrawable(context, stateDrawables[1]));
        drawable.addState(stateEmpty, AppCompatResources.getDrawable(context, stateDrawables[0]));
        // Starting in the empty state shows the normal icon until the view applies its own state.
        drawable.setState(stateEmpty);
        return drawable;
    }

    public static StateListDrawable createColorStateDrawable(int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(statePressedEnabled, new ColorDrawable(pressedColor));
        // The not-pressed state is a fully transparent ColorDrawable.
        drawable.addState(stateEmpty, new ColorDrawable(0));
        drawable.setState(stateEmpty);
        return drawable;
    }

    public static StateListDrawable createPressedBackground(int pressedColor) {
        return createColorStateDrawable(pressedColor);
    }

    /** The ripple when enabled, the disabled drawable otherwise. */
    public static StateListDrawable createEnabledDrawable(Drawable ripple, Drawable disabledDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // The disabled entry comes first so it wins; every enabled state falls through to the
        // ripple.
        drawable.addState(stateDisabled, disabledDrawable);
        drawable.addState(stateEmpty, ripple);
        drawable.setState(stateEmpty);
        return drawable;
    }

    public static StateListDrawable createEnableStateDrawable(Drawable ripple, Drawable disabledDrawable) {
        return createEnabledDrawable(ripple, disabledDrawable);
    }

    public static StateListDrawable createThreeStateDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        // A null disabled or selected drawable is not added, so that state shows the normal
        // drawable instead.
        if (disabled != null) drawable.addState(stateDisabled, disabled);
        if (selected != null) drawable.addState(stateSelectedEnabled, selected);
        drawable.addState(stateEmpty, normal);
        drawable.setState(stateEmpty);
        return drawable;
    }

    public static LayerDrawable createProgressDrawable(int backgroundColor, int progressColor, int radius) {
        // Two equal gradient colours give a flat fill that still keeps the corner radius.
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{backgroundColor, backgroundColor});
        background.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
        progress.setCornerRadius(radius);
        // Gravity.START, ClipDrawable.HORIZONTAL: the progress shows from the start edge.
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, new ClipDrawable(progress, 8388611, 1)});
        // The standard ids let a ProgressBar find its background and progress layers.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        return layer;
    }

    public static GradientDrawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundDrawable(float radius, int color) {
        return createRoundRect(radius, color);
    }

    public static RippleDrawable createRoundRectRipple(float radius, int color, int rippleColor) {
        float[] radii = new float[8];
        // All eight radii (x and y for each corner) equal the radius. The ShapeDrawable is the
        // ripple's mask, so the ripple keeps the same rounded corners.
        Arrays.fill(radii, radius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createRoundRect(radius, color),
                new ShapeDrawable(new RoundRectShape(radii, null, null)));
    }

    public static RippleDrawable createRippleRoundDrawable(float radius, int color, int rippleColor) {
        return createRoundRectRipple(radius, color, rippleColor);
    }

    public static RippleDrawable createStrokedRipple(int radius, int strokeWidth, int strokeColor, int fillColor, int rippleColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        // A fill of 0 draws the stroke only.
        if (fillColor != 0) drawable.setColor(fillColor);
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, new ShapeDrawable(new RoundRectShape(radii, null, null)));
    }

    public static RippleDrawable createCircleRipple(int color, int rippleColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The oval mask keeps the ripple inside the circle.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), drawable, new ShapeDrawable(new OvalShape()));
    }

    /** A ripple without corners over a transparent background. */
    public static RippleDrawable createRectRipple(int rippleColor) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), new ColorDrawable(0), new ShapeDrawable(new RectShape()));
    }

    // Flags, numbers and collections

    /** True at most once per 680 ms, so a double tap acts once. */
    public static boolean allowAction() {
        long now = SystemClock.elapsedRealtime();
        // Uses elapsed realtime, which wall-clock changes don't move. After a pass at 1000 ms, a
        // call at 1500 fails and one at 1700 passes; a failed call does not reset the time.
        if (now - lastActionTime > 680) {
            lastActionTime = now;
            return true;
        }
        return false;
    }

    public static boolean isActionAllowed() {
        return allowAction();
    }

    public static boolean hasFlag(int value, int flag) {
        // Every bit of flag must be set: hasFlag(6, 2) is true, while hasFlag(2, 6) is false.
        return (value & flag) == flag;
    }

    /**
     * Example: clearFlags(0b111, 0b010) gives 0b101, and orFlags(0b001, 0b100) also gives 0b101.
     */
    public static int clearFlags(int value, int... flags) {
        for (int flag : flags) value &= ~flag;
        return value;
    }

    public static int orFlags(int value, int... flags) {
        for (int flag : flags) value |= flag;
        return value;
    }

    public static boolean floatEquals(float a, float b) {
        // Uses an absolute tolerance: 1.00005f equals 1f, while 1.001f does not.
        return Math.abs(a - b) < 0.0001f;
    }

    /** Parses decimal text, keeping the low 32 bits; defaultValue when it can't be read. */
    public static int parseIntOr(int defaultValue, String text) {
        try {
            // BigInteger takes any length and intValue keeps the low 32 bits, so "4294967297"
            // gives 1. Null or non-decimal text gives defaultValue.
            return new BigInteger(text, 10).intValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloatOr(String value, float defaultValue) {
        try {
            // Null or empty text skips parsing. "1.5" gives 1.5f, and "abc" gives the default.
            if (!TextUtils.isEmpty(value)) return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            // default below
        }
        return defaultValue;
    }

    /** All digit groups of the text ("12:34" gives [12, 34]), or null. */
    public static int[] parseIntArray(String text) {
        try {
            // Splits on runs of non-digits. Text that starts with a non-digit, such as "v12",
            // yields an empty first part; parseInt then fails and null is returned. Null text and
            // numbers beyond int range also give null.
            String[] parts = text.split("\\D+");
            if (parts.length > 0) {
                int[] result = new int[parts.length];
                for (int i = 0; i < parts.length; i++) result[i] = Integer.parseInt(parts[i]);
                return result;
            }
        } catch (Exception e) {
            // null below
        }
        return null;
    }

    public static int indexOfInt(int[] array, int value) {
        // Returns the first matching index, or -1 for a null array or no match.
        if (array == null) return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }

    public static boolean isBlankString(String text) {
        return text == null || "".equals(text.trim());
    }

    /** Null or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        // trim strips only characters up to U+0020, so other Unicode spaces count as text.
        return text == null || "".contentEquals(text.toString().trim());
    }

    public static boolean objectEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(Object a, Object b) {
        return objectEquals(a, b);
    }

    public static boolean listsEqual(List a, List b) {
        if (a == null) return b == null;
        // Null equals only null. Otherwise the sizes must match and each pair, in order, must pass
        // objectEquals.
        if (b == null || a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) {
            if (!objectEquals(a.get(i), b.get(i))) return false;
        }
        return true;
    }

    public static int sizeOf(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isOutOfBounds(int index, Collection collection) {
        // collection must not be null. For a size of 3, indexes 0 to 2 are in bounds.
        return index < 0 || index >= collection.size();
    }

    /** A mutable list holding the one item. */
    public static <T> ArrayList<T> singletonList(T item) {
        // Unlike Collections.singletonList, the returned list can be added to.
        ArrayList<T> list = new ArrayList<>(1);
        list.add(item);
        return list;
    }

    public static <T> ArrayList<T> asList(T item) {
        return singletonList(item);
    }

    public static ArrayList mapList(List source, Transformer transformer) {
        // The output keeps the source's order and size, with one transform call per element.
        ArrayList list = new ArrayList(source.size());
        for (Object value : source) {
            list.add(transformer.transform(value));
        }
        return list;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // 0xFF & b turns a negative byte into 0..255, and single digits get a leading zero:
            // byte −1 gives "ff" and byte 10 gives "0a".
            String s = Integer.toHexString(0xFF & b);
            if (s.length() == 1) hex.append('0');
            hex.append(s);
        }
        return hex.toString();
    }

    public static String md5Hex(String content) {
        try {
            // Any failure, null content included, returns the content's hashCode as a decimal
            // string, or "0" for null.
            return bytesToHex(MessageDigest.getInstance("MD5").digest(content.getBytes()));
        } catch (Exception e) {
            return String.valueOf(content != null ? content.hashCode() : 0);
        }
    }

    public static String getStackTraceString(Throwable t) {
        // Closing the PrintWriter flushes the trace, causes included, into the StringWriter before
        // it is read.
        if (t == null) return "Unknown error!";
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        printer.close();
        return writer.toString();
    }

    // Closing

    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close failures are swallowed, so a call in a finally block can't replace the
                // caller's own result or exception.
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    public static void closeCursor(Closeable closeable) {
        closeStream(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        closeStream(closeable);
    }

    public static void closeSilently(SQLiteOpenHelper helper) {
        if (helper != null) {
            try {
                helper.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    /** Closes the cursor, ends an open transaction (rolled back) and closes the database. */
    public static void closeCursorAndDb(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
        if (db != null && db.isOpen()) {
            // endTransaction without setTransactionSuccessful rolls back, so an unfinished
            // transaction's changes are dropped before the database closes.
            if (db.inTransaction()) db.endTransaction();
            db.close();
        }
    }

    public static void endTransactionSafely(SQLiteDatabase db) {
        // endTransaction with no transaction open throws, hence the check.
        if (db != null && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }

    // Files and streams

    public static boolean isValidUri(String path) {
        // Checks only that something exists at the path; null gives false.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return isValidUri(path);
    }

    public static boolean isOutsideStorage(String path) {
        // The root is cached on the first call. A path counts as inside when it starts with that
        // string, and null gives false.
        if (externalStoragePath == null) {
            externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return path != null && !path.startsWith(externalStoragePath);
    }

    /** The folder of the path relative to the external storage root; other paths as given. */
    public static String getRelativeStoragePath(String path) {
        if (path == null) return null;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (path.startsWith(root)) {
            // With root "/storage/emulated/0/", "/storage/emulated/0/Music/a.mp3" gives "Music". A
            // file directly in the root comes back unchanged, because its last separator is not
            // past the root.
            int last = path.lastIndexOf(File.separatorChar);
            if (last > root.length()) return path.substring(root.length(), last);
        }
        return path;
    }

    /** A path ending with a separator is made as a directory, otherwise as a file; clear remakes it. */
    public static void createFile(String fullPath, boolean clear) {
        // The lock covers the exists check, the delete and the creation together, so two callers
        // can't interleave these steps.
        synchronized (lock) {
            File file = new File(fullPath);
            if (file.exists()) {
                if (!clear) return;
                file.delete();
            }
            File parent = file.getParentFile();
            // Missing parents are made first. A failed create leaves no file and reports nothing
            // to the caller.
            if (parent != null && !parent.exists()) parent.mkdirs();
            try {
                if (fullPath.endsWith(File.separator)) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException e) {
                // left missing
            }
        }
    }

    /** Whether shared storage is mounted for writing. */
    public static boolean isStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The path itself when no file has it, else the first of name1.ext, name2.ext, ... that is
     * free; middle, when given, goes between the name and the number.
     */
    public static String uniqueFileName(String fullPath, String middle) {
        // Directory paths come back as given. For "a/song.mp3" with middle "_x", the tries are
        // "a/song_x.mp3", then "a/song_x1.mp3", then "a/song_x2.mp3". The extension comes back
        // lower-cased.
        if (fullPath.endsWith(File.separator)) return fullPath;
        String extension = getExtension(fullPath, true);
        String head = fullPath.substring(0, fullPath.length() - extension.length());
        if (middle != null) head = head + middle;
        String path = head + extension;
        int index = 1;
        while (new File(path).exists()) {
            path = head + index + extension;
            index++;
        }
        return path;
    }

    public static void prepareFile(String fullPath, boolean clear) {
        createFile(fullPath, clear);
    }

    public static void deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            // An entry that can't be written is left with its contents. Children are deleted
            // before their directory, which must be empty to be deleted.
            if (!dir.canWrite()) return;
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) deleteRecursively(file);
                }
            }
            dir.delete();
        }
    }

    /** The name after the last separator, without its extension unless keepExtension. */
    public static String getFileNameOnly(String path, boolean keepExtension) {
        if (TextUtils.isEmpty(path) || path.endsWith(File.separator)) return "";
        // "/a/b.c.mp3" gives "b.c", or "b.c.mp3" with keepExtension. A path without a separator
        // has start −1, so the whole string is the name.
        int start = path.lastIndexOf(File.separatorChar);
        int end = keepExtension ? path.length() : path.lastIndexOf('.');
        // A leading dot or no dot keeps the whole name.
        if (end <= start + 1) end = path.length();
        return path.substring(start + 1, end);
    }

    public static String getFileName(String path, boolean keepExtension) {
        return getFileNameOnly(path, keepExtension);
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path) || path.length() < 2) return "";
        // A trailing separator is ignored.
        int index = path.lastIndexOf(File.separator, path.length() - 2);
        return index >= 0 ? path.substring(0, index) : "";
    }

    /** The lower-case extension of the name, with or without its dot, or "". */
    public static String getExtension(String path, boolean withDot) {
        if (TextUtils.isEmpty(path) || path.endsWith(File.separator) || path.endsWith(".")) return "";
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        // ".nomedia" and "/a.b/c" both give "". "x/Song.MP3" gives ".mp3", or "mp3" without the
        // dot.
        if (dot < 0 || slash > dot || slash + 1 == dot) return "";
        return path.substring(withDot ? dot : dot + 1).toLowerCase();
    }

    public static String getFileExtension(String path, boolean withDot) {
        return getExtension(path, withDot);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        if (in != null && out != null) {
            // Copies in 8 KB chunks, and null streams copy nothing. The output is flushed but
            // neither stream is closed here.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        }
    }

    public static boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            copyStream(in, out);
            // Both streams are closed in finally either way. Any IOException, a missing source
            // included, returns false.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(in);
            closeStream(out);
        }
    }

    public static boolean writeStringToFile(String text, File dst, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst, append);
            // The text is encoded with the default charset. With append false, dst is truncated
            // first.
            copyStream(new ByteArrayInputStream(text.getBytes()), out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeStream(out);
        }
    }

    public static boolean writeToFile(String text, File dst, boolean append) {
        return writeStringToFile(text, dst, append);
    }

    /** Every line followed by "\n"; null when it can't be read. Closes the stream. */
    public static String readStreamText(InputStream in, String encoding) {
        BufferedReader reader = null;
        try {
            Charset charset = encoding == null ? Charset.defaultCharset() : Charset.forName(encoding);
            reader = new BufferedReader(new InputStreamReader(in, charset));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops "\n" and "\r\n", so every line, the last one included, ends with
                // a single "\n".
                text.append(line).append("\n");
            }
            return text.toString();
        } catch (IOException e) {
            return null;
        } finally {
            closeStream(reader);
        }
    }

    public static String readFileText(File file) {
        try {
            // A missing file returns null through the catch. readStreamText closes the stream it
            // was given.
            return readStreamText(new FileInputStream(file), null);
        } catch (IOException e) {
            return null;
        }
    }

    // Other apps

    public static void startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Registers the receiver with the exported flag through ContextCompat.
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /** Opens the link in the Play Store when it is installed, else in any app; false on failure. */
    public static boolean openMarketLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            boolean hasStore;
            try {
                // getPackageInfo throws when the store is not installed, which is read as false.
                hasStore = context.getPackageManager().getPackageInfo("com.android.vending", 0) != null;
            } catch (Exception e) {
                hasStore = false;
            }
            if (hasStore) intent.setPackage("com.android.vending");
            intent.setData(Uri.parse(url));
            // setFlags replaces any earlier flags, so the intent carries only NEW_TASK and any
            // context can start it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the app's store page and thanks the user for 3 s. */
    public static void openRatePage(Context context) {
        // The thanks toast shows only when an activity was started for the link.
        if (openMarketLink(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName())) {
            Toast thanks = Toast.makeText(context, context.getString(R.string.gift_feedback_tip), Toast.LENGTH_LONG);
            thanks.show();
            // The thanks toast is separate from the shared toast field, so showToastNow neither
            // cancels it nor is cancelled by it. The post cuts the long toast off after 3000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(thanks::cancel, 3000);
        }
    }
}
