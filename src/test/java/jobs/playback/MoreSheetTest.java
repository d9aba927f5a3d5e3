package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** N10: the player's "more" button opens the sheet for the playing song; its mute button silences the music, and its volume label shows the volume it opens at. */
@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {
    @Test
    public void moreSheetMutes() throws Exception {
        // The player screen is set up before the music plays: setup() idles the main looper, which the playing
        // song's progress keeps busy.
        MainActivity main = Run.main().get();
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        Run.view(activity, "music_play_more").performClick();
        Run.idle(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(PlayerManager.getInstance().getCurrentMusic().title,
                ((TextView) sheet.findViewById(R.id.dialog_title)).getText().toString());
        sheet.findViewById(R.id.music_more_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(sheet.findViewById(R.id.music_more_mute).isSelected());

        sheet.dismiss();
        Run.idle(1000);
        Run.view(activity, "music_play_more").performClick();
        Run.idle(500);
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertNotSame(sheet, reopened);
        assertEquals("0%", ((TextView) reopened.findViewById(R.id.music_more_volume_percent)).getText().toString());
    }
}
