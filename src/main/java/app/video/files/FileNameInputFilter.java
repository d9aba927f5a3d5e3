package app.video.files;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import app.util.AppUtils;

import java.util.regex.Pattern;

import sound.effect.equalizer.musicplayer.R;

/** 文件名 输入过滤器 **/
public final class FileNameInputFilter implements InputFilter {
    public final Context context;

    public FileNameInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public final CharSequence filter(
            CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // find() searches the whole inserted text, so any inserted text containing a character
        // from the set is rejected, whether typed, pasted or autocompleted.
        if (Pattern.compile("[\\\\/:*?\"\\.<>|]")
                .matcher(source.toString()).find()) {
            AppUtils.showToastMessage(this.context,
                    String.format(this.context.getString(R.string.video_rename_input_fliter),
                            "[\\\\/:*?\"\\.<>|]"));
            // An empty result drops the insertion; returning null keeps the source as typed.
            return "";
        }
        return null;
    }
}
