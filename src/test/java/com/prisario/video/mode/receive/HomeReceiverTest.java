/*
 * Registers HomeReceiver for ACTION_CLOSE_SYSTEM_DIALOGS, subscribes this test to the EventBus,
 * and sends three broadcasts with the reasons homekey, recentapps and globalactions. The counter
 * raised by onBackground must end at 2, so only the first two reasons may post a BackgroundEvent.
 */
package com.prisario.video.mode.receive;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.event.EventBus;
import app.event.Subscribe;
import background.BackgroundEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pressing home or recents over the player posts the BackgroundEvent that applies the
 * background-play setting; other system dialogs closing do not.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeReceiverTest {
    /**
     * JUnit makes a new instance for each test, so this count starts at 0.
     */
    public int received;

    @Subscribe
    public void onBackground(BackgroundEvent event) {
        received++;
    }

    @Test
    public void homeAndRecentsPostTheBackgroundEvent() {
        Context context = RuntimeEnvironment.getApplication();
        HomeReceiver receiver = new HomeReceiver();
        // The receiver is registered on the application context, so context.sendBroadcast below
        // reaches it.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                ContextCompat.RECEIVER_EXPORTED);
        EventBus.getInstance().register(this);
        try {
            for (String reason : new String[] { "homekey", "recentapps", "globalactions" }) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
                // The main looper is run after each send, so the receiver and any event it posts
                // finish before the next reason goes out.
                ShadowLooper.idleMainLooper();
            }
            assertEquals(2, received);
        } finally {
            // Both are undone in finally, so after a failure the bus singleton and the context no
            // longer hold this test.
            EventBus.getInstance().unregister(this);
            context.unregisterReceiver(receiver);
        }
    }
}
