package visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.music.view.effect.EffectView;

/**
 * One effect of the player page's {@link EffectView}, drawn around the album circle from the
 * spectrum: the player copies up to sampleCount levels (0 to 127) into levels and redraws the view.
 */
public abstract class EffectDrawable {
    public final Context context;
    public final EffectView view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int sampleCount = 128;
    public final byte[] levels = new byte[128];
    public int color;

    public EffectDrawable(Context context, EffectView view) {
        this.context = context;
        this.view = view;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /**
     * The radius of the album circle in the middle of a width x height view.
     */
    public float baseRadius(int width, int height) {
        return Math.min(width, height) * 0.3f;
    }

    public abstract void draw(Canvas canvas, int width, int height);
}
