/*
 * Shows a themed dialog built from dialog_auto_play_layout with two buttons wired to
 * DialogButtonListener. Confirm (index 0) turns background play on and closes the dialog. Cancel,
 * whose label is replaced by the dialog_auto_play_cancel string, only closes it. The root view
 * gets a rounded outline with a 12 dp radius.
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog4.ThemedDialogFragment;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public class AutoPlayDialog extends ThemedDialogFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the root layout params of the file are not resolved
        // against a container here.
        View inflate = layoutInflater.inflate(R.layout.dialog_auto_play_layout, null);
        com.bumptech.glide.AppFunctions.setRoundedOutline(inflate, AppUtils.dpToPx(this.activity, 12.0f));
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Index 0 selects the branch that writes the setting; any other index only dismisses.
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new DialogButtonListener(this, 0));
        ((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.dialog_auto_play_cancel);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new DialogButtonListener(this, 1));
    }
}
