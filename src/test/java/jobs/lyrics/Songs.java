package jobs.lyrics;

import android.support.v4.media.session.o_2;

import app.library.MusicDao;
import app.player3.PlayerManager;
import app.util2.Preferences;
import app.util2.StoragePaths;

import com.prisario.music.entity.Music;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import jobs.Run;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** What the lyric job tests share: the test library scanned into the app's database, a song of it playing. */
final class Songs {
    private Songs() {
    }

    /** Scans the test media (small files, so the size rule is off) and gives the song with this title. */
    static Music song(String title) throws IOException {
        Run.media();
        Preferences.getInstance().putBoolean("pref_exclude_music_by_size", false);
        new o_2().syncMediaLibrary(RuntimeEnvironment.getApplication(), true);
        // a device has been up for longer than the app's guard against double taps (680 ms)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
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
