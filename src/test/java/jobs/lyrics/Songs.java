package jobs.lyrics;

import android.support.v4.media.session.o_2;

import app.dialog.LrcOffsetUpdater;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util2.StoragePaths;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import jobs.Run;

import lyrics.LyricLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the lyric job tests share: the test library scanned into the app's database, a song of it playing. */
final class Songs {
    private Songs() {
    }

    /**
     * What earlier tests in this JVM left in the app's statics is gone: their last tap (the clock starts again),
     * cached lyrics and lyric files.
     */
    static void fresh() throws IOException {
        AppUtils.lastActionTime = -10000;
        LyricLoader.getInstance().cache.evictAll();
        File[] files = new File(StoragePaths.lyricsPath).listFiles();
        for (File file : files == null ? new File[0] : files) {
            Files.delete(file.toPath());
        }
    }

    /** Scans the test media (small files, so the size rule is off) and gives the song with this title. */
    static Music song(String title) throws IOException {
        Run.media();
        ShadowEnvironment.setExternalStorageState("mounted");
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        new o_2().syncMediaLibrary(RuntimeEnvironment.getApplication(), true);
        // the database outlives a test in this JVM: no song keeps a lyric file or offset given earlier
        for (Music music : MusicDao.getInstance().getMusics(-16)) {
            MusicDao.getInstance().updateLrc(music.id, null);
            new LrcOffsetUpdater(music.id, 0).run();
        }
        for (Music music : MusicDao.getInstance().getMusics(-16)) {
            if (title.equals(music.title)) {
                return music;
            }
        }
        throw new AssertionError("no song " + title);
    }

    /** The song with this title plays. */
    static Music play(String title) throws IOException {
        Music music = song(title);
        ArrayList<Music> all = MusicDao.getInstance().getMusics(-16);
        PlayerManager.getInstance().playFromList(all, all.get(all.indexOf(music)), 0);
        Run.idle(500);
        return music;
    }

    /** Writes a lyric file into the app's lyric folder. */
    static Path lrc(String name, String text) throws IOException {
        Path dir = Files.createDirectories(Paths.get(StoragePaths.lyricsPath));
        return Files.writeString(dir.resolve(name), text);
    }
}
