package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The project's broadcast receivers, merged by the build and chosen by {@code kind}: 1 the lock
 * screen's screen-off receiver (the music one, and the video service's, which opens the video lock),
 * 3 the phone state for the call focus strategy, 4 the volume change for the audio focus manager.
 */
public final class SystemStateReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public SystemStateReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 1:
                // The video service's receiver is always registered, so it reads the setting; its
                // lock screen opens through the video part's opener.
                if (owner instanceof app.media.tasks.AdLoader) {
                    if (((app.media.tasks.AdLoader) owner).lockScreenEnabled) {
                        new com.prisario.mediaplayer.reflect.VideoLockOpener().openLockActivity(context);
                    }
                    return;
                }
                // The music lock screen (ConsentHolder.register) opens when the screen goes off.
                Intent lock = new Intent().setClassName(context, "com.prisario.music.activity.LockActivity");
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
                return;
            case 3: {
                // Ringing and off-hook both count as in a call, as for the phone listener.
                audio.PhoneCallFocusStrategy strategy = (audio.PhoneCallFocusStrategy) owner;
                strategy.onStateChanged(strategy.telephonyManager.getCallState() != android.telephony.TelephonyManager.CALL_STATE_IDLE);
                return;
            }
            case 4:
                // The screens showing the music volume read it again.
                for (Object listener : ((app.player3.AudioFocusManager) owner).listeners) {
                    ((app.player3.Refreshable) listener).refresh2();
                }
                return;
            default:
                throw new IllegalStateException("No receiver " + this.kind);
        }
    }
}
