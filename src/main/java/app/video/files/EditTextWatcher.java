/*
 * Watches an EditText and reacts on behalf of one of three screens, chosen by type. Type 0 shows a
 * toast once the text reaches 120 characters. Type 1 enables the feedback submit button once the
 * text holds at least 5 non-whitespace characters. Any other type updates the lyric editor's paste
 * button and menu items after each change. The context passed in must be the activity that matches
 * the type.
 */
package app.video.files;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.util.AppUtils;

import com.prisario.music.activity.ActivityFeedback;
import com.prisario.music.activity.ActivityLyricEdit;

import sound.effect.equalizer.musicplayer.R;

public final class EditTextWatcher implements TextWatcher {
    /**
     * Types 0 and 1 act only in onTextChanged, and any other value acts only in afterTextChanged.
     */
    public final int type;
    public final Context context;

    public EditTextWatcher(Context context, int type) {
        this.type = type;
        this.context = context;
    }

    private void onTextChangedVerify(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void notifyEditableBefore(Editable editable) {
    }

    private void notifyEditableAfter(Editable editable) {
    }

    private void onTextChangedHook(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onTextChangedCheck(CharSequence charSequence, int i, int i2, int i3) {
    }

    private void onTextChangedNotify(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void afterTextChanged(Editable editableObj) {
        switch (this.type) {
            case 0:
                break;
            case 1:
                break;
            default: {
                boolean empty = TextUtils.isEmpty(editableObj);
                // Types other than 0 and 1 require the context to be an ActivityLyricEdit, or this
                // cast fails.
                ActivityLyricEdit activity = (ActivityLyricEdit) this.context;
                // The paste button stays visible for empty text only when the activity's title is
                // null.
                AppUtils.setVisibleOrGone(activity.pasteButton, !empty || activity.title == null);
                activity.deleteMenuItem.setVisible(!empty);
                int editMode = activity.editMode;
                // In edit mode 0 the save item keeps whatever visibility it had. Edit mode 2 shows
                // it even when the text is empty.
                if (editMode != 0) {
                    activity.saveMenuItem.setVisible(!empty || editMode == 2);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.type) {
            case 0:
                break;
            case 1:
                break;
            default:
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (type) {
            case 0: {
                // The full length is checked after every change, so each edit at or past 120
                // characters shows the toast again.
                if (charSequence.length() >= 120) {
                    AppUtils.showLongToast(context, R.string.video_input_so_long_tips);
                }
                break;
            }
            case 1: {
                // count the non-whitespace characters
                int length = 0;
                if (charSequence != null) {
                    for (int i4 = 0; i4 < charSequence.length(); ++i4) {
                        if (!Character.isWhitespace(charSequence.charAt(i4))) {
                            length++;
                        }
                    }
                }
                ((ActivityFeedback) this.context).submitButton.setEnabled(length >= 5);
                break;
            }
            default: {
                break;
            }
        }
    }
}
