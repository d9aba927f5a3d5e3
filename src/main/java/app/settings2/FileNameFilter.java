/*
 * Rejects any text insertion containing a character from a fixed forbidden set and shows a toast
 * listing that set.
 */
package app.settings2;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import app.util.AppUtils;

import java.util.regex.Pattern;

import sound.effect.equalizer.musicplayer.R;

public final class FileNameFilter implements InputFilter {
    public final Context context;

    public FileNameFilter(final Context context) {
        this.context = context;
    }

    @Override
    public final CharSequence filter(final CharSequence charSequence, final int start, final int end, final Spanned spanned, final int dstart, final int dend) {
        // find() searches the whole inserted text, so any insertion containing one of
        // these characters is rejected.
        final Pattern compile = Pattern.compile("[\\\\/:*?\"\\.<>|]");
        if (compile.matcher(charSequence.toString()).find()) {
            // The toast shows the same character-class string, escapes included, in place of the
            // format argument.
            AppUtils.showToastMessage(this.context, String.format(this.context.getString(R.string.video_rename_input_fliter), "[\\\\/:*?\"\\.<>|]"));
            // Per the InputFilter contract, an empty string drops the whole insertion, while null
            // keeps it unchanged.
            return "";
        }
        return null;
    }
}
