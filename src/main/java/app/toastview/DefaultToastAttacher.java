/*
 * Gives an in-app toast view its default look. Each attach builds a fresh rounded background from
 * the current fields, so changing a field affects the next toast styled.
 */
package app.toastview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.toast.ToastAttacher;

/**
 * The usual look of an in-app toast: white text on a rounded dark background, with padding.
 */
public final class DefaultToastAttacher implements ToastAttacher {
    public int backgroundColor = 0xFF262626;
    public int cornerRadius;
    public int padding;

    @Override
    public void attach(View toastView) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        toastView.setBackground(background);
        if (padding > 0) {
            // Horizontal padding is twice the vertical: padding 8 gives 16 left and right, and 8
            // top and bottom.
            toastView.setPadding(padding * 2, padding, padding * 2, padding);
        }
        if (toastView instanceof TextView) {
            ((TextView) toastView).setTextColor(0xFFFFFFFF);
        }
    }
}
