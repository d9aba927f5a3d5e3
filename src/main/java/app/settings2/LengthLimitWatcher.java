/*
 * Shows a long toast whenever the edited text is 120 characters or longer; it only warns and never
 * trims the text.
 */
package app.settings2;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class LengthLimitWatcher implements TextWatcher {
    public final Context context;

    public LengthLimitWatcher(final Context context) {
        this.context = context;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // Runs on every change, deletions included, so each edit that leaves 120 or more
        // characters shows the toast again.
        if (charSequence.length() >= 120) {
            AppUtils.showLongToast(this.context, R.string.video_input_so_long_tips);
        }
    }
}
