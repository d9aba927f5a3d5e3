package com.prisario.music.model.image.palette;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import app.concurrent.ResourceHelper;

import data.DataHub;

import http.HttpClient;

import app.glide.BitmapHolder;

import java.util.HashMap;

import loader.ContentLoaderFactory;
import loader.LoaderRegistry;

import network.NetworkLoaderFactory;

import transcode.BitmapTranscoder;

public class CustomGlideModule extends ResourceHelper {

    public CustomGlideModule() {
        super(0);
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // 52428800 bytes is 50 MiB. This one limit is used for both the memory cache and the
        // bitmap pool.
        long cacheSize = 52428800L;
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
        builder.setLogLevel(6);
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.register(Bitmap.class, BitmapHolder.class, new BitmapTranscoder(glide));
        ContentLoaderFactory loaderFactory = new ContentLoaderFactory(context.getContentResolver(), 3);
        LoaderRegistry loaderRegistry = (LoaderRegistry) registry.loaderRegistry;
        // Adding the factory and clearing the cached entries happen under one lock. This way no
        // lookup keeps a result computed before the new factory was added.
        synchronized (loaderRegistry) {
            loaderRegistry.factories.add(loaderFactory);
            ((HashMap) loaderRegistry.cache.entries).clear();
        }

        registry.registerFactory(new NetworkLoaderFactory((HttpClient) DataHub.getInstance().holder));
    }
}
