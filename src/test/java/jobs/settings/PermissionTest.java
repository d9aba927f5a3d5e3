package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.dialog.ThemeSelectDialog;
import app.library.MusicDao;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BMusicActivity;
import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * The main screen asks for the audio permission; when it is refused a dialog leads to the app's page in the
 * system settings, and once it is granted there the library is scanned. The notification prompt on vivo and oppo.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void refusedThenGrantedInSettings() throws Exception {
        Run.fresh();
        // a newly installed app has not been allowed to read the songs
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BMusicActivity.permissions);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Run.idle(500);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(12306, request.requestCode);
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(12306, request.requestedPermissions, refused);
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_positive).performClick();
        Intent settings = Run.started(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BMusicActivity.permissions);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 60 && MusicDao.getInstance().getMusics(-1).size() < 3; i++) {
            Run.idle(1000);
        }
        assertEquals(3, MusicDao.getInstance().getMusics(-1).size());
        assertFalse(dialog.isShowing());
    }

    /** On vivo and oppo phones with notifications off, the start-up prompts ask for them and open their settings page. */
    @Test
    public void vivoAsksForNotifications() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity main = Run.main().get();
        ThemeSelectDialog themes = (ThemeSelectDialog) main.getSupportFragmentManager().findFragmentByTag("DialogSkin");
        themes.getDialog().findViewById(R.id.dialog_button_cancel).performClick();
        Run.idle(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_allow).performClick();
        Run.idle(500);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Run.started(main).getAction());
    }
}
