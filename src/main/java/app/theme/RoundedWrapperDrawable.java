/*
 * Wraps another drawable and draws it clipped to a rounded rectangle covering the current bounds.
 * Most Drawable calls are forwarded to the wrapped drawable, directly or through DrawableCompat,
 * while the wrapper registers itself as that drawable's callback so its invalidate and schedule
 * requests pass back out through the wrapper. onBoundsChange both resizes the wrapped drawable and
 * rebuilds the clip path, so draw clips correctly only once bounds have been set.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class RoundedWrapperDrawable extends Drawable implements Drawable.Callback {
    /**
     * Set only in the constructor; a null drawable is accepted there, yet the forwarding methods
     * dereference it without a check and would throw.
     */
    public Drawable wrappedDrawable;
    public final float radius;
    public final Path clipPath;

    public RoundedWrapperDrawable(Drawable drawable, float radius) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setCallback(null);
        }
        wrappedDrawable = drawable;
        if (drawable != null) {
            // Registering this wrapper as the callback makes the wrapped drawable's invalidate and
            // schedule requests arrive at the callback methods below.
            drawable.setCallback(this);
        }
        this.radius = radius;
        clipPath = new Path();
    }

    /**
     * Helpers shared by draw and onBoundsChange; they act on the wrapped drawable without null
     * checks.
     */
    public final void drawWrapped(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    public final void updateWrappedBounds(Rect bounds) {
        wrappedDrawable.setBounds(bounds);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Restoring to the saved count undoes this clip even if the wrapped drawable leaves its
        // own saves unrestored.
        int num = canvas.save();
        canvas.clipPath(clipPath);
        drawWrapped(canvas);
        canvas.restoreToCount(num);
    }

    @Override
    public final int getChangingConfigurations() {
        return wrappedDrawable.getChangingConfigurations();
    }

    @Override
    public final Drawable getCurrent() {
        return wrappedDrawable.getCurrent();
    }

    @Override
    public final int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    @Override
    public final int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    @Override
    public final boolean getPadding(Rect padding) {
        return wrappedDrawable.getPadding(padding);
    }

    @Override
    public final int[] getState() {
        return wrappedDrawable.getState();
    }

    @Override
    public final Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    /**
     * Requests from the wrapped drawable are re-raised through this wrapper's own callback, so the
     * host redraws the wrapper rather than the inner drawable.
     */
    @Override
    public final void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public final boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(wrappedDrawable);
    }

    @Override
    public final boolean isStateful() {
        return wrappedDrawable.isStateful();
    }

    @Override
    public final void jumpToCurrentState() {
        wrappedDrawable.jumpToCurrentState();
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        updateWrappedBounds(bounds);
        clipPath.reset();
        // The path is rebuilt on every bounds change with corner radii of twice the radius field;
        // a radius of 8 rounds each corner by 16 px in both x and y.
        clipPath.addRoundRect((float) bounds.left, (float) bounds.top, (float) bounds.right,
                (float) bounds.bottom, 2f * radius, 2f * radius, Path.Direction.CW);
    }

    @Override
    public final boolean onLevelChange(int level) {
        // Returns the wrapped drawable's result, which tells the framework whether the level
        // change needs a redraw.
        return wrappedDrawable.setLevel(level);
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        // The who argument is ignored; scheduling always goes through this wrapper, matching
        // invalidateDrawable.
        scheduleSelf(what, when);
    }

    @Override
    public final void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    @Override
    public final void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(wrappedDrawable, mirrored);
    }

    @Override
    public final void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        wrappedDrawable.setColorFilter(cf);
    }

    @Override
    public final void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    @Override
    public final void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    @Override
    public final void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(wrappedDrawable, x, y);
    }

    @Override
    public final void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(wrappedDrawable, left, top, right, bottom);
    }

    @Override
    public final boolean setState(int[] stateSet) {
        return wrappedDrawable.setState(stateSet);
    }

    @Override
    public final void setTint(int tintColor) {
        DrawableCompat.setTint(wrappedDrawable, tintColor);
    }

    @Override
    public final void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(wrappedDrawable, tint);
    }

    @Override
    public final void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(wrappedDrawable, tintMode);
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
