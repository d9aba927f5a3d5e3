package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prisario.video.activity.VideoPlayActivity;

import app.media.tasks.PlaybackManager;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import sound.effect.equalizer.musicplayer.R;

import video.floating.FloatingVideoView;

/** The player's float button asks for the overlay permission in a dialog that reads light, then
 * moves the video into a window over other apps; a drag on its handle resizes it; its close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    @Test
    public void floatsAndCloses() throws Exception {
        VideoPlayActivity activity = WatchVideoTest.open();
        WatchVideoTest.tap(Run.view(activity, "surface_overlay_view"));
        // Without the overlay permission a dialog asks for it; its title reads light.
        Run.view(activity, "video_overlay_float").performClick();
        Run.idle(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView title = (TextView) Run.withText(ask.getWindow().getDecorView(),
                activity.getString(R.string.float_window_permission_title));
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        ask.findViewById(R.id.dialog_button_cancel).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        Run.view(activity, "video_overlay_float").performClick();
        Run.idle(500);

        assertTrue(activity.isFinishing());
        FloatingVideoView window = PlaybackManager.getInstance().floatWindow.floatView;
        assertNotNull(window.getParent());
        assertEquals("clip", window.titleText.getText().toString());
        // The controls lie apart on the window, each where a finger can find it.
        Run.onScreen(window.playView);
        Run.onScreen(window.closeButton);
        assertNotEquals(window.playView.getLeft(), window.closeButton.getLeft());
        assertTrue(PlaybackManager.getInstance().player.isPlaying());

        // A drag to the right on the resize handle grows the window and its controls with it.
        int width = PlaybackManager.getInstance().floatWindow.windowParams.width;
        int close = window.closeButton.getLayoutParams().width;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int x = 20; x <= 60; x += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 60, 10, 0));
        Run.idle(500);
        assertTrue(PlaybackManager.getInstance().floatWindow.windowParams.width > width);
        assertTrue(window.closeButton.getLayoutParams().width > close);
        Run.onScreen(window.nextButton);

        // A quick drag to the right on the window's body moves it and leaves its controls as they were.
        int left = PlaybackManager.getInstance().floatWindow.windowParams.x;
        int shown = window.controllerView.getVisibility();
        int y = (window.titleText.getBottom() + window.bottomLayout.getTop()) / 2;
        now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int x = 110; x <= 140; x += 10) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + x - 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 140, y, 0));
        Run.idle(500);
        assertNotEquals(left, PlaybackManager.getInstance().floatWindow.windowParams.x);
        assertEquals(shown, window.controllerView.getVisibility());

        window.closeButton.performClick();
        WatchVideoTest.until(() -> !PlaybackManager.getInstance().player.isPlaying());
        assertNull(PlaybackManager.getInstance().floatWindow);
        assertFalse(PlaybackManager.getInstance().player.isPlaying());
    }
}
