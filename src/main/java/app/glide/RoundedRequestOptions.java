/*
 * Subclass of Glide's RequestOptions whose setters return RoundedRequestOptions, so chains need no
 * casts. Each override casts the superclass result, except downsample, which goes through this
 * class's set. RoundedRequestManager.setRequestOptions copies any other RequestOptions into a new
 * instance through applyOptions, so the manager stores only this type.
 */
package app.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class RoundedRequestOptions extends RequestOptions {
    @Override
    public final RoundedRequestOptions transform(Transformation<Bitmap> transformation) {
        // Marks the transformation as required for bitmap output; a resource type it can't handle
        // fails instead of loading untransformed.
        return (RoundedRequestOptions) super.transform(transformation);
    }

    @Override
    public final RoundedRequestOptions circleCrop() {
        return (RoundedRequestOptions) super.circleCrop();
    }

    /**
     * Same as apply but typed to RequestOptions; fields set on the argument overwrite those here,
     * and fields it left unset keep their current values.
     */
    public final RoundedRequestOptions applyOptions(RequestOptions options) {
        return (RoundedRequestOptions) super.apply(options);
    }

    @Override
    public final RoundedRequestOptions apply(BaseRequestOptions<?> other) {
        return (RoundedRequestOptions) super.apply(other);
    }

    @Override
    public final RoundedRequestOptions autoClone() {
        return (RoundedRequestOptions) super.autoClone();
    }

    @Override
    public final RoundedRequestOptions clone() {
        // The copy has the runtime class of this object, so the cast holds, and it comes back
        // unlocked, so a locked set can be cloned and changed.
        return (RoundedRequestOptions) super.clone();
    }

    @Override
    public final RoundedRequestOptions decode(Class<?> cls) {
        return (RoundedRequestOptions) super.decode(cls);
    }

    @Override
    public final RoundedRequestOptions diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return (RoundedRequestOptions) super.diskCacheStrategy(cacheStrategy);
    }

    @Override
    public final RoundedRequestOptions downsample(DownsampleStrategy strategy) {
        // The strategy is stored as an option value under key DownsampleStrategy.OPTION.
        return set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final RoundedRequestOptions error(int resId) {
        return (RoundedRequestOptions) super.error(resId);
    }

    @Override
    public final RoundedRequestOptions error(Drawable drawable) {
        return (RoundedRequestOptions) super.error(drawable);
    }

    @Override
    public final RoundedRequestOptions lock() {
        // After this, setters throw IllegalStateException unless autoClone was used.
        return (RoundedRequestOptions) super.lock();
    }

    @Override
    public final RoundedRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only where one is registered for the
        // resource type; other types load unchanged instead of failing.
        return (RoundedRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public final RoundedRequestOptions optionalCenterInside() {
        return (RoundedRequestOptions) super.optionalCenterInside();
    }

    @Override
    public final RoundedRequestOptions optionalFitCenter() {
        return (RoundedRequestOptions) super.optionalFitCenter();
    }

    @Override
    public final RoundedRequestOptions override(int width, int height) {
        // Pins the decode size in pixels instead of taking it from the target's measured size.
        return (RoundedRequestOptions) super.override(width, height);
    }

    @Override
    public final RoundedRequestOptions placeholder(int resId) {
        return (RoundedRequestOptions) super.placeholder(resId);
    }

    @Override
    public final RoundedRequestOptions placeholder(Drawable drawable) {
        return (RoundedRequestOptions) super.placeholder(drawable);
    }

    @Override
    public final RoundedRequestOptions optionalCircleCrop() {
        return (RoundedRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public final <Y> RoundedRequestOptions set(Option<Y> option, Y value) {
        // downsample and every other option value enter through here, so this cast covers them
        // all.
        return (RoundedRequestOptions) super.set(option, value);
    }

    @Override
    public final RoundedRequestOptions signature(Key key) {
        return (RoundedRequestOptions) super.signature(key);
    }

    @Override
    public final RoundedRequestOptions fitCenter() {
        return (RoundedRequestOptions) super.fitCenter();
    }
}
