/*
 * Shows the feedback-completed layout as a themed dialog over a 70% dim, with the OK button wired
 * to an ActionClickListener that holds this dialog and the code 3.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog4.ThemedDialogFragment;
import app.gift.ActionClickListener;
import sound.effect.equalizer.musicplayer.R;

public class FeedbackCompletedDialog extends ThemedDialogFragment {
    @Override
    public final float getDimAmount() {
        return 0.7f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_feedback_completed, null);
        layout.findViewById(R.id.dialog_button_ok).setOnClickListener(new ActionClickListener(this, 3));
        return layout;
    }
}
