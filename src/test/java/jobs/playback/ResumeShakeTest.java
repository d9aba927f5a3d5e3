/*
 * Covers two ways playback reacts to the outside world. In the first, MainActivity is sent to the
 * background, a permanent audio focus loss is fed to AudioFocusManager by hand, and the dialog
 * shown when the screen returns starts playback again. In the second, Robolectric's sensor manager
 * is given an accelerometer, shake to change song is turned on in settings, and two accelerometer
 * readings are sent to move the queue forward.
 */
package jobs.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;

import app.player3.AudioFocusManager;
import app.player3.PlayerManager;
import jobs.Run;
import sound.effect.equalizer.musicplayer.R;

/** The resume prompt after another app took the sound away in the background, and shake to change song. */
@RunWith(RobolectricTestRunner.class)
public class ResumeShakeTest {
    @Test
    public void promptResumesAfterFocusLoss() throws Exception {
        ActivityController<MainActivity> controller = Run.main();
        Run.view(controller.get(), "main_control_play_pause").performClick();
        Run.idle(500);
        // The screen is stopped before focus is lost, which is the case where the app asks on
        // return instead of resuming on its own.
        controller.pause().stop();
        // The listener is called directly in place of a system focus change; AUDIOFOCUS_LOSS is
        // the permanent loss, and it pauses playback.
        AudioFocusManager.getInstance().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayerManager.getInstance().isPlaying());

        // Bringing the screen back is what shows the resume dialog, so its OK button is only
        // looked up after the resume and a short idle.
        controller.start().resume();
        Run.idle(500);
        Run.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        Run.idle(500);
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    @Test
    public void shakePlaysNextSong() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Robolectric's SensorManager has no sensors by default, so without this the app would
        // find no accelerometer to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = Run.main().get();
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        // This turns shake to change song on; the sensitivity row that follows only checks the
        // dialog.
        Run.view(settings, "preference_shake_change_music").performClick();
        // the sensitivity dialog's slider has a height
        Run.view(settings, "preference_shake_level").performClick();
        Run.idle(500);
        Run.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.shake_level_seek));
        // the dialog shows the level that the settings row shows: the default 0.5 is 8 of 16
        assertEquals("8", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shake_level_number)).getText().toString());
        Run.view(main, "main_control_play_pause").performClick();
        Run.idle(500);

        // The first reading is at rest, with only gravity on z, and gives the next reading
        // something to differ from.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Run.idle(200);
        // 200 ms later both x and y jump to 30, a sharp change from the resting reading.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 9.8f}).build());
        Run.idle(500);
        // Playback started at position 0, so 1 means the shake moved to the next song.
        assertEquals(1, PlayerManager.getInstance().getQueuePosition());
    }
}
