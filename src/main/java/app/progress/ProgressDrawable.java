/*
 * Draws a progress indicator in one of two modes fixed by the constructor. Ring mode strokes a
 * circle with a sweep gradient fading from transparent to the base colour. Wrapper mode fits
 * another drawable into the bounds while keeping its aspect ratio. onBoundsChange prepares the
 * shader or the inner bounds, and draw paints the result. The remaining overrides either apply to
 * the ring's Paint or forward to the wrapped drawable, and fall back to Drawable's own behaviour
 * in ring mode where they don't touch the Paint.
 */
package app.progress;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import androidx.core.graphics.ColorUtils;

/** Draws either a gradient ring or a wrapped drawable, depending on the constructor used. */
public final class ProgressDrawable extends Drawable {

  private static final int MODE_RING = 0;
  private static final int MODE_WRAPPER = 1;

  /**
   * Fixed at construction and checked by every override to decide how content is cast.
   */
  public final int mode;
  /** The ring's {@link Paint} in ring mode, the wrapped {@link Drawable} otherwise. */
  public final Object content;
  /** Ring colour in ring mode; maximum height of the wrapped drawable otherwise. */
  public int baseColor;

  /**
   * Wrapper mode; baseColor starts at 0 here, which leaves the full bounds height available. A
   * null drawable is tolerated, since each wrapper path checks for it.
   */
  public ProgressDrawable(Drawable drawable) {
    mode = MODE_WRAPPER;
    content = drawable;
  }

  public ProgressDrawable(int strokeWidth) {
    mode = MODE_RING;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    content = paint;
    // Default colour. Callers can overwrite it before the first bounds change, which is when the
    // shader reads it.
    baseColor = Color.WHITE;
  }

