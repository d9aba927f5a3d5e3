package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Root layout of a screen drawn under the navigation bar: it paints the bar's strip at the bottom
 * in the colour that the theme gives the screen.
 */
public class NavigationBarLayout extends FrameLayout {
    public final Paint barPaint = new Paint();
    public int barHeight;

    public NavigationBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setNavigationBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        barHeight = insets.getSystemWindowInsetBottom();
        invalidate();
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (barHeight > 0) {
            canvas.drawRect(0, getHeight() - barHeight, getWidth(), getHeight(), barPaint);
        }
    }
}
