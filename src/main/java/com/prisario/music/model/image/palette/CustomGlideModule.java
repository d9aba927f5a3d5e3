/*
 * Glide setup for the app: it sizes the memory cache and bitmap pool, sets the log level, and
 * registers the app's own transcoder and loaders. Glide calls applyOptions while building its
 * instance and registerComponents with the built registry afterward.
 */
package com.prisario.music.model.image.palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import app.http.HttpClient;

import data.DataHub;

import app.glide.BitmapHolder;

import java.io.InputStream;

import loader.ContentLoaderFactory;

import network.NetworkLoaderFactory;

import transcode.BitmapTranscoder;

public class CustomGlideModule extends AppGlideModule {

    public CustomGlideModule() {
    }

    /** This module replaces the manifest's Glide modules. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 52428800 bytes is 50 MiB, used for decoded resources in memory and again for the pool of
        // reusable bitmaps, so together they may hold up to 100 MiB.
        long cacheSize = 52428800L;
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
        // 6 is android.util.Log.ERROR, so only errors are logged.
        builder.setLogLevel(6);
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // Lets a request for a BitmapHolder be served by transcoding a decoded Bitmap.
        registry.register(Bitmap.class, BitmapHolder.class, new BitmapTranscoder(glide));
        // Appended, so it is tried after the Uri loaders Glide already has.
        ContentLoaderFactory loaderFactory = new ContentLoaderFactory(context.getContentResolver(), 3);
        // Glide adds the factory and clears its cached loaders under one lock, so no lookup keeps
        // a result computed before the new factory was added.
        registry.append(Uri.class, InputStream.class, loaderFactory);

        // replace drops Glide's built-in GlideUrl loaders, so network images load through the
        // shared HttpClient held by DataHub.
        registry.replace(GlideUrl.class, InputStream.class, new NetworkLoaderFactory((HttpClient) DataHub.getInstance().holder));
    }
}
