package appwall.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Texts of the gift wall pages: a gift's details led by a small picture.
 */
public final class GiftTextUtils {
    private GiftTextUtils() {
    }

    /** The details with the drawable in front, sized to the text; plain details when it is missing. */
    public static CharSequence buildDetail(Context context, int drawableRes, String details) {
        String text = details == null ? "" : details;
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return text;
        }
        int size = Math.round(context.getResources().getDisplayMetrics().scaledDensity * 14);
        drawable.setBounds(0, 0, size, size);
        SpannableString spannable = new SpannableString("  " + text);
        spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
