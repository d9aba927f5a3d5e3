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

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.view.SeekBar;

import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The player's "more" button opens the sheet for the current song; its mute button silences the music, its volume label shows the volume it opens at, and its bar shows a track and a thumb. */
@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {
    @Test
    public void moreSheetMutes() throws Exception {
        // The song is loaded, not played: a playing song can end and the next one start while a busy machine opens the sheet.
        Run.fresh();
        Run.play("Low Hum");
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();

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
        // the volume bar draws a track and a thumb
        SeekBar volume = reopened.findViewById(R.id.music_more_volume);
        assertTrue(volume.mProgressDrawable != null && volume.mThumbDrawable != null);
    }
}
