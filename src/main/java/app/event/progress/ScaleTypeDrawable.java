/*
 * Wraps another drawable, forwards state, tint, filter, alpha and visibility calls to it, and
 * treats a null inner drawable as a no-op. On each bounds change it scales the inner drawable,
 * keeping its aspect ratio, so that it covers the outer bounds and is centered in them. draw clips
 * to the outer bounds so the cropped overflow is not painted, then paints backgroundColor over the
 * result when that color is not zero.
 */
package app.event.progress;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.util.Logger;

public final class ScaleTypeDrawable extends Drawable {

    public final Drawable drawable;
    public final ImageView.ScaleType scaleType;
    /**
     * Zero means nothing is painted; any other ARGB value is drawn over the inner drawable after
     * it has been drawn.
     */
    public int backgroundColor;

    public ScaleTypeDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.scaleType = ImageView.ScaleType.CENTER_CROP;
        this.backgroundColor = 0;
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.applyTheme(theme);
        }
    }

    @Override
    public void clearColorFilter() {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the clip so it does not affect later drawing on the same
        // canvas.
        canvas.save();
        canvas.clipRect(getBounds());
        // An exception from the inner draw is caught, so the restore below still runs and the
        // canvas save count stays balanced.
        try {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                drawable.draw(canvas);
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        }
        if (this.backgroundColor != 0) {
            canvas.drawColor(this.backgroundColor);
        }
        canvas.restore();
    }

    @Override
    public ColorFilter getColorFilter() {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable.getColorFilter();
        }
        return null;
    }

    @Override
    public int getOpacity() {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable.getOpacity();
        }
        // With no inner drawable, TRANSLUCENT is reported so the area is not assumed to be fully
        // covered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int[] getState() {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable.getState();
        }
        return null;
    }

    @Override
    public void jumpToCurrentState() {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        Drawable drawable = this.drawable;
        if (drawable == null) {
            return;
        }
        // scaleType is set to CENTER_CROP in the constructor; any other type would simply fill the
        // bounds.
        if (scaleType != ImageView.ScaleType.CENTER_CROP && scaleType != ImageView.ScaleType.FIT_CENTER) {
            drawable.setBounds(bounds);
            return;
        }
        int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        // Without a positive intrinsic size and non-empty bounds there is no ratio to compute, so
        // the drawable fills the bounds; this also avoids dividing by zero.
        if (drawableIntrinsicWidth <= 0 || drawableIntrinsicHeight <= 0 || boundsWidth <= 0 || boundsHeight <= 0) {
            drawable.setBounds(bounds);
        } else {
            float widthRatio = ((float) drawableIntrinsicWidth) / boundsWidth;
            float heightRatio = ((float) drawableIntrinsicHeight) / boundsHeight;
            // Each ratio is intrinsic pixels per bound pixel: the smaller one makes both sides
            // cover the bounds, the larger makes both fit. Example: 200x100 into 100x100 gives
            // ratios 2 and 1, so cover uses 1 and stays 200x100, while fit uses 2 and gives
            // 100x50.
            float ratio = this.scaleType == ImageView.ScaleType.CENTER_CROP ? Math.min(widthRatio, heightRatio) : Math.max(widthRatio, heightRatio);
            // Adding 0.5 before the int cast rounds each side to the nearest pixel.
            Rect newBounds = new Rect(0, 0, (int) ((((float) drawableIntrinsicWidth) / ratio) + 0.5f), (int) ((((float) drawableIntrinsicHeight) / ratio) + 0.5f));
            // Centers on the outer bounds. A 200x100 result in bounds (0,0,100,100) gets left 50
            // minus 100, which is -50, so 50 pixels on each side fall outside and are clipped by
            // draw.
            newBounds.offsetTo((int) (bounds.centerX() - (((float) newBounds.width()) / 2.0f)), (int) (bounds.centerY() - (((float) newBounds.height()) / 2.0f)));
            drawable.setBounds(newBounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable.setState(stateSet);
        }
        return false;
    }

    @Override
    public void setTint(int tintColor) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setTint(tintColor);
        }
    }

    @Override
    public void setTintList(ColorStateList tintList) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setTintList(tintList);
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setTintMode(tintMode);
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            return drawable.setVisible(visible, restart);
        }
        return false;
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        Drawable drawable = this.drawable;
        if (drawable != null) {
            drawable.setColorFilter(color, mode);
        }
    }
}
