/*
 * Subclasses Glide's RequestBuilder so chained option, load and listener calls keep returning
 * RoundedRequestBuilder. Most overrides call the superclass method and cast its result; downsample
 * and override(int) route through this class's own set and override(int, int), and
 * getDownloadOnlyRequest builds a new instance of this class. RoundedRequestManager.as creates
 * instances through the first constructor, so builders from that manager start out as this type.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Request builder that narrows every chained call to RoundedRequestBuilder, so calls such as
 * transform(...) in EffectPagerAdapter chain without casts. The casts assume the superclass
 * returns this object or a copy of this class.
 */
public final class RoundedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Used by RoundedRequestManager.as with the manager's glide and context; the manager itself is
     * passed as the owning RequestManager.
     */
    public RoundedRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * Copies the settings of another builder under a new transcode class; getDownloadOnlyRequest
     * uses it with File.class.
     */
    RoundedRequestBuilder(Class<TranscodeType> cls, RequestBuilder<?> other) {
        super(cls, other);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (RoundedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> circleCrop() {
        // Crops to a circle; optionalCircleCrop below is the variant that lets unsupported
        // resource types through.
        return (RoundedRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        return (RoundedRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Options applied through either bridge take this same path.
        return (RoundedRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> clone() {
        return (RoundedRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> builder) {
        return (RoundedRequestBuilder<TranscodeType>) super.error(builder);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> error(Object obj) {
        return (RoundedRequestBuilder<TranscodeType>) super.error(obj);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (RoundedRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    /**
     * load(Uri), load(Object) and load(String) all send the model through the superclass's
     * load(Object) path.
     */
    @Override
    public final RoundedRequestBuilder<TranscodeType> load(Uri uri) {
        return (RoundedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> load(Integer num) {
        return (RoundedRequestBuilder<TranscodeType>) super.load(num);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> load(Object obj) {
        return (RoundedRequestBuilder<TranscodeType>) super.load(obj);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> load(String str) {
        return (RoundedRequestBuilder<TranscodeType>) super.load(str);
    }

    @Override
    protected final RoundedRequestBuilder<File> getDownloadOnlyRequest() {
        // A copy of this class, so the download-only request keeps the narrowed type.
        return new RoundedRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> centerInside() {
        return (RoundedRequestBuilder<TranscodeType>) super.centerInside();
    }

    /**
     * cloneBuilder, copyDrawableBuilder and overrideSize return the narrowed type directly. They
     * match clone, centerCrop and override.
     */
    public final RoundedRequestBuilder<TranscodeType> cloneBuilder() {
        return (RoundedRequestBuilder<TranscodeType>) super.clone();
    }

    public final RoundedRequestBuilder<TranscodeType> copyDrawableBuilder() {
        return (RoundedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public final RoundedRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        // Same result as override(width, height), reached through the superclass without passing
        // this class's override.
        return (RoundedRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (RoundedRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        return (RoundedRequestBuilder<TranscodeType>) super.diskCacheStrategy(cacheStrategy);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> dontAnimate() {
        return (RoundedRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        // The strategy is stored as an option value under key DownsampleStrategy.OPTION, as in
        // RoundedRequestOptions.
        return set(DownsampleStrategy.OPTION, strategy);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> error(int resId) {
        // A drawable resource shown when the load fails, unlike the builder and model forms above,
        // which start a fallback load.
        return (RoundedRequestBuilder<TranscodeType>) super.error(resId);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (RoundedRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> centerCrop() {
        return (RoundedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> lock() {
        // After lock, option setters on this builder throw IllegalStateException rather than
        // change it.
        return (RoundedRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> optionalCenterCrop() {
        // The optional variants apply the transformation only where one is registered for the
        // resource type; other types load unchanged instead of failing.
        return (RoundedRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (RoundedRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> optionalFitCenter() {
        return (RoundedRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> override(int size) {
        // Square override. For example, override(64) is the same as override(64, 64).
        return override(size, size);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> override(int width, int height) {
        return (RoundedRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> placeholder(int resId) {
        return (RoundedRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (RoundedRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (RoundedRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public final <Y> RoundedRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (RoundedRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> signature(Key key) {
        return (RoundedRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public final RoundedRequestBuilder<TranscodeType> fitCenter() {
        return (RoundedRequestBuilder<TranscodeType>) super.fitCenter();
    }
}
