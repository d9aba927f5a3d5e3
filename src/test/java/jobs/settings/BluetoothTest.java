/*
 * Checks that turning on "preference_bluetooth_auto_start" in settings makes an ACL_CONNECTED
 * broadcast for an audio device start the music. The Bluetooth permissions are granted before the
 * settings screen opens, and the preference is read back from Preferences after the tap. The
 * device is made a headphones-class device through its Robolectric shadow before the broadcast is
 * sent from the main screen. Playback is polled on the looper, and the @After method stops the
 * player, since it is shared by all tests.
 */
package jobs.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.player3.PlayerManager;
import app.settings.preference.SettingPresenter;
import app.util2.Preferences;

import com.prisario.music.activity.ActivitySetting;
import com.prisario.music.activity.MainActivity;
import jobs.Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** With "play when Bluetooth connects" on in settings, a Bluetooth audio device connecting starts the music. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    @Test
    public void bluetoothConnectPlays() throws Exception {
        MainActivity main = Run.main().get();
        shadowOf(main.getApplication()).grantPermissions(SettingPresenter.bluetoothPermissions);
        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        Run.idle(1000);
        Run.view(settings, "preference_bluetooth_auto_start").performClick();
        assertTrue(Preferences.getInstance().getBoolean("preference_bluetooth_auto_start", false));
        assertFalse(PlayerManager.getInstance().isPlaying());
        // getRemoteDevice only builds a device object for the given hardware address; nothing is
        // paired or connected.
        BluetoothDevice headphones = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // BluetoothClass has no public constructor, so ReflectionHelpers calls its int constructor
        // with the headphones class, which makes the device an audio device.
        shadowOf(headphones).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)));
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headphones));
        // it plays 3 s later, on the player's thread
        Run.idle(3000);
        // On top of the first 3 s, this allows up to 30 more half-second idles, 15 s in all, and
        // stops as soon as playback starts.
        for (int i = 0; i < 30 && !PlayerManager.getInstance().isPlaying(); i++) {
            Run.idle(500);
        }
        assertTrue(PlayerManager.getInstance().isPlaying());
    }

    /** The player outlives the test's application. */
    @After
    public void stop() {
        // Without this, music still playing could carry into the next test through the shared
        // PlayerManager.
        PlayerManager.getInstance().stopCurrent();
    }
}
