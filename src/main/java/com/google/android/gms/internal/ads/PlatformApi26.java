package com.google.android.gms.internal.ads;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The app's calls of newer platform methods that the obfuscated build moved out of their callers, each used behind
 * the caller's own API level check.
 */
public final class PlatformApi26 {
    private PlatformApi26() {
    }

    /** Starts the service in the foreground (API 26). */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** Registers the receiver with no flags, through the API 26 form. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, 0);
    }

    /** Queries the audio table with query arguments (API 26). */
    public static Cursor queryAudio(ContentResolver resolver, String[] projection, Bundle queryArgs) {
        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, queryArgs, null);
    }
}
