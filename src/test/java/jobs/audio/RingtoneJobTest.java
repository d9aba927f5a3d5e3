/*
 * Shows a CommonDialog for a song with id 2 and title "beep" over the equalizer activity. It
 * checks that the message shows the title, taps OK, and expects the system's default ringtone URI
 * to point at that song in external audio media.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.media.RingtoneManager;
import android.provider.MediaStore;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog.CommonDialog;
import app.dialog.binding.DialogArgs;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** "set as ringtone" makes the song the phone's ringtone (the write-settings grant is in place here). */
@RunWith(RobolectricTestRunner.class)
public class RingtoneJobTest {

    @Test
    public void songBecomesTheRingtone() throws Exception {
        Run.media();
        ActivityEqualizer activity = Robolectric.buildActivity(ActivityEqualizer.class).setup().get();
        DialogArgs args = new DialogArgs();
        // Id 2 becomes the last path segment of the expected URI, giving EXTERNAL_CONTENT_URI with
        // /2 appended.
        args.music = new Music(2);
        args.music.title = "beep";
        // Shown with a null tag, so the loop below finds the dialog by type, not by tag.
        CommonDialog.newInstance(6, args).show(activity.getSupportFragmentManager(), null);
        Run.idle(500);
        CommonDialog dialog = null;
        // If several CommonDialogs are present, the last one listed is used.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonDialog) {
                dialog = (CommonDialog) fragment;
            }
        }
        assertEquals("beep", ((android.widget.TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(1000);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 2),
                RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));
    }
}
