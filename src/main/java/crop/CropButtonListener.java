/*
 * Handles the crop screen's buttons, chosen by the action code given at construction. Action 0
 * just goes back. Any other action locks the screen, shows the loader, and reads the crop view's
 * current rect, bounds, scale and angle into a crop area. It also gathers output size, format,
 * quality, paths, URIs and EXIF data into an image request. It then hands both, with the view's
 * bitmap, to a crop task on a background pool, and a delegating callback wrapping the activity
 * receives the result.
 */
package crop;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.View;

import com.prisario.crop.UCropActivity;
import com.prisario.crop.view.GestureCropImageView;

import app.glue.DelegatingCallback;

import image.cache.CacheKey;
import image.cache.CropArea;
import image.cache.ImageRequest;

import task.CropTask;

import app.video.util.VideoUtil;

public final class CropButtonListener implements View.OnClickListener{
    /**
     * Zero selects the back action; every other value, whatever it is, starts a crop.
     */
    public final int action;
    public final UCropActivity activity;

    public CropButtonListener(UCropActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UCropActivity activity = this.activity;
        switch (this.action) {
            case 0:
                Bitmap.CompressFormat compressFormat = UCropActivity.DEFAULT_COMPRESS_FORMAT;
                // No crop state is read on this path; leaving goes through the activity's normal
                // back handling.
                activity.onBackPressed();
                return;
            default:
                // The loader flag and menu refresh are set before the task starts, so the screen
                // already shows the busy state while the crop runs off the main thread.
                activity.blockingView.setClickable(true);
                activity.showLoader = true;
                activity.refreshMenu();
                GestureCropImageView gestureCropImageView = activity.gestureCropImageView;
                Bitmap.CompressFormat compressFormat2 = activity.compressFormat;
                int compressQuality = activity.compressQuality;


                DelegatingCallback cropCallback = new DelegatingCallback(activity);
                // Runnables the view posted earlier are dropped before its state is read, so none
                // of them runs on the view after this snapshot of rect, scale and angle is taken.
                gestureCropImageView.removeCallbacks(gestureCropImageView.wrapCropBoundsRunnable);
                gestureCropImageView.removeCallbacks(gestureCropImageView.zoomImageRunnable);
                gestureCropImageView.setImageToWrapCropBounds(false);
                RectF cropRect = gestureCropImageView.cropRect;
                // The image rect is derived from the view's corner points rather than read
                // directly, so it covers the image as currently transformed.
                RectF imageRect = VideoUtil.computeBounds(gestureCropImageView.imageCorners);
                float currentScale = gestureCropImageView.getCurrentScale();
                float currentAngle = gestureCropImageView.getCurrentAngle();

                CropArea cropArea = new CropArea();
                cropArea.cropRect = cropRect;
                cropArea.imageRect = imageRect;
                cropArea.scale = currentScale;
                cropArea.angle = currentAngle;

                // The view's maximum result size caps the output dimensions in the request.
                int resultWidth = gestureCropImageView.maxResultWidth;
                int resultHeight = gestureCropImageView.maxResultHeight;
                String imageInputPath = gestureCropImageView.getImageInputPath();

                String imageOutputPath = gestureCropImageView.getImageOutputPath();
                CacheKey exifInfo = gestureCropImageView.getExifInfo();


                ImageRequest imageRequest = new ImageRequest();

                imageRequest.maxWidth = resultWidth;
                imageRequest.maxHeight = resultHeight;
                imageRequest.compressFormat = compressFormat2;
                imageRequest.compressQuality = compressQuality;
                imageRequest.inputPath = imageInputPath;
                imageRequest.outputPath = imageOutputPath;

                imageRequest.exifInfo = exifInfo;
                imageRequest.inputUri = gestureCropImageView.getImageInputUri();

                imageRequest.outputUri = gestureCropImageView.getImageOutputUri();

                // The task gets the activity only through the delegating callback, which receives
                // the outcome.
                CropTask cropTask = new CropTask(gestureCropImageView.getContext(), gestureCropImageView.getViewBitmap(), cropArea, imageRequest, cropCallback);
                // The shared thread pool lets this crop run in parallel with other async tasks
                // instead of waiting behind them on the default serial executor.
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                return;
        }
    }
}
