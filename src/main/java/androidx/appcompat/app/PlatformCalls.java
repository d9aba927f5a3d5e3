package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Framework calls of newer API levels that the build moved out of their callers; each caller checks
 * the level first.
 */
public final class PlatformCalls {
    private PlatformCalls() {
    }

    /** API 26: a new focus request builder for a full gain. */
    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    /** API 33: registers the receiver with the given export flags. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }

    /** API 26: gives the focus request back. */
    public static int abandonAudioFocusRequest(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }

    /** API 26: seeks to the closest frame of the position. */
    public static void seekToClosest(MediaPlayer mediaPlayer, int position) {
        mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
    }
}
