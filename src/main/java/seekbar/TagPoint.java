package seekbar;

import android.graphics.drawable.Drawable;

/**
 * A bookmark mark on the VideoSeekBar: its play position, and where and with which icon the last
 * draw put it.
 */
public class TagPoint {
    public int position;
    public int x;
    public int y;
    public Drawable icon;
}
