package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request manager whose builders are RoundedRequestBuilder instances. The casts in asBitmap,
 * asGif, asFile and load rely on the superclass creating builders through as(Class).
 */
public final class RoundedRequestManager extends RequestManager {

    public RoundedRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public final <ResourceType> RoundedRequestBuilder<ResourceType> as(Class<ResourceType> cls) {
        // Every builder is created here with the manager's own glide and context fields.
        return new RoundedRequestBuilder<>(this.glide, this, cls, context);
    }

    @Override
    public final RoundedRequestBuilder<Bitmap> asBitmap() {
        return (RoundedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public final RoundedRequestBuilder<Drawable> asDrawable() {
        return (RoundedRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public final RoundedRequestBuilder<GifDrawable> asGif() {
        return (RoundedRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    public final RoundedRequestBuilder<File> asFile() {
        return (RoundedRequestBuilder<File>) super.asFile();
    }

    @Override
    public final RoundedRequestBuilder<Drawable> load(Uri uri) {
        return (RoundedRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public final RoundedRequestBuilder<Drawable> load(Integer num) {
        return (RoundedRequestBuilder<Drawable>) super.load(num);
    }

    @Override
    public final RoundedRequestBuilder<Drawable> load(String str) {
        return (RoundedRequestBuilder<Drawable>) super.load(str);
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options of any other class are copied into a new RoundedRequestOptions, so what reaches
        // super.setRequestOptions is always that type.
        if (options instanceof RoundedRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new RoundedRequestOptions().applyOptions(options));
        }
    }
}
