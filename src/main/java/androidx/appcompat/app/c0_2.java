package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The project's broadcast receivers, merged by the build and chosen by {@code kind}: 1 the lock
 * screen's screen-off receiver, 3 the phone state for the call focus strategy, 4 the volume change
 * for the audio focus manager, and the video service's screen-off receiver. Each kind's handling
 * joins here with its owner's file.
 */
public final class c0_2 extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public c0_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 1:
                // The lock screen (ConsentHolder.register) opens when the screen goes off.
                Intent lock = new Intent().setClassName(context, "com.prisario.music.activity.LockActivity");
                lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lock);
                return;
            default:
                throw new IllegalStateException("No receiver " + this.kind);
        }
    }
}
