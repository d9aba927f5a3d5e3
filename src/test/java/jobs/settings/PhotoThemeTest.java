/*
 * Writes a 36 by 64 red PNG, opens the image editor on it, checks its bars, text colour and
 * blurred preview, then crops it and saves it as a theme. The theme screen then long-presses that
 * theme and deletes it. Activity results are passed by hand: the crop intent the editor starts is
 * built into a UCropActivity, whose result code and intent go back through receiveResult. Slow
 * work is waited on by loops that idle until a condition holds or a try limit runs out.
 */
package jobs.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThemePageHolder;
import app.event.progress.DataHelper;
import app.theme.ColoredBitmapDrawable;
import app.theme.CustomTheme;
import app.theme.ThemeManager;

import com.prisario.crop.UCropActivity;
import com.prisario.music.activity.ActivityImageEdit;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.view.SeekBar;
import jobs.Run;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sound.effect.equalizer.musicplayer.R;

/**
 * A picked photo, cropped, becomes a custom theme (saved and applied, first in the theme screen's "All" group), and
 * a long press on it there deletes it, back to the default theme.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoThemeTest {

    @Test
    public void photoThemeSavedThenDeleted() throws Exception {
        Run.fresh();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The image only has to be a real, non-empty picture that the editor and the cropper
            // can load; PNG ignores the quality value of 100.
            Bitmap bitmap = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityImageEdit edit = Robolectric.buildActivity(ActivityImageEdit.class,
                new Intent().putExtra("pic_path", photo.getPath())).setup().get();
        Run.idle(1000);
        Run.onScreen(Run.view(edit, "image_edit_alpha"));
        Run.onScreen(Run.view(edit, "edit_preview_layout"));
        Run.onScreen(Run.view(edit, "crop_image_save"));
        // the bars draw a thumb, the buttons read in the theme's text colour, and a new blur shows in the preview
        SeekBar blur = (SeekBar) Run.view(edit, "image_edit_blur");
        assertTrue(blur.mThumbDrawable != null && blur.mProgressDrawable != null);
        assertEquals(edit.editParams.getSizeA(), ((TextView) Run.view(edit, "crop_image_save")).getCurrentTextColor());
        // The bitmap from before the change is kept so that the loop below can tell, by reference,
        // when a new blurred image has replaced it.
        Bitmap before = edit.editParams.blurredImage;
        blur.setProgress(30, true);
        // Polls at most 20 times at 500 ms, so up to 10 s, for the blur to be recomputed.
        for (int i = 0; i < 20 && edit.editParams.blurredImage == before; i++) {
            Run.idle(500);
        }
        assertEquals(edit.editParams.blurredImage,
                ((ColoredBitmapDrawable) Run.view(edit, "edit_preview_layout").getBackground()).bitmap);
        Run.view(edit, "crop_image_crop").performClick();
        Intent crop = Run.started(edit);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        Run.idle(1000);
        cropper.doneButton.performClick();
        // Up to 30 rounds of 1 s each are allowed for the cropper to reach its finishing state
        // after Done.
        for (int i = 0; i < 30 && !cropper.isFinishing(); i++) {
            Run.idle(1000);
        }
        // The cropper's result code and intent are handed to the editor under the same intent it
        // started, since the two activities were built separately here.
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Run.idle(1000);
        String cropped = edit.editParams.url;
        // The message is the cropped path; the check fails if it equals the original photo's path
        // or names an empty or absent file, because length() is 0 for a missing file.
        assertTrue(cropped, !cropped.equals(photo.getPath()) && new File(cropped).length() > 0);
        Run.view(edit, "crop_image_save").performClick();
        ThemeManager themes = (ThemeManager) DataHelper.getInstance().delegate;
        // Saving does not apply the theme at once, so this waits until the current provider equals
        // the editor's parameters.
        for (int i = 0; i < 30 && !edit.editParams.equals(DataHelper.getInstance().getOrCreateProvider()); i++) {
            Run.idle(1000);
        }
        assertEquals(cropped, ((CustomTheme) themes.loadCustomThemes().get(0)).url);
        assertEquals(edit.editParams, DataHelper.getInstance().getOrCreateProvider());

        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        for (int i = 0; i < 30 && activity.pagerAdapter.pageHolders.isEmpty(); i++) {
            Run.idle(1000);
        }
        RecyclerView all = ((ThemePageHolder) activity.pagerAdapter.pageHolders.getFirst()).themeRecyclerView;
        // the add cell comes first, then the custom theme
        assertTrue(all.getChildAt(1).findViewById(R.id.theme_image).performLongClick());
        Run.idle(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.skin_delete).performClick();
        Run.idle(1000);
        assertTrue(themes.loadCustomThemes().isEmpty());
        assertFalse(edit.editParams.equals(DataHelper.getInstance().getOrCreateProvider()));
    }
}
