/*
 * Opens the lyric-adjust dialog over the player, taps its "later" button twice with raw touch
 * events, then checks the offset in three places: the dialog title, the player's lyric view, and
 * the song as stored in the music list.
 */
package jobs.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dialog.LyricAdjustDialog;
import app.library.MusicDao;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sound.effect.equalizer.musicplayer.R;

/** Two taps on "later" shift the playing song's lyric by a second, on screen and stored for the song. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = start.StartApp.BindingContext.class)
public class LyricAdjustTest {
    @Test
    public void offsetIsShownAndStoredPerTrack() throws Exception {
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Music music = Run.play("Sine Song");
        LyricAdjustDialog dialog = new LyricAdjustDialog();
        dialog.show(activity.getSupportFragmentManager(), null);
        Run.idle(300);

        View later = dialog.getDialog().findViewById(R.id.lrc_time_forward);
        for (int i = 0; i < 2; i++) {
            // Each tap is a down event and an up event 10 ms later, both at point (0, 0).
            later.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            later.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        Run.idle(2000);

        // Two taps add up to +1.0s here, so each tap moves the lyric by 500 ms.
        assertEquals(activity.getString(R.string.lrc_progress) + " : +1.0s", dialog.titleView.getText().toString());
        Run.onScreen(later);
        // light text on the dark sheet
        assertTrue(android.graphics.Color.luminance(((TextView) later).getCurrentTextColor()) > 0.5f);
        assertEquals(1000, ((LyricView) Run.view(activity, "music_play_lrc")).timeOffset);
        // The played song is found again in the getMusics(-16) list by indexOf, so the check reads
        // the stored copy rather than the test's own object; that copy's bitrate field must hold
        // the 1000 ms offset.
        Music stored = MusicDao.getInstance().getMusics(-16).get(MusicDao.getInstance().getMusics(-16).indexOf(music));
        assertEquals(1000, stored.bitrate);
    }
}
