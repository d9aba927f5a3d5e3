/*
 * Builds the shared window and view frame for app dialogs from a DialogConfig, and registers each
 * constructed dialog in a static map under the config's key. The constructor inflates one of two
 * layouts and asks the subclass's createContentView for the content. It then places that content
 * either as a centered card or as a bottom sheet driven by BottomSheetBehavior. show() sets the
 * window size, dim and animation, and onConfigurationChanged resizes dialogs whose width is the
 * screen-relative -10. The dismiss paths remove registry entries, and the dismissingAll flag keeps
 * dismiss() away from the map while a bulk loop iterates it.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.util.AppUtils;
import app.util.Logger;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lb.library.dialog.CommonContainerLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import insets.ViewInsetsListener;

import app.ui.dialog.TouchConsumer;

import ui.ConfigChangeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import sound.effect.equalizer.musicplayer.R;

public abstract class BaseDialog extends Dialog implements ConfigChangeListener {

    /**
     * Maps each getKey string to its BaseDialog; a second dialog built with the same key replaces
     * the first entry. ViewDialog's show helpers look here to reuse a dialog instead of building
     * another.
     */
    public static final HashMap instances = new HashMap();
    public final DialogConfig config;
    public final FrameLayout contentLayout;
    public final String key;
    public final CommonContainerLayout backgroundLayout;
    public final FrameLayout containerLayout;
    public final View contentView;
    /**
     * Set only for full-screen bottom sheets and null otherwise; dismiss() and the attach and
     * detach hooks check for null.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    //当bottomSheet的状态是隐藏时，取消dialog
    public final BottomSheetDismissCallback bottomSheetCallback = new BottomSheetDismissCallback(this);

    //是否正在dismiss所有的Dialog
    public static boolean dismissingAll;

    /**
     * Called from the constructor before subclass fields are assigned, so implementations must
     * work only from the context and config arguments.
     */
    public abstract View createContentView(Context context, DialogConfig config);

    public BaseDialog(Activity context, DialogConfig config) {
        super(context, config.theme);

        this.config = config;
        this.key = config.getKey(context);
        // Registration happens at construction, not at show, so the show helpers find this dialog
        // even before it is first shown.
        instances.put(config.getKey(context), this);

        final boolean isLandscape = AppUtils.isLandscape(context);
        final Window window = getWindow();
        if (null != window) {
            // requestFeature must come before setContentView below; Android throws if a window
            // feature is requested after content is added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            if (config.applyWindowStyle) {
                AppUtils.setSystemBarsStyle(window, false, config.navBarTint, config.navBarDark, 0);
            }
            if (config.transparentStatusBar) {
                AppUtils.removeLayoutFlags(window);
            }
        }
        // applyStyle(true) sets fullScreen, so bottom sheets from that preset get the full layout;
        // centered dialogs get the plain one.
        if (config.fullScreen) {
            setContentView(R.layout.common_dialog_layout_full);
        } else {
            setContentView(R.layout.common_dialog_layout);
        }
        contentLayout = findViewById(R.id.common_dialog_content);
        final InterceptTouchCoordinatorLayout coordinatorLayout = findViewById(R.id.common_dialog_coordinator);
        coordinatorLayout.setInterceptTouchEvent(false);
        backgroundLayout = findViewById(R.id.common_dialog_background);
        backgroundLayout.setOnConfigurationChangeListener(this);
        containerLayout = findViewById(R.id.common_dialog_container);
        // disable fitsSystemWindows on the content and all of its ancestors
        View v = contentLayout;
        // Walks parent links up to the hierarchy root, whose parent is not a View, so no view in
        // the chain pads itself for the system bars.
        while (true) {
            v.setFitsSystemWindows(false);
            ViewParent parent = v.getParent();
            if (parent instanceof View) {
                v = (View) parent;
            } else {
                v = null;
            }
            if (v != null) {
                continue;
            }
            break;
        }
        contentView = createContentView(getContext(), config);
        if (config.bottomSheet) {
            if (config.fullScreen) {
                // A peek height of Integer.MAX_VALUE, together with skipCollapsed and
                // STATE_EXPANDED, leaves the sheet either fully open or hidden. It can be hidden
                // only when cancelable makes it hideable, and it has no collapsed stop.
                bottomSheetBehavior = new BottomSheetBehavior();
                bottomSheetBehavior.setHideable(config.cancelable);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
                bottomSheetBehavior.setSkipCollapsed(true);
            }
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            if (config.fullScreen) {
                params.setBehavior(bottomSheetBehavior);
            }
            backgroundLayout.setLayoutParams(params);

            // Width -10 becomes getScaledScreenSize's result at factor 0.9 for the current
            // configuration. Other values, such as MATCH_PARENT (-1) from applyStyle(true), are
            // used as given.
            int width = config.width;
            if (width == -10) {
                Resources res = getContext().getResources();
                width = AppUtils.getScaledScreenSize(getContext(), res.getConfiguration(), 0.9f);
            }
            FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(width,
                    config.height);
            containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            containerLayout.setLayoutParams(containerLayoutParams);

            containerLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.height));

            // window insets handling for the full-screen bottom sheet
            if (config.fullScreen) {
                ViewCompat.setOnApplyWindowInsetsListener(backgroundLayout, new ViewInsetsListener(this, 1));
            }
        } else {
            Resources res;
            int width = config.width;
            if (width == -10) {
                res = getContext().getResources();
                width = AppUtils.getScaledScreenSize(getContext(), res.getConfiguration(), 0.9f);
            }
            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            backgroundLayout.setLayoutParams(params);
            containerLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.height));
        }
        setCancelable(config.cancelable);
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);

        // Only layouts that define this view get it. DialogTouchListener type 0 dismisses on
        // ACTION_DOWN when both cancelable and canceledOnTouchOutside are true, and it consumes
        // every touch.
        View view = this.contentLayout.findViewById(R.id.common_dialog_outside);
        if (view != null) {
            view.setOnTouchListener(new DialogTouchListener(this, 0));
        }

        backgroundLayout.setOnTouchListener(new TouchConsumer(0));
        if (config.background != null) {
            backgroundLayout.setBackground(config.background);
        } else {
            backgroundLayout.setBackgroundColor(Color.WHITE);
        }
        if (config.cornerRadii != null) {
            backgroundLayout.setRadiusArray(config.cornerRadii);
        }
    }

    /**
     * Reached through the background's configuration listener, which the constructor registers.
     * Only width -10 is recomputed, from newConfig. The branches follow where the width was put at
     * build time: a non-full-screen dialog has it on the window, the background and, for a sheet,
     * the container. A full-screen sheet has it on the container only, and a full-screen card on
     * the background only.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        if (contentView != null) {
            if (config != null) {
                int width = config.width;
                if (width == -10) {
                    width = AppUtils.getScaledScreenSize(getContext(), newConfig, 0.9f);
                    if (!config.fullScreen) {
                        final Window window = getWindow();
                        if (null != window) {
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            if (layoutParams != null) {
                                layoutParams.width = width;
                                window.setAttributes(layoutParams);
                            }
                        }
                        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
                        if (params != null) {
                            params.width = width;
                            backgroundLayout.setLayoutParams(params);
                        }
                        ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
                        if (config.bottomSheet && containerParams != null) {
                            containerParams.width = width;
                            containerLayout.setLayoutParams(containerParams);
                        }
                    } else if (config.bottomSheet) {
                        ViewGroup.LayoutParams params = containerLayout.getLayoutParams();
                        if (params != null) {
                            params.width = width;
                            containerLayout.setLayoutParams(params);
                        }
                    } else {
                        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();
                        if (params != null) {
                            params.width = width;
                            backgroundLayout.setLayoutParams(params);
                        }
                    }
                }
            }
        }
    }

    /**
     * The registry entry is removed first, then the dismiss listener runs, then the window closes
     * or the sheet animates. A hideable sheet that is not yet hidden is only moved to
     * STATE_HIDDEN. BottomSheetDismissCallback then calls dismiss() again when that state arrives,
     * and that pass reaches super.dismiss().
     */
    @Override
    public final void dismiss() {
        try {
            BottomSheetBehavior behavior = bottomSheetBehavior;
            // While dismissingAll is set, the bulk loops remove entries through their iterator,
            // and a direct remove here would make that iteration throw. The identity check keeps
            // an older dialog from removing a newer dialog registered under the same key.
            if (!dismissingAll && instances.get(key) == this) {
                instances.remove(key);
            }
            if (config != null && config.dismissListener != null) {
                config.dismissListener.onDismiss(this);
            }
            if (behavior == null || behavior.getState() == BottomSheetBehavior.STATE_HIDDEN ||
                    !behavior.isHideable()) {
                super.dismiss();
            } else {
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
    }

    /**
     * The hide callback lives only while attached; onDetachedFromWindow removes it again.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The config's key listener sees key-up events first, and returning true skips Dialog's own
     * handling, such as cancel on back.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (config != null && config.keyListener != null &&
                config.keyListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Removes the entry before calling dismiss(), so dismiss() finds no mapping for this key and
     * skips its own removal. getKey caches the key, so this config must be the one that built the
     * dialog or must yield the same key.
     */
    public static void dismissByConfig(Activity activity, DialogConfig config) {
        String key = config.getKey(activity);
        if (!instances.isEmpty()) {
            BaseDialog dialog = (BaseDialog) instances.remove(key);
            if (null != dialog) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                }
            }
        }
    }

    /**
     * Each dismiss() runs with dismissingAll set, so it leaves the map alone. The iterator then
     * drops each entry even if its dismiss() threw, and finally resets the flag on any exit.
     */
    public static void dismissAll() {
        if (!instances.isEmpty()) {
            try {
                dismissingAll = true;
                Iterator<Map.Entry<String, BaseDialog>> iterator = instances.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BaseDialog> entry = iterator.next();
                    try {
                        BaseDialog dialog = entry.getValue();
                        dialog.dismiss();
                    } catch (Exception e) {
                        boolean inCompany = Logger.inCompany;
                    }
                    iterator.remove();
                }
            } finally {
                dismissingAll = false;
            }
        }
    }

    /**
     * Same loop as dismissAll, limited to keys starting with activity.toString(), which getKey
     * puts at the front of every key it builds.
     */
    public static void dismissAllForActivity(Activity activity) {
        if (!instances.isEmpty()) {
            try {
                dismissingAll = true;
                String prefix = activity.toString();
                Iterator<Map.Entry<String, BaseDialog>> iterator = instances.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BaseDialog> entry = iterator.next();
                    String key = entry.getKey();
                    if (key.startsWith(prefix)) {
                        try {
                            entry.getValue().dismiss();
                        } catch (Exception e) {
                            boolean inCompany = Logger.inCompany;
                        }
                        iterator.remove();
                    }
                }
            } finally {
                dismissingAll = false;
            }
        }
    }

    @Override
    public final Bundle onSaveInstanceState() {
        if (config != null) {
            return super.onSaveInstanceState();
        } else {
            return new Bundle();
        }
    }

    /**
     * When transparentStatusBar is set, the window is non-focusable across super.show() and
     * focusable again at the end. Example: applyStyle(false) gives width -10 and WRAP_CONTENT, so
     * the window gets the scaled width and wraps its content height. Full-screen dialogs take
     * MATCH_PARENT in both directions.
     */
    @Override
    public final void show() {
        Window window = getWindow();
        if (window != null && config.transparentStatusBar) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            if (config.fullScreen) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                int width = config.width;
                if (width == -10) {
                    width = AppUtils.getScaledScreenSize(getContext(), getContext().getResources().getConfiguration(), 0.9f);
                }
                layoutParams.width = width;
                layoutParams.height = config.height;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = config.dimAmount;
            // -1 in softInputMode and windowAnimation, the DialogConfig constructor's default,
            // leaves the window's value unchanged.
            if (config.softInputMode != -1) {
                layoutParams.softInputMode = config.softInputMode;
            }
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0x0));
            if (config.windowAnimation != -1) {
                window.setWindowAnimations(config.windowAnimation);
            }
        }
        if (config.transparentStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

}
