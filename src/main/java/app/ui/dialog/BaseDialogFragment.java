/*
 * Base dialog that sizes, positions, animates and styles its own window from overridable hooks,
 * and routes show and dismiss calls around the host activity's paused and saved state. onAttach
 * stores the activity and the landscape flag, and onCreate fixes a no-title style.
 * onGetLayoutInflater applies system bar and full-screen flags, onStart writes gravity, size, dim,
 * soft input mode and animation into the window attributes, and onViewCreated sets the subclass
 * background. onConfigurationChanged rewrites the window size whenever isLandscapeConfig flips.
 * Dismissal goes through dismissAllowingStateLoss, which hands off to an ActionTask while the
 * activity is paused.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import com.prisario.base.activity.BActivity;

import app.dialog.LockScreenQueueDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * Shared base for the app's dialogs. Handles window size, gravity, animation
 * and system bar styling; subclasses provide the background drawable via
 * {@link #getContentBackground()}.
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {

    /**
     * Holds AppUtils.isLandscapeConfig for the current configuration. It is set in onAttach and
     * refreshed in onConfigurationChanged, and onDarkModeChanged is called only when it flips.
     */
    public boolean darkMode;
    /**
     * Set in onAttach and returned by getContext, so both are null before attachment.
     */
    public BActivity activity;
    /**
     * Called from onDismiss after the framework's own handling, and only when it is non-null.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Starts true, is cleared in onCreate and onViewCreated, and is set again in onDestroyView.
     */
    public boolean viewDestroyed = true;

    /**
     * Width of the dialog window. Default 0.9 of screen; override for full-width.
     */
    public int getDialogWidth(Configuration newConfig) {
        // -1 is MATCH_PARENT, so bottom-style dialogs span the full width. Others get the helper's
        // size for factor 0.9f.
        return isBottomStyle() ? -1 : AppUtils.getScaledScreenSize(activity, newConfig, 0.9f);
    }

    /**
     * Height of the dialog window. Default wrap-content.
     */
    public int getDialogHeight(Configuration newConfig) {
        // -2 is WRAP_CONTENT, so the window takes the height of its content.
        return -2;
    }

    /**
     * Animation resource for show/hide.
     */
    @StyleRes
    public int getAnimationStyle() {
        return isBottomStyle() ? R.style.BottomDialogAnim : R.style.DialogAnim;
    }

    public float getDimAmount() {
        return 0.35f;
    }

    /**
     * Window.setSoftInputMode value (or -1 to keep the default).
     */
    public int getSoftInputMode() {
        // -1 is the sentinel that makes onStart leave the window's soft input mode unchanged.
        return -1;
    }

    public boolean isBottomStyle() {
        // Only LockScreenQueueDialog qualifies here. BottomSheetDialogFragment overrides this to
        // return true.
        return this instanceof LockScreenQueueDialog;
    }

    public boolean isNavigationBarDark() {
        return false;
    }

    public boolean isTranslucentNavigation() {
        return false;
    }

    public int getStatusBarColor() {
        return 0;
    }

    public boolean isLightStatusBar() {
        // Derived from the status bar colour, so a subclass that changes getStatusBarColor changes
        // this result too.
        return AppUtils.isNearWhite(getStatusBarColor());
    }

    public boolean isFullScreen() {
        return false;
    }

    public View getBackgroundView(View rootView) {
        return rootView;
    }

    /**
     * Background drawable set on the view returned by {@link #getBackgroundView(View)}.
     */
    public abstract Drawable getContentBackground();

    public void onDarkModeChanged(boolean darkMode) {
    }

    /**
     * Calls the framework dismissal directly and bypasses the paused check in the final override
     * below. ActionTask and SheetStateCallback use it once dismissal is due.
     */
    public void dismissInternal() {
        super.dismissAllowingStateLoss();
    }

    public void applyWindowStyle(Window window) {
        if (isTranslucentNavigation()) {
            AppUtils.setSystemBarsStyle(window, AppUtils.isNearWhite(0), isNavigationBarDark(), isLightStatusBar(), getStatusBarColor());
        }
        if (isFullScreen()) {
            // Immersive sticky mode hides the navigation bar. FLAG_NOT_FOCUSABLE is set here,
            // while the inflater is prepared, and onStart clears it again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public final void dismiss() {
        // Routes the plain dismiss through the state-loss path, so both follow the paused-activity
        // rule.
        dismissAllowingStateLoss();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        // Before onAttach there is no activity to check, so the call does nothing.
        if (activity == null) {
            return;
        }
        if (activity.paused) {
            // Deferred until the activity runs its pending tasks again
            activity.runTask(new ActionTask(this, "dismiss-" + getClass().getName()));
        } else {
            dismissInternal();
        }
    }

    @Override
    public final Context getContext() {
        return activity;
    }

    @Override
    public final int getTheme() {
        // Translucent dialogs switch to a dedicated theme. The rest keep the one passed to
        // setStyle in onCreate.
        return isTranslucentNavigation() ? R.style.DialogTranslucentNavigationTheme : super.getTheme();
    }

    @Override
    public final void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.activity = (BActivity) activity;
        // Records the starting orientation flag so onConfigurationChanged can detect a change.
        this.darkMode = AppUtils.isLandscapeConfig(activity.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean nowDarkMode = AppUtils.isLandscapeConfig(newConfig);
        // Only a flip of the landscape flag triggers a resize. Other configuration changes just
        // pass through super.
        if (darkMode != nowDarkMode) {
            darkMode = nowDarkMode;

            // Re-apply the window dimensions so the dialog resizes with the new configuration.
            Window cfgWindow = getDialog().getWindow();
            if (cfgWindow != null) {
                WindowManager.LayoutParams lp = cfgWindow.getAttributes();
                if (lp != null) {
                    lp.width = getDialogWidth(newConfig);
                    lp.height = getDialogHeight(newConfig);
                    cfgWindow.setAttributes(lp);
                }
            }

            onDarkModeChanged(nowDarkMode);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // STYLE_NO_TITLE removes the title area. Every dialog starts cancellable until a subclass
        // calls setCancelable(false).
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialogFragmentTheme);
        setShowsDialog(true);
        setCancelable(true);
        this.viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        this.viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                applyWindowStyle(window);
            }
        }
        return inflater;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // Bottom-style dialogs anchor to the bottom edge, where BottomDialogAnim plays.
                // All others are centred.
                params.gravity = isBottomStyle() ? Gravity.BOTTOM : Gravity.CENTER;
                Configuration configuration = activity.getResources().getConfiguration();
                params.width = getDialogWidth(configuration);
                params.height = getDialogHeight(configuration);
                params.horizontalMargin = 0;
                params.dimAmount = getDimAmount();
                int softInputMode = getSoftInputMode();
                if (softInputMode != -1) {
                    params.softInputMode = softInputMode;
                }
                params.windowAnimations = getAnimationStyle();
                window.setAttributes(params);
            }
            if (isFullScreen()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            // The window background is made transparent so that only the drawable set in
            // onViewCreated shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs on every onStart, so the setting is applied again each time the dialog restarts.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        this.viewDestroyed = false;
        // getBackgroundView picks the target view, which is the root by default and the sheet in
        // BottomSheetDialogFragment.
        getBackgroundView(view).setBackground(getContentBackground());

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final int show(@NonNull FragmentTransaction transaction, String tag) {
        // -1 means nothing was committed because the attached activity is paused.
        if (activity != null && activity.paused) {
            return -1;
        }
        return super.show(transaction, tag);
    }

    @Override
    public final void showNow(@NonNull FragmentManager manager, String tag) {
        // If the manager has already saved its state, the request is dropped silently instead of
        // calling the framework show, which would throw IllegalStateException.
        if (!manager.isStateSaved()) {
            super.showNow(manager, tag);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }
}
