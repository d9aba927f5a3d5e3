/*
 * Dialog that shows subclass content in a bottom sheet inside a window that fills the screen.
 * onCreateView inflates a container holding a coordinator layout and a sheet, attaches a
 * BottomSheetBehavior that opens expanded and skips the collapsed state, and places the subclass
 * view at the bottom of the sheet. When the sheet reaches the hidden state, SheetStateCallback
 * dismisses the dialog. setCancelable keeps the behavior's hideable flag in step with
 * cancellability. TouchConsumer takes the sheet's own touches, and the outside area gets a
 * DialogTouchListener.
 */
package app.ui.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import app.util.AppUtils;
import app.dialog3.DialogTouchListener;
import insets.ViewInsetsListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import sound.effect.equalizer.musicplayer.R;

/**
 * Bottom-sheet variant of {@link BaseDialogFragment}.
 */
public abstract class BottomSheetDialogFragment<T extends BActivity> extends BaseDialogFragment<T> {

    public FrameLayout container;
    public InterceptTouchCoordinatorLayout coordinatorLayout;
    public CornerFrameLayout sheetView;
    public BottomSheetBehavior behavior;
    /**
     * Kept in a field so the same instance added in onCreateView can be removed in onDestroyView.
     */
    public final SheetStateCallback sheetCallback = new SheetStateCallback(this);
    public View contentView;

    @Override
    public final View getBackgroundView(View rootView) {
        // Points the inherited background logic at the sheet, so getContentBackground paints the
        // sheet rather than the full-window container.
        return sheetView;
    }

    public float[] getCornerRadii() {
        // Returning null leaves the sheet's corner radii untouched.
        return null;
    }

    public int getSheetHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final int getDialogWidth(Configuration newConfig) {
        // The window spans the whole screen. The visible size comes from the sheet and
        // getSheetHeight.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final int getDialogHeight(Configuration newConfig) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public final boolean isTranslucentNavigation() {
        return true;
    }

    @Override
    public final boolean isBottomStyle() {
        return true;
    }

    @Override
    public final void onDarkModeChanged(boolean darkMode) {
    }

    public void requestDisallowIntercept(boolean disallow) {
        if (coordinatorLayout != null) {
            coordinatorLayout.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        boolean isLandscape = AppUtils.isLandscapeConfig(newConfig);
        // The comparison runs before super.onConfigurationChanged, which overwrites darkMode.
        // Calling super first would hide the flip and skip this resize.
        if (darkMode != isLandscape && contentView != null) {
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = getSheetHeight();
            contentView.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        container = (FrameLayout) inflater.inflate(R.layout.b_dialog_bottom_sheet, null);
        coordinatorLayout = (InterceptTouchCoordinatorLayout) container.findViewById(R.id.coordinator);
        coordinatorLayout.setInterceptTouchEvent(false);

        sheetView = (CornerFrameLayout) container.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(sheetView);
        // The sheet is hideable only while the dialog is cancellable, so a non-cancellable dialog
        // cannot be dragged away.
        behavior.setHideable(isCancelable());
        behavior.addBottomSheetCallback(sheetCallback);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setPeekHeight(Integer.MAX_VALUE);
        // With skipCollapsed, a downward drag goes from expanded straight to hidden instead of
        // stopping at a collapsed height.
        behavior.setSkipCollapsed(true);
        float[] cornerRadii = getCornerRadii();
        if (cornerRadii != null) {
            sheetView.setRadiusArray(cornerRadii);
        }
        contentView = createContentView(inflater, sheetView);
        // A view that createContentView has already attached stays where it is. Otherwise it is
        // added at full width, with getSheetHeight and bottom gravity.
        if (contentView.getParent() == null) {
            Configuration config = activity.getResources().getConfiguration();
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    -1, getSheetHeight());
            contentParams.gravity = Gravity.BOTTOM;
            sheetView.addView(contentView, contentParams);
        }
        container.findViewById(R.id.touch_outside)
            .setOnTouchListener(new DialogTouchListener(this, 1));
        // The sheet consumes its own touches so they don't reach the outside area
        sheetView.setOnTouchListener(new TouchConsumer(0));
        ViewCompat.setOnApplyWindowInsetsListener(sheetView, new ViewInsetsListener(this, 2));
        return container;
    }

    @Override
    public void onDestroyView() {
        if (behavior != null) {
            // Removes the callback so a hidden-state event after teardown can no longer dismiss
            // the dialog.
            behavior.removeBottomSheetCallback(sheetCallback);
        }
        super.onDestroyView();
    }

    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // behavior is null until onCreateView, which reads isCancelable itself, so calls made
        // earlier still take effect.
        if (behavior != null) {
            behavior.setHideable(cancelable);
        }
    }

    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup container);
}
