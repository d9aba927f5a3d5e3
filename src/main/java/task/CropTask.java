/*
 * Crops through the AsyncTask pair. doInBackground rotates, shrinks and cuts the picture, stores
 * the cut's offset and size in the four int fields, and returns the caught Throwable, or null on
 * success. onPostExecute then runs on the main thread and reads those fields for the success
 * report, or passes the error on. An AsyncTask runs once, so the fields hold that single run's
 * result.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import app.glue.DelegatingCallback;

import com.prisario.crop.UCropActivity;

import image.cache.CropArea;
import image.cache.ImageRequest;

import java.io.FileOutputStream;

/**
 * Cuts the crop frame out of the shown picture off the main thread and writes it to the output
 * path; the crop screen (the callback's target) then returns the result or the error. The picture
 * is turned by the frame's angle first, and shrunk when the cut is larger than the maximum size.
 */
public final class CropTask extends AsyncTask<Void, Void, Throwable> {
    public final Context context;
    public final Bitmap viewBitmap;
    public final CropArea cropArea;
    public final ImageRequest request;
    public final DelegatingCallback callback;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;

    public CropTask(Context context, Bitmap viewBitmap, CropArea cropArea, ImageRequest request, DelegatingCallback callback) {
        this.context = context;
        this.viewBitmap = viewBitmap;
        this.cropArea = cropArea;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public Throwable doInBackground(Void... params) {
        try {
            Bitmap source = viewBitmap;
            if (cropArea.angle != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(cropArea.angle, source.getWidth() / 2f, source.getHeight() / 2f);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            }
            // Dividing the frame's view size by scale gives the cut's size in source pixels.
            float scale = cropArea.scale;
            float cutWidth = cropArea.cropRect.width() / scale;
            float cutHeight = cropArea.cropRect.height() / scale;
            if (request.maxWidth > 0 && request.maxHeight > 0 && (cutWidth > request.maxWidth || cutHeight > request.maxHeight)) {
                // For example, a frame 600 wide at scale 2 is a 300 cut; with maxWidth 200, resize
                // is 200/300, so the source shrinks to two thirds and scale becomes 3, and the cut
                // is 600/3 = 200.
                float resize = Math.min(request.maxWidth / cutWidth, request.maxHeight / cutHeight);
                source = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * resize), Math.round(source.getHeight() * resize), true);
                scale /= resize;
            }
            // Offsets are measured from the image's left and top edges, in source pixels, and
            // clamped at 0 so a frame past the edge starts at the source border.
            offsetX = Math.max(0, Math.round((cropArea.cropRect.left - cropArea.imageRect.left) / scale));
            offsetY = Math.max(0, Math.round((cropArea.cropRect.top - cropArea.imageRect.top) / scale));
            // Width and height are capped so the cut never runs past the source's right or bottom
            // edge, which createBitmap would reject.
            width = Math.min(source.getWidth() - offsetX, Math.round(cropArea.cropRect.width() / scale));
            height = Math.min(source.getHeight() - offsetY, Math.round(cropArea.cropRect.height() / scale));
            Bitmap cropped = Bitmap.createBitmap(source, offsetX, offsetY, width, height);
            try (FileOutputStream out = new FileOutputStream(request.outputPath)) {
                cropped.compress(request.compressFormat, request.compressQuality, out);
            }
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    @Override
    public void onPostExecute(Throwable error) {
        UCropActivity activity = (UCropActivity) callback.target;
        if (error == null) {
            // The aspect ratio passed on is the frame's width over its height, in view units.
            activity.setResultUri(request.outputUri, cropArea.cropRect.width() / cropArea.cropRect.height(), offsetX, offsetY, width, height);
        } else {
            activity.setResultError(error);
        }
    }
}
