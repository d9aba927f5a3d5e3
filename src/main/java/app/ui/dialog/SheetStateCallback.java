/*
 * Bottom sheet listener that dismisses its dialog once the sheet reaches the hidden state. It
 * calls dismissInternal directly, skipping the paused-activity deferral in
 * dismissAllowingStateLoss, and ignores slide offsets.
 */
package app.ui.dialog;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetDialogFragment dialog;

    public SheetStateCallback(BottomSheetDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.dismissInternal();
        }
    }
}
