/*
 * Passes a focus gain on the playlist-limit input back to its dialog, as if the input's parent row
 * had been clicked, and ignores focus loss.
 */
package app.dialog;

import android.view.View;

public final class EditTextFocusListener implements View.OnFocusChangeListener {
    public final PlaylistLimitDialog dialog;

    public EditTextFocusListener(PlaylistLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focusing the input selects the row that holds it
            PlaylistLimitDialog dialog = this.dialog;
            dialog.onClick((View) dialog.editText.getParent());
        }
    }
}
