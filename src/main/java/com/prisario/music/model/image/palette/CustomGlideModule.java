package com.prisario.music.model.image.palette;

import android.content.Context;
import android.graphics.Bitmap;

import cache.SizedMemoryCache;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f_2;

import app.concurrent.ResourceHelper;

import data.DataHub;

import events.EventBus;

import http.HttpClient;

import app.glide.BitmapHolder;

import java.util.HashMap;

import loader.ContentLoaderFactory;
import loader.LoaderRegistry;

import network.NetworkLoaderFactory;

import pool.SizedBitmapPool;

import transcode.BitmapTranscoder;

public class CustomGlideModule extends ResourceHelper {

    public CustomGlideModule() {
        super(0);
    }

    @Override
    public final void applyOptions(Context context, f_2 builder) {
        // 52428800 bytes is 50 MiB. This one limit is used for both the memory cache and the
        // bitmap pool.
        long cacheSize = 52428800L;
        builder.f = new SizedMemoryCache(cacheSize);
        builder.d = new SizedBitmapPool(cacheSize);
        builder.l = 6;
    }

    @Override
    public final void registerComponents(Context context, b_2 glide, EventBus registry) {
        registry.registerTranscoder(Bitmap.class, BitmapHolder.class, new BitmapTranscoder(glide));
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
