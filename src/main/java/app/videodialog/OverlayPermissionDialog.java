/*
 * Dialog fragment that asks the user to allow the overlay permission. It inflates its layout,
 * relabels the OK button, and wires cancel to mode 0 and OK to mode 1 of
 * OverlayPermissionClickListener, which does the dismissal or the settings launch.
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sound.effect.equalizer.musicplayer.R;
import app.dialog4.ThemedDialogFragment;

public class OverlayPermissionDialog extends ThemedDialogFragment {
    @Override
    public final float getDimAmount() {
        return 0.7f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no layout params are taken from the
        // container.
        return inflater.inflate(R.layout.layout_float_window_dialog, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView buttonOK = view.findViewById(R.id.dialog_button_ok);
        // The shared layout's OK button is relabelled here rather than in XML.
        buttonOK.setText(R.string.permission_allow);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new OverlayPermissionClickListener(this, 0));
        buttonOK.setOnClickListener(new OverlayPermissionClickListener(this, 1));
    }
}