  @Override
  public final void onBoundsChange(Rect bounds) {
    if (mode == MODE_RING) {
      // The gradient runs around the centre from baseColor at zero alpha to baseColor at alpha
      // 0xcc. It is built only here, so a later baseColor change shows at the next bounds change.
      int nc = ColorUtils.setAlphaComponent(baseColor, 0x00);
      int nc2 = ColorUtils.setAlphaComponent(baseColor, 0xcc);
      ((Paint) content).setShader(new SweepGradient(bounds.centerX(), bounds.centerY(),
          nc, nc2));
      return;
    }
    Drawable drawable = (Drawable) content;
    if (drawable != null) {
      int width = bounds.width();
      int height = bounds.height();

      int intrinsicWidth = drawable.getIntrinsicWidth();
      int intrinsicHeight = drawable.getIntrinsicHeight();
      int paddingTop = 0;

      int baseColor = this.baseColor;
      // A positive baseColor caps the height used for fitting and centres that band vertically.
      // With bounds 200x100 and baseColor 60, paddingTop is 20 and height becomes 60.
      if (baseColor > 0) {
        paddingTop = (height - baseColor) / 2;
        height = Math.min(baseColor, height);
      }

      do {

        // An unknown intrinsic size or empty bounds skip the fitting, and the wrapped drawable
        // gets the whole bounds.
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
          break;
        }

        if (width <= 0 || height <= 0) {
          break;
        }

        float scaleX = intrinsicWidth / (float) width;
        float scaleY = intrinsicHeight / (float) height;
        // Taking the larger ratio makes the drawable fit both ways. For example, 50x50 intrinsic
        // in 200x100 gives scaleX 0.25 and scaleY 0.5, so the scale is 0.5 and the result is
        // 100x100 at top 0. With baseColor 60 the scale is about 0.83, giving 60x60 at top 20.
        float scale = Math.max(scaleX, scaleY);

        int finalWidth = (int) (intrinsicWidth / scale + 0.5f);
        int finalHeight = (int) (intrinsicHeight / scale + 0.5f);
        int padding = height - finalHeight;
        int top = padding / 2;
        top += paddingTop;
        int dx = 0;
        // Right-to-left layouts push the drawable to the right edge; otherwise it stays at the
        // left.
        if (AppUtils.isRtl(ActivityTracker.getInstance().getApplication())) {
          dx = width - finalWidth;
        }
        Rect dst = new Rect(0, 0, finalWidth, finalHeight);
        dst.offsetTo(dx, top);
        drawable.setBounds(dst);
        return;
      } while (false);

      drawable.setBounds(bounds);
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    if (mode == MODE_RING) {
      Rect bounds = getBounds();
      // Insetting by half the stroke keeps the whole stroke inside the bounds: 48 px bounds with a
      // 4 px stroke draw a circle of radius 22, with the stroke spanning 20 to 24.
      float radius = Math.min(bounds.width(), bounds.height()) / 2f;
      Paint paint = (Paint) content;
      float minRadius = radius - paint.getStrokeWidth() / 2;
      canvas.drawCircle(bounds.centerX(), bounds.centerY(), minRadius, paint);
      return;
    }
    // Clipping keeps the wrapped drawable inside this drawable's bounds. Because restore follows
    // the catch, save and restore stay balanced even when the inner draw throws.
    canvas.save();
    canvas.clipRect(getBounds());
    try {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.draw(canvas);
      }
    } catch (Exception e) {
      // Failures of the wrapped drawable are ignored.
      boolean debug = Logger.inCompany;
    }
    canvas.restore();
  }

  @Override
  public final void setAlpha(int alpha) {
    if (mode == MODE_RING) {
      ((Paint) content).setAlpha(alpha);
      return;
    }
    Drawable drawable = (Drawable) content;
    if (drawable != null) {
      drawable.setAlpha(alpha);
    }
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    if (mode == MODE_RING) {
      ((Paint) content).setColorFilter(colorFilter);
      return;
    }
    Drawable drawable = (Drawable) content;
    if (drawable != null) {
      drawable.setColorFilter(colorFilter);
    }
  }

  @Override
  public final int getOpacity() {
    if (mode == MODE_RING) {
      // The ring's gradient has transparent parts, so translucent is reported whatever the colour.
      return PixelFormat.TRANSLUCENT;
    }
    Drawable drawable = (Drawable) content;
    if (drawable != null) {
      return drawable.getOpacity();
    }
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public ColorFilter getColorFilter() {
    // In wrapper mode, this override and the ones below forward to the wrapped drawable and return
    // null or false when it is null; ring mode uses Drawable's defaults.
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      return drawable != null ? drawable.getColorFilter() : null;
    }
    return super.getColorFilter();
  }

  @Override
  public void clearColorFilter() {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.clearColorFilter();
      }
      return;
    }
    super.clearColorFilter();
  }

  @Override
  public void setColorFilter(
          int color, PorterDuff.Mode mode) {
    if (this.mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.setColorFilter(color, mode);
      }
      return;
    }
    super.setColorFilter(color, mode);
  }

  @Override
  public void setTint(int tintColor) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.setTint(tintColor);
      }
      return;
    }
    super.setTint(tintColor);
  }

  @Override
  public void setTintList(ColorStateList tint) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.setTintList(tint);
      }
      return;
    }
    super.setTintList(tint);
  }

  @Override
  public void setTintMode(PorterDuff.Mode tintMode) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.setTintMode(tintMode);
      }
      return;
    }
    super.setTintMode(tintMode);
  }

  @Override
  public int[] getState() {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      return drawable != null ? drawable.getState() : null;
    }
    return super.getState();
  }

  @Override
  public boolean setState(int[] stateSet) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      return drawable != null ? drawable.setState(stateSet) : false;
    }
    return super.setState(stateSet);
  }

  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      return drawable != null ? drawable.setVisible(visible, restart) : false;
    }
    return super.setVisible(visible, restart);
  }

  @Override
  public void applyTheme(Resources.Theme t) {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.applyTheme(t);
      }
      return;
    }
    super.applyTheme(t);
  }

  @Override
  public void jumpToCurrentState() {
    if (mode == MODE_WRAPPER) {
      Drawable drawable = (Drawable) content;
      if (drawable != null) {
        drawable.jumpToCurrentState();
      }
      return;
    }
    super.jumpToCurrentState();
  }

}
