/*
 * Test of the old-style notification switch, run in native graphics mode so views draw real
 * pixels. Clicking the row must store old_notification, leave the coloured-notification row
 * enabled, and send the service an ACTION_NOTIFICATION_STYLE intent. A song is then played, and
 * the service's foreground notification's big view is inflated and drawn into a bitmap. One row of
 * pixels across the pause button must hold both light and dark red values.
 */
package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import app.util2.Preferences;
import com.prisario.music.activity.ActivitySetting;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sound.effect.equalizer.musicplayer.R;

/**
 * The old-style notification row is stored, frees the coloured row and tells the player service, whose classic
 * notification's pause button reads its word through the tint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationStyleTest {

    @Test
    public void oldStyleReachesTheService() throws Exception {
        Run.fresh();
        // The notification permission is granted before anything starts, so the player service can
        // post its foreground notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        ActivitySetting activity = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        // Each getNextStartedService call removes one queued intent, so this empty loop drains the
        // starts made by opening the screen. The next call, after the click, then returns the
        // row's own intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services that the start asked for
        }
        Run.view(activity, "preference_use_old_notification").performClick();
        assertTrue(Preferences.getInstance().getBoolean("old_notification", false));
        assertTrue(Run.view(activity, "preference_use_color_notification").isEnabled());
        Intent style = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_NOTIFICATION_STYLE", style.getAction());

        Run.playing("Sine Song");
        Service service = Run.service();
        Run.idle(1000);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // RemoteViews.apply inflates the big layout into a real view. Measuring it at exactly the
        // display width with unbounded height, and then laying it out, gives it the size it is
        // drawn at.
        View big = shown.bigContentView.apply(service, new FrameLayout(service));
        big.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        big.layout(0, 0, big.getMeasuredWidth(), big.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(big.getWidth(), big.getHeight(), Bitmap.Config.ARGB_8888);
        big.draw(new Canvas(drawn));
        // across the pause button's middle, the tinted shape and the background through its word
        View pause = big.findViewById(R.id.notify_play_pause);
        int[] at = new int[2];
        // getLeft and getTop are relative to the direct parent, so the offsets are summed up the
        // parent chain until big is reached. This gives the button's place in the bitmap.
        for (View view = pause; view != big; view = (View) view.getParent()) {
            at[0] += view.getLeft();
            at[1] += view.getTop();
        }
        boolean light = false;
        boolean dark = false;
        // The middle half of the button's width is scanned along its vertical centre; a button 100
        // px wide at x 20 is scanned from x 45 to 94. Red above 160 counts as light and below 96
        // as dark, and both must occur.
        for (int x = at[0] + pause.getWidth() / 4; x < at[0] + pause.getWidth() * 3 / 4; x++) {
            int red = Color.red(drawn.getPixel(x, at[1] + pause.getHeight() / 2));
            light |= red > 160;
            dark |= red < 96;
        }
        assertTrue(light && dark);
    }
}
