package toast;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the in-app toast, added to an activity's content frame. orientation is the
 * screen orientation it was laid out for.
 */
public class ToastView extends TextView {
    public int orientation;

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC333333);
    }
}
