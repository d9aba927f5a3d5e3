/*
 * Renames and then deletes a subtitle file through the long-press menu of the subtitle file list,
 * checking the disk, the list's rows, the toast and the progress screens. The helpers find views
 * by id name, since the ids are looked up by name at run time. find searches a dialog's window or
 * a view, editText finds a dialog's input by walking the tree, row lays the list out and returns
 * its first row, and dialog returns the dialog of the fragment on top. Each lookup runs again
 * after every step, so each check sees the rows and dialogs present at that point.
 */
package jobs.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jobs.Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A long press on a file of the subtitle list opens its subtitle menu, which renames it, and another deletes it;
 * the progress screens close when the work ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleFileTest {
    static View find(Dialog dialog, String idName) {
        return find(dialog.getWindow().getDecorView(), idName);
    }

    static View find(View root, String idName) {
        // getIdentifier resolves the name in the view's own package.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The search goes depth-first in child order; a view that is neither an EditText nor a
        // ViewGroup ends its branch with null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View row(VideoActivityLyricList list) {
        RecyclerView rows = (RecyclerView) Run.view(list, "video_recyclerview");
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The layout makes the RecyclerView bind its rows; without it this holder is null.
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    static Dialog dialog(VideoActivityLyricList list) {
        List<Fragment> all = list.getSupportFragmentManager().getFragments();
        // The top fragment must be a DialogFragment.
        return ((DialogFragment) all.get(all.size() - 1)).getDialog();
    }

    @Test
    public void renameThenDelete() throws Exception {
        VideoPlayActivity player = WatchVideoTest.open();
        // The host's part: the device has its shared storage volume (the delete task asks whether it manages it).
        ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().getPath());
        File srt = new File(app.settings2.StoragePaths.subtitleDir, "clip.srt");
        srt.getParentFile().mkdirs();
        Files.writeString(srt.toPath(), "1\n00:00:00,000 --> 00:10:00,000\nHello\n\n");
        // The list is opened for the player's current item, so its one row is clip.srt.
        Intent intent = new Intent().putExtra("KEY_MUSIC", player.currentItem);
        VideoActivityLyricList list = Robolectric.buildActivity(VideoActivityLyricList.class, intent).setup().get();
        Run.idle(1000);

        row(list).performLongClick();
        Run.idle(500);
        assertEquals(list.getString(sound.effect.equalizer.musicplayer.R.string.video_edit_subtitle),
                ((TextView) find(dialog(list), "dialog_title")).getText().toString());
        find(dialog(list), "lyric_rename").performClick();
        Run.idle(500);
        Dialog rename = ShadowDialog.getLatestDialog();
        // Only the base name is typed; the check below expects the .srt extension to be kept.
        editText(rename.getWindow().getDecorView()).setText("clip-en");
        find(rename, "common_dialog_positive").performClick();
        // Four idles of 500 ms give the task and the list's reload two seconds.
        for (int i = 0; i < 4; i++) {
            Run.idle(500);
        }
        File renamed = new File(srt.getParent(), "clip-en.srt");
        assertFalse(srt.exists());
        assertTrue(renamed.exists());
        assertEquals("clip-en.srt", ((TextView) find(row(list), "music_item_title")).getText().toString());

        row(list).performLongClick();
        Run.idle(500);
        find(dialog(list), "lyric_delete").performClick();
        Run.idle(500);
        find(ShadowDialog.getLatestDialog(), "common_dialog_positive").performClick();
        for (int i = 0; i < 4; i++) {
            Run.idle(500);
        }
        assertFalse(renamed.exists());
        // The progress screens that the work started, shown as the host hands them over, have closed with it.
        Intent progress;
        // Run.started yields each started intent, and the loop ends on null. Only the
        // DialogProgress intents are built, and each of those must already be finishing.
        while ((progress = Run.started(list)) != null) {
            if (new android.content.ComponentName(list, DialogProgress.class).equals(progress.getComponent())) {
                assertTrue(Robolectric.buildActivity(DialogProgress.class, progress).setup().get().isFinishing());
            }
        }
        // The toast shows the delete success string.
        assertEquals(list.getString(sound.effect.equalizer.musicplayer.R.string.video_equize_edit_delete_success), ShadowToast.getTextOfLatestToast());
        // the list reloads without the file
        assertEquals(0, list.adapter.getItemCount());
    }
}
