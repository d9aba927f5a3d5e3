/*
 * Static one-call wrappers around platform APIs, holding no state. They reset or set the color
 * config and color space fields of BitmapFactory.Options and fetch the sRGB color space. They also
 * mark an audio focus request builder as accepting delayed gain, create default-importance
 * notification channels and tag a notification builder with a channel. The rest open an MPEG-4
 * MediaMuxer on a file descriptor, ask the launcher to pin a widget and run a Bundle-based content
 * query.
 */
package audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class AudioCompat {

    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;
    }

    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        options.inPreferredColorSpace = null;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace value) {
        options.inPreferredColorSpace = value;
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    /**
     * Returns the builder that setAcceptsDelayedFocusGain gives back, so AudioFocusOreo can keep
     * chaining setters on it.
     */
    public static AudioFocusRequest.Builder acceptDelayedFocusGain(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(true);
    }

    public static NotificationChannel createChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void setChannelId(Notification.Builder builder, String id) {
        builder.setChannelId(id);
    }

    public static MediaMuxer createMuxer(FileDescriptor fdes) throws IOException {
        return new MediaMuxer(fdes, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public static boolean requestPinWidget(AppWidgetManager manager, ComponentName component, PendingIntent intent) {
        return manager.requestPinAppWidget(component, null, intent);
    }

    /**
     * The null final argument means the query runs without a cancellation signal.
     */
    public static Cursor queryContent(ContentResolver resolver, Uri uri, String[] projection, Bundle extras) {
        return resolver.query(uri, projection, extras, null);
    }
}
