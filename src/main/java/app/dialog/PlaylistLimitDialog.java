/*
 * Lets the user pick a playlist limit from a list of rows, with the last row taking a custom track
 * count typed by the user. On opening, the stored limit time is matched against fixed values to
 * mark one row, and a positive stored track count fills the input. The dialog handles all clicks
 * itself: Cancel closes it, OK saves the selected row index and count through StaticHelpers, and
 * any other click moves the selection to the clicked row.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.event.progress.BaseThemeStyle;
import app.dialog4.ThemedDialogFragment;
import app.util.AppUtils;
import app.util2.Preferences;

import sound.effect.equalizer.musicplayer.R;

public class PlaylistLimitDialog extends ThemedDialogFragment implements View.OnClickListener {

    public ViewGroup container;
    public EditText editText;

    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Only the view tagged "dialogEditText" gets custom text and hint colours here, and every
        // other tag goes to the parent styling.
        if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            AppUtils.setTextAndHintColors(editText, style.getSizeCHeight(), style.getColorValue());
            editText.setHintTextColor(style.isFlagC() ? 1291845632 : 1308622847);
            return true;
        }
        return super.apply(style, tag, view);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden because the input may have had focus when the dialog closed.
        AppUtils.hideKeyboard(editText, activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_playlist_limit, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        this.container = (ViewGroup) view.findViewById(R.id.playlist_limit_container);
        long time = com.bumptech.glide.StaticHelpers.getPlaylistLimitTime();
        // Rows 0-6 match the stored period, row 7 holds the custom value
        int selected = time == 86400000L ? 0 : time == 604800000L ? 1 : time == 2592000000L ? 2 : time == 7776000000L ? 3 : time == 15552000000L ? 4 : time == 31104000000L ? 5 : time == -1L ? 6 : 7;
        for (int i = 0; i < this.container.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) this.container.getChildAt(i);
            // Each row's first child carries the selected state, and OK later reads it back.
            child.getChildAt(0).setSelected(i == selected);
            child.setOnClickListener(this);
        }

        editText = (EditText) view.findViewById(R.id.playlist_limit_edittext);
        EditTextFocusListener focusListener = new EditTextFocusListener(this);
        editText.setOnFocusChangeListener(focusListener);
        Preferences preferences = Preferences.getInstance();
        int trackLimit = preferences.getInt("preference_playlist_track_limit", -1);
        // Zero or a missing value leaves the input empty.
        if (trackLimit > 0) {
            editText.setText(String.valueOf(trackLimit));
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            this.dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            // Falls back to row 4 when no row is selected
            int selectedIndex = 4;
            for (int i = 0; i < container.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) container.getChildAt(i);
                if (child.getChildAt(0).isSelected()) {
                    selectedIndex = i;
                    break;
                }
            }

            // Preset rows pass -1 as the track count.
            if (selectedIndex != 7) {
                com.bumptech.glide.StaticHelpers.setPlaylistLimit(selectedIndex, -1);
            } else {
                String text = AppUtils.getTrimmedText(editText, true);
                // A number that fails to parse becomes -1, so "abc" and "0" both show the error
                // and keep the dialog open, while "50" saves row 7 with 50.
                int track = AppUtils.parseIntOr(-1, text);
                if (track <= 0) {
                    AppUtils.showLongToast(activity, R.string.input_error);
                    return;
                }
                com.bumptech.glide.StaticHelpers.setPlaylistLimit(selectedIndex, track);
            }

            dismissAllowingStateLoss();
        } else {
            // Any other click comes from a row, or from the focus listener passing the input's
            // parent row, and selects only that row.
            for (int i = 0; i < container.getChildCount(); i++) {
                ViewGroup child = (ViewGroup) container.getChildAt(i);
                child.getChildAt(0).setSelected(view == child);
            }
        }
    }
}
