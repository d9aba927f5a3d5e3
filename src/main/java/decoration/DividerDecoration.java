package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given thickness (0 is one pixel) and colour along the bottom of each item
 * of a video list; the screens recolour it through paint when the theme changes.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint = new Paint();

    public DividerDecoration(int height, int color) {
        paint.setStrokeWidth(height);
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom() + child.getTranslationY();
            canvas.drawLine(child.getLeft(), y, child.getRight(), y, paint);
        }
    }
}
