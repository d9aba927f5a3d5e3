/*
 * Closes the dialog once its bottom sheet reaches STATE_HIDDEN, whether by swipe or by dismiss()
 * setting that state; BaseDialog registers it only while attached.
 */
package app.dialog3;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

//当bottomSheet的状态是隐藏时，取消dialog
public final class BottomSheetDismissCallback extends BottomSheetBehavior.BottomSheetCallback {

    public final BaseDialog dialog;

    public BottomSheetDismissCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // doNothing
    }
}
