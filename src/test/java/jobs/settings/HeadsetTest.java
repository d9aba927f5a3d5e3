package jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player3.PlayerManager;
import app.util2.Preferences;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.PreferenceItemView;
import jobs.Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unplugging the headset stops the music; with "play on plug-in" turned on in settings, plugging it in plays again. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {

    @Test
    public void unplugStopsPlugInPlays() throws Exception {
        MainActivity main = Run.main().get();
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        row(settings.getWindow().getDecorView(), "Play when headset is plugged in").performClick();
        assertTrue(Preferences.getInstance().getBoolean("preference_headset_in_play", false));
        ((RecyclerView) Run.view(main, "recyclerview")).getChildAt(1).performClick();
        // the receiver ignores plug events in the first 2 s after it is registered
        Run.idle(2500);
        assertTrue(PlayerManager.getInstance().isPlaying());
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Run.idle(500);
        assertFalse(PlayerManager.getInstance().isPlaying());
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // it plays 3 s later, on the player's thread
        Run.idle(3000);
        for (int i = 0; i < 30 && !PlayerManager.getInstance().isPlaying(); i++) {
            Run.idle(500);
        }
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    /** The settings row (a PreferenceItemView) with this title. */
    private static View row(View root, String title) {
        if (root instanceof TextView && title.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (!(row instanceof PreferenceItemView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View row = row(((ViewGroup) root).getChildAt(i), title);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The player outlives the test's application. */
    @After
    public void stop() {
        PlayerManager.getInstance().stopCurrent();
    }
}
