package jobs.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import android.support.v4.media.session.ModeHelper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.CommonDialog;
import app.library.MusicDao;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import jobs.Run;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import sound.effect.equalizer.musicplayer.R;
import standin.MediaProvider;

/** The duplicate finder groups two copies of one song; the user selects the copy and deletes its file. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsTheCopyAndDeletesIt() throws Exception {
        Run.fresh();
        // a library of one song and its copy, in a folder of the test's own
        File song = new File(folder.getRoot(), "tone.flac");
        File copy = new File(folder.getRoot(), "tone copy.flac");
        Files.copy(new File("src/test/resources/media/music/tone.flac").toPath(), song.toPath());
        Files.copy(song.toPath(), copy.toPath());
        library(folder.getRoot());

        ActivityDuplicatedFinder activity = Robolectric.buildActivity(ActivityDuplicatedFinder.class).setup().get();
        Run.idle(3000);
        assertEquals(1, activity.resultAdapter.groups.size());
        Toolbar toolbar = (Toolbar) Run.view(activity, "toolbar");
        assertEquals(activity.getString(R.string.duplicated_finder), String.valueOf(toolbar.getTitle()));
        assertTrue(toolbar.getNavigationIcon() != null);
        // the selection count and All read light on the dark screen
        assertTrue(Color.luminance(((TextView) Run.view(activity, "duplicated_finder_select_text")).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((TextView) Run.view(activity, "duplicated_finder_select_all")).getCurrentTextColor()) > 0.5f);
        Run.onScreen(((RecyclerView) Run.view(activity, "recyclerview")).getChildAt(0));
        // no loading bar takes the list's room under Delete
        assertEquals(android.view.View.GONE, Run.view(activity, "loading_progress_bar").getVisibility());
        Run.view(activity, "duplicated_finder_select_all").performClick();
        Run.view(activity, "duplicated_finder_delete").performClick();
        Run.idle(500);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog) {
                // "delete permanently" ticked
                f.getView().findViewById(R.id.dialog_commen_extra_layout).performClick();
                f.getView().findViewById(R.id.dialog_button_ok).performClick();
            }
        }
        Run.idle(3000);
        // the deletion shows its progress
        assertEquals(DialogProgress.class.getName(), Run.started(activity).getComponent().getClassName());
        assertTrue(song.exists() != copy.exists());
        assertEquals(1, MusicDao.getInstance().getMusics(-1).size());
        // the deleted copy's group leaves the list
        for (int i = 0; i < 30 && activity.resultAdapter.getItemCount() > 0; i++) {
            Run.idle(100);
        }
        assertEquals(0, activity.resultAdapter.getItemCount());
    }

    /**
     * The library scanned from the files in dir (the test's own copies, which the app may delete), with all-files
     * access granted as the user would.
     */
    public static void library(File dir) {
        System.setProperty("media", dir.getPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // the app may read the songs, as after the person allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        new ModeHelper().syncMediaLibrary(RuntimeEnvironment.getApplication(), true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }
}
