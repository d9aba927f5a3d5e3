package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text, drawn in the given colour and underlined; a click goes to the listener.
 */
public class LinkSpan extends ClickableSpan {
    public final int color;
    public View.OnClickListener listener;

    public LinkSpan(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(true);
    }
}
