/*
 * Drives two artwork flows through views and activity results. The first opens ActivityEditTags
 * for a hand-built Music and taps the cover view, then picks the gallery row of the latest dialog.
 * It answers the pick request with a content URI and the crop request with an output file URI. It
 * then expects the tag editor to hold that file's path and to save. The second scans the test
 * media and opens the first album's page. It calls ArtworkDialog.applyArtwork with a path and
 * polls the page's set until it carries that path.
 */
package jobs.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.prisario.crop.UCropActivity;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ArtworkDialog;
import app.fragment.AlbumMusicFragment;
import app.library.MusicDao;

import jobs.Run;
import sound.effect.equalizer.musicplayer.R;
import tageditor.MusicTagEditor;

/** A song's artwork picked from the gallery goes through the square crop into the tag editor; an album's shows on its page. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkJobTest {

    @Test
    public void galleryPictureIsCroppedAndApplied() throws Exception {
        Run.media();
        Music music = new Music(7);
        music.title = "Low Hum";
        // The song reaches the editor only through the KEY_MUSIC extra, not from the library.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditTags.class).putExtra("KEY_MUSIC", music);
        ActivityEditTags activity = Robolectric.buildActivity(ActivityEditTags.class, intent).setup().get();
        Run.idle(1000);
        Run.view(activity, "music_edit_cover").performClick();
        Run.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView gallery = dialog.findViewById(R.id.album_from_gallery);
        assertEquals(activity.getString(R.string.artwork_from_gallery), gallery.getText().toString());
        gallery.performClick();
        Run.idle(500);

        // Run.started looks at the activity's started intents, then the application's; the same
        // intent is handed back as the request that the result answers.
        Intent pick = Run.started(activity);
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        Run.idle(500);
        Intent crop = Run.started(activity);
        // A picked picture must lead to a crop request rather than straight to the editor.
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());

        Intent cropped = new Intent().putExtra("com.prisario.crop.OutputUri", Uri.parse("file:///tmp/cover.jpg"));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        Run.idle(500);
        MusicTagEditor editor = (MusicTagEditor) activity.tagEditor;
        assertEquals("/tmp/cover.jpg", editor.edited.lyricPath);
        assertTrue(editor.save());
    }

    @Test
    public void albumPictureShowsOnItsPage() throws Exception {
        Run.scan();
        MusicSet album = MusicDao.getInstance().getMusicSets(-5, false).get(0);
        ActivityAlbumMusic activity = Robolectric.buildActivity(ActivityAlbumMusic.class,
                new Intent().putExtra("KEY_MUSIC_SET", album)).setup().get();
        Run.idle(1000);
        // as the crop's result does: the picture is saved on a worker thread, then the page reads its set again
        ArtworkDialog.applyArtwork(new MusicSetArtworkRequest(album), "/tmp/album.jpg");
        // The fragment is found by its simple class name, the tag this test relies on the activity
        // using.
        AlbumMusicFragment page = (AlbumMusicFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlbumMusicFragment.class.getSimpleName());
        // At most 30 rounds of Run.idle(500), 15 s of looper time, for the worker-thread save and
        // the page's reload to set albumNetPath.
        for (int i = 0; i < 30 && page.musicSet.albumNetPath == null; i++) {
            Run.idle(500);
        }
        assertEquals("/tmp/album.jpg", page.musicSet.albumNetPath);
    }
}
