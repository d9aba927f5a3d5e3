package jobs.playback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BMusicActivity;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util2.Preferences;
import music.scan.MediaScanManager;
import jobs.Run;

/**
 * What the playback job tests share: the main screen over a library that the app's first-start scan filled from the
 * test media (storage mounted and its permission granted; the test files are smaller than the default size filter, which the user turns off),
 * and the music service that the app started, created as Android would.
 */
final class Library {
    private Library() {
    }

    static MainActivity main() throws Exception {
        // The app's singletons outlive a test's Application: each test starts from an empty queue and library.
        PlayerManager.instance = null;
        MusicDao.instance = null;
        MediaScanManager.instance = null;
        app.util.AppUtils.lastActionTime = 0;
        Preferences.instance = null;
        Run.media();
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BMusicActivity.permissions);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What the app does once the storage permission is granted: the first start's scan.
        activity.onFirstStart();
        Run.idle(7000);
        // The scan runs on the app's worker thread: a busy machine may take longer.
        for (int i = 0; i < 60 && MusicDao.getInstance().getMusics(-1).size() < 3; i++) {
            Run.idle(1000);
        }
        return activity;
    }

    /** The services that the app started so far, created and handed their intents. */
    static Service service() {
        Service service = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(com.prisario.music.service.MusicPlayService.class, intent).create().get();
            }
            service.onStartCommand(intent, 0, 0);
        }
        return service;
    }
}
