/*
 * Holds the progress dialog's settings on top of the inherited dialog settings. create fills them
 * with defaults, converting dp and sp to pixels for the given context. ProgressDialog2 reads these
 * fields when it builds its content, and it may write a ring drawable it builds on first use back
 * into progressDrawable.
 */
package app.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.dialog3.DialogConfig;
import app.util.AppUtils;

public final class ProgressConfig extends DialogConfig {

    public int indicatorSize;
    /**
     * Left null by create. ProgressDialog2 then builds a 4 dp ring and stores it here, so later
     * dialogs built from the same config reuse it.
     */
    public ProgressDrawable progressDrawable;
    /**
     * Holds a colour value: create sets it to white, and ProgressDialog2 copies it into the ring's
     * baseColor.
     */
    public int ringWidth;
    public boolean dimBehind;
    public String message;
    public int messageTopMargin;
    public int messageColor;
    /**
     * Already in pixels, because create converts it with spToPx; the dialog applies it with
     * COMPLEX_UNIT_PX.
     */
    public float messageSize;
    public int animationDuration;
    public LinearInterpolator animationInterpolator;
    public int animationRepeatMode;

    public static ProgressConfig create(Context context) {
        ProgressConfig config = new ProgressConfig();
        int dialogWidth = AppUtils.dpToPx(context, 168f);
        int indicatorSize = AppUtils.dpToPx(context, 48f);
        int radius = AppUtils.dpToPx(context, 8f);
        config.indicatorSize = indicatorSize;
        config.width = dialogWidth;
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.background = AppUtils.createRoundRect(radius, 0x40000000);

        config.dimBehind = true;
        config.messageSize = AppUtils.spToPx(context, 16f);
        config.dimAmount = 0.35f;

        int sidePadding = AppUtils.dpToPx(context, 16f);
        int topPadding = AppUtils.dpToPx(context, 24f);
        config.paddingLeft = sidePadding;
        config.paddingRight = sidePadding;
        config.paddingTop = topPadding;
        config.paddingBottom = AppUtils.dpToPx(context, 16f);

        config.messageTopMargin = AppUtils.dpToPx(context, 16f);
        config.messageColor = 0xccffffff;

        config.animationDuration = 800;
        config.animationInterpolator = new LinearInterpolator();
        config.animationRepeatMode = ValueAnimator.RESTART;
        config.ringWidth = Color.WHITE;

        config.cancelable = false;
        config.canceledOnTouchOutside = false;
        return config;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Beyond the base hash, only the message, its top margin, the indicator size and the text
        // size are mixed in, so colours and animation settings leave the hash unchanged.
        result = prime * result + ((message == null) ? 0 : message.hashCode());
        result = prime * result + messageTopMargin;
        result = prime * result + indicatorSize;
        result = prime * result + Float.floatToIntBits(messageSize);
        return result;
    }
}
