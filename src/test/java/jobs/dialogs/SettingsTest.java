package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.gift.GiftManager;
import app.util2.Preferences;
import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.view.PreferenceItemView;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * The settings screen's rows store their switches; shake-to-change brings its level row; lock screen asks for the
 * overlay; a closed screen leaves no listener behind.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void shakeRowStoresAndShowsLevel() throws Exception {
        Run.fresh();
        int listeners = GiftManager.getInstance().listeners.size();
        ActivityController<ActivitySetting> screen = Robolectric.buildActivity(ActivitySetting.class).setup();
        ActivitySetting activity = screen.get();
        Run.idle(1000);
        View level = Run.view(activity, "preference_shake_level");
        assertEquals(View.GONE, level.getVisibility());
        Run.view(activity, "preference_shake_change_music").performClick();
        Run.idle(500);
        assertTrue(Preferences.getInstance().getBoolean("preference_shake_change_music", false));
        assertEquals(View.VISIBLE, level.getVisibility());
        // the check box shows on and off apart
        PreferenceItemView shake = (PreferenceItemView) Run.view(activity, "preference_shake_change_music");
        assertTrue(androidx.core.widget.ImageViewCompat.getImageTintList(shake.selectBox).isStateful());
        // The lock-screen row asks for the overlay permission first
        Run.view(activity, "preference_lock_screen").performClick();
        Run.idle(500);
        Run.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_positive));
        // Leaving the screen lets go of its gift-count listener.
        screen.destroy();
        assertEquals(listeners, GiftManager.getInstance().listeners.size());
    }
}
