/*
 * Writes a 400×200 PNG and loads it into a GestureCropImageView with a square target ratio. It
 * lays the view out at 600×800 and checks that cropRect is square within half a pixel. It then
 * shifts the image matrix 500 px left and 300 px down and calls setImageToWrapCropBounds(false).
 * Afterwards the image corners must enclose cropRect on every side, within 0.5 px.
 */
package com.prisario.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The crop frame takes the asked aspect ratio and the picture, moved away, wraps it again. */
@RunWith(RobolectricTestRunner.class)
public class GestureCropImageViewTest {
    /**
     * Holds both the source picture and the output file handed to the view, and removes them after
     * the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageWrapsTheSquareFrameAfterBeingMoved() throws Exception {
        File picture = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GestureCropImageView view = new GestureCropImageView(RuntimeEnvironment.getApplication());
        view.targetAspectRatio = 1f;
        view.setImageUri(Uri.fromFile(picture), Uri.fromFile(new File(folder.getRoot(), "out.jpg")), 1000);
        // cropRect is checked only after this call, which gives the view its 600×800 bounds.
        view.layout(0, 0, 600, 800);

        assertEquals(view.cropRect.width(), view.cropRect.height(), 0.5f);
        view.imageMatrix.postTranslate(-500, 300);
        // The corners are read right after this returns, so the image must already be back around
        // the frame by then.
        view.setImageToWrapCropBounds(false);

        // Entries 0,1 and 4,5 are read as the x,y of the image's top-left and bottom-right
        // corners.
        RectF image = new RectF(view.imageCorners[0], view.imageCorners[1], view.imageCorners[4], view.imageCorners[5]);
        assertTrue(image.left <= view.cropRect.left + 0.5f && image.top <= view.cropRect.top + 0.5f);
        assertTrue(image.right >= view.cropRect.right - 0.5f && image.bottom >= view.cropRect.bottom - 0.5f);
    }
}
