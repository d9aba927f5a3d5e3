/*
 * A Glide ViewTarget that puts loaded resources into an ImageView. kind, fixed at construction,
 * decides the cast that setImage applies to each resource. When a resource is Animatable, such as
 * a GIF, it is kept and started. onStart and onStop then resume and pause it along with the
 * request's lifecycle. The start, fail and clear callbacks drop any earlier resource and animation
 * before showing Glide's placeholder drawable.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableImageTarget extends ViewTarget {
    /**
     * Holds the running animatable of the current resource, or null. Only onResourceReady sets it,
     * and the start, fail and clear callbacks reset it.
     */
    public Animatable animation;
    public final int kind;

    public DrawableImageTarget(ImageView view) {
        super(view);
        // The one-argument constructor uses kind 0, so its resources are cast to GifDrawable.
        this.kind = 0;
        Context ctx = view.getContext();
        // Only this constructor paints a rounded 4dp background in the current theme's placeholder
        // color. The two-argument constructor leaves the view's background unchanged.
        view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(ctx, 4.0F),
                DataHelper.getInstance().getOrCreateProvider().getPlaceholderColor()));
    }

    public DrawableImageTarget(ImageView view, int kind) {
        super(view);
        this.kind = kind;
    }

    /**
     * kind picks the cast: 1 means Bitmap, 0 means GifDrawable, anything else means Drawable.
     * A value of the wrong type throws. Passing null clears the image in every branch.
     */
    public final void setImage(Object o) {
        switch (kind) {
            case 1:
                Bitmap bitmap = (Bitmap) o;
                ((ImageView) view).setImageBitmap(bitmap);
                break;
            case 0:
                GifDrawable animatedDrawable = (GifDrawable) o;
                ((ImageView) view).setImageDrawable(animatedDrawable);
                break;
            default:
                Drawable drawable = (Drawable) o;
                ((ImageView) view).setImageDrawable(drawable);
                break;
        }
    }

    @Override
    public final void onResourceReady(Object o, Transition transition) {
        setImage(o);
        // A resource that is not Animatable clears the old reference, so onStart can't restart the
        // previous resource's animation.
        if (o instanceof Animatable) {
            Animatable animatable = (Animatable) o;
            this.animation = animatable;
            animatable.start();
        } else {
            this.animation = null;
        }
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        // The old image is cleared first, and then Glide's placeholder is shown. A null
        // placeholder leaves the view empty.
        setImage(null);
        this.animation = null;
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // After a failed load, the error drawable from Glide replaces whatever was shown.
        setImage(null);
        this.animation = null;
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // ViewTarget drops the pending size callbacks and its pre-draw listener.
        super.onLoadCleared(drawable);
        // The animation is stopped before the reference is dropped. Once the reference is gone,
        // onStop can no longer reach it.
        Animatable animatable = animation;
        if (animatable != null) {
            animatable.stop();
        }
        setImage(null);
        animation = null;
        ((ImageView) view).setImageDrawable(drawable);
    }

    @Override
    public final void onStart() {
        // Only the held animation is resumed; no reload is started.
        Animatable animatable = animation;
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public final void onStop() {
        Animatable animatable = animation;
        if (animatable != null) {
            animatable.stop();
        }
    }
}
