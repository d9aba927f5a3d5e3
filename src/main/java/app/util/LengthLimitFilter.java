/*
 * Caps an EditText's total length at maxLength. Inserted text is cut to fit, and a toast is shown
 * when there is no room left.
 */
package app.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import sound.effect.equalizer.musicplayer.R;

/**
 * EditText字符限制过滤
 */
public final class LengthLimitFilter implements InputFilter {

    public final int maxLength;
    public final Context context;

    public LengthLimitFilter(Context context, int maxLength) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int start2, int end2) {
        // Characters that stay in dest: its length minus the span being replaced.
        int charCount = dest.length() - (end2 - start2);
        int max = maxLength - charCount;
        if (max <= 0) {
            AppUtils.showToastMessage(context, context.getString(R.string.edit_text_limit, maxLength));
            return "";
        } else if (max < end - start) {
            end = start + max;
            // A cut that would leave a lone high surrogate drops it too; if nothing remains, the
            // input is rejected.
            if (Character.isHighSurrogate(source.charAt(end - 1))) {
                end--;
                if (end == start) return "";
            }
            return source.subSequence(start, end);
        } else {
            // Null keeps the source as typed.
            return null;
        }
    }

}
