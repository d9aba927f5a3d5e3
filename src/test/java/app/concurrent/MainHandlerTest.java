package app.concurrent;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A task posted again under its tag replaces the pending one, and cancelPlayNext drops the queued play-next, even one
 * that its task posted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

    @Test
    public void repostedTagReplacesPendingTaskAndPlayNextCancels() {
        int[] runs = new int[3];
        MainHandler.postDelayedTag("TAG_SAVE", () -> runs[0]++, 100);
        MainHandler.postDelayedTag("TAG_SAVE", () -> runs[1]++, 100);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, runs[0]);
        assertEquals(1, runs[1]);

        // The tag is free again once its task ran, so a new post runs as well.
        MainHandler.postDelayedTag("TAG_SAVE", () -> runs[1]++, 100);
        MainHandler.postDelayedTag("TAG_PLAY_NEXT", () -> runs[2]++, 100);
        MainHandler.cancelPlayNext();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(2, runs[1]);
        assertEquals(0, runs[2]);

        // A task that posts its own tag again while it runs leaves the new post cancellable.
        MainHandler.postDelayedTag("TAG_PLAY_NEXT", () -> MainHandler.postDelayedTag("TAG_PLAY_NEXT", () -> runs[2]++, 100), 100);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        MainHandler.cancelPlayNext();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(0, runs[2]);
    }
}
