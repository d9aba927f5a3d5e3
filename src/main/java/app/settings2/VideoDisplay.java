/*
 * Sizes, zooms, mirrors and sets full-screen flags for the video TextureView, keeping its state in
 * static fields shared across calls. computeVideoSize turns the player's video dimensions and a
 * display mode into a target width and height. applyScale uses that size for scales up to 1 by
 * resizing the view's layout, and for larger scales zooms through the shared matrix instead. Zoom
 * above 1 is relative: each call scales by the ratio of the new scale to the stored currentScale.
 */
package app.settings2;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.TextureView;
import android.view.View;

import app.media.tasks.PlaybackManager;

import app.util.AppUtils;

import app.video.util.VideoUtil;

import com.prisario.video.activity.VideoPlayActivity;

public abstract class VideoDisplay {

    /**
     * Accumulates zoom across calls; reset whenever a scale of 1 or less is applied.
     */
    public static final Matrix transformMatrix;
    public static final int modeNone;

    /**
     * Scale last applied by applyScale, used as the divisor for the next relative zoom step.
     */
    public static float currentScale;
    /**
     * View that the current matrix and scale belong to.
     */
    public static TextureView textureView;

    public static float pivotY;
    public static float pivotX;

    /**
     * Layout height the view got when scale was exactly 1.
     */
    public static float fitHeight;

    static {

        transformMatrix = new Matrix();

        currentScale = 1.0F;
        modeNone = -1;
    }

    /* 计算窗口大小 */
    public static float[] computeVideoSize(final VideoPlayActivity activity, final int videoMode) {

        final int videoWidth = PlaybackManager.getInstance().getVideoWidth();
        final int videoHeight = PlaybackManager.getInstance().getVideoHeight();
        // Before the player reports dimensions a zero size is returned, and applyScale then falls
        // back to the screen size.
        if (videoHeight == 0 || videoWidth == 0) {
            return new float[] { 0.0F, 0.0F };
        }

        // Aspect ratio; 1920x1080 gives about 1.778.
        final float k = (float)videoWidth / (float)videoHeight;

        switch (videoMode) {
            // Mode 1 stretches to the full screen, ignoring the aspect ratio.
            case 1:
                return new float[] { VideoUtil.getScreenSize(activity)[0], VideoUtil.getScreenSize(activity)[1] };

            case 2:
                final float w = VideoUtil.getScreenSize(activity)[0];
                final float h = VideoUtil.getScreenSize(activity)[1];
                // Mode 2 keeps the native size when it fits on screen, e.g. 640x360 on a 1080x1920
                // screen; otherwise it falls through to the default fit by the video's own ratio.
                if (w >= videoWidth && h >= videoHeight) {
                    return new float[] { videoWidth, videoHeight };
                }

            default:
                return VideoUtil.calcFittedSize(activity, k);

            // Modes 3 to 5 fit fixed ratios 2:1, 16:9 and 4:3 rather than the video's.
            case 3:
                return VideoUtil.calcFittedSize(activity, 2.0F);

            case 4:
                return VideoUtil.calcFittedSize(activity, 1.7777778F);

            case 5:
                return VideoUtil.calcFittedSize(activity, 1.3333334F);

            // Height follows the video ratio, e.g. width 1080 with k about 1.778 gives about 607.
            case 6:
            // 铺满宽度
                return new float[] { VideoUtil.getScreenSize(activity)[0],
                        VideoUtil.getScreenSize(activity)[0] / k };

            case 7:
            // 铺满高度
                return new float[] { k * VideoUtil.getScreenSize(activity)[1], (float)VideoUtil
                        .getScreenSize(activity)[1] };
        }
    }

    /* 设置横竖翻转 */
    public static void setRotation(final TextureView textureView, final boolean rotate) {
        // A 180 degree turn about the Y axis mirrors left and right; when paused, the player is
        // re-seeked to its current position without starting playback.
        textureView.setRotationY(rotate ? 180.0F : 0.0F);
        if (!PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().seekPlayer(PlaybackManager.getInstance().player.getPlaybackPosition(), false);
        }
    }

    /* 全屏标志 设置 */
    public static void setFullScreen(final Activity activity, final boolean full) {
        // 0x4 is View.SYSTEM_UI_FLAG_FULLSCREEN; each flag is ORed in to set it or masked with its
        // complement to clear it, leaving other flags intact.
        if (full) {
            final View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(0x00000004 | decorView.getSystemUiVisibility());
        }
        else {
            final View decorView2 = activity.getWindow().getDecorView();
            decorView2.setSystemUiVisibility(0xFFFFFFFB & decorView2.getSystemUiVisibility());
        }

        // 0x2 is View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (full) {
            final View decorView3 = activity.getWindow().getDecorView();
            decorView3.setSystemUiVisibility(0x00000002 | decorView3.getSystemUiVisibility());
        }
        else {
            final View decorView4 = activity.getWindow().getDecorView();
            decorView4.setSystemUiVisibility(0xFFFFFFFD & decorView4.getSystemUiVisibility());
        }

        // 0x1000 is View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (full) {
            final View decorView5 = activity.getWindow().getDecorView();
            decorView5.setSystemUiVisibility(0x00001000 | decorView5.getSystemUiVisibility());
        }
        else {
            final View decorView6 = activity.getWindow().getDecorView();
            decorView6.setSystemUiVisibility(0xFFFFEFFF & decorView6.getSystemUiVisibility());
        }
    }

    /* 处理视频窗口缩放，画面横竖翻转 */
    public static void applyScale(final VideoPlayActivity activity, final TextureView textureView, final int videoMode, final float scale, final boolean rotate) {
        if (textureView != null) {
            // A different view starts from scale 1, so the relative zoom below is not computed
            // against another view's scale.
            if (VideoDisplay.textureView != textureView) {
                VideoDisplay.currentScale = 1.0F;
            }

            final Matrix transformMatrix = VideoDisplay.transformMatrix;
            // At or below 1, zoom is done by resetting the matrix and resizing the layout; e.g.
            // scale 0.5 on a 1080x607 target gives 540x303.
            if ((double) scale <= 1.0d) {
                transformMatrix.reset();
                VideoDisplay.currentScale = scale;
                final float af[] = computeVideoSize(activity, videoMode);
                final android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams) textureView
                        .getLayoutParams();
                // A zero computed size falls back to the full screen dimension.
                layoutparams.width = af[0] != 0.0F ? (int) (af[0] * scale)
                        : VideoUtil.getScreenSize(activity)[0];
                int h2 = af[1] != 0.0F ? (int) (af[1] * scale)
                        : VideoUtil.getScreenSize(activity)[1];
                layoutparams.height = h2;
                if ((double) scale == 1.0d) {
                    VideoDisplay.fitHeight = h2;
                }
                // modeNone is -1, so the reset matrix is applied for every real mode.
                if (VideoDisplay.modeNone != videoMode) {
                    textureView.setTransform((Matrix) transformMatrix);
                }

                textureView.setLayoutParams((android.view.ViewGroup.LayoutParams) layoutparams);
                if (rotate) {
                    setRotation(textureView, true);
                }
            }
            else {

                final android.widget.FrameLayout.LayoutParams layoutparams1 = (android.widget.FrameLayout.LayoutParams) textureView
                        .getLayoutParams();
                float pivotY = VideoDisplay.pivotY;
                float pivotX = VideoDisplay.pivotX;

                // In portrait the stored pivotY, measured from the screen top, is shifted into
                // view coordinates as if the view were vertically centred, and clamped to
                // mid-height if it lands below the view; in landscape the pivot is the view's
                // horizontal centre.
                if (AppUtils.getScreenWidth(activity) < AppUtils.getScreenHeight(activity)) {
                    pivotY = (VideoDisplay.pivotY - (AppUtils.getScreenHeight(activity) / 2)) + (layoutparams1.height / 2);
                    if (pivotY > layoutparams1.height)
                        pivotY = layoutparams1.height / 2;
                }
                else {
                    pivotX = layoutparams1.width / 2;
                }

                // postScale compounds on the existing matrix, so the factor is relative: going
                // from 1.0 to 2.0 scales by 2, then from 2.0 to 3.0 by 1.5, giving 3 overall.
                transformMatrix.postScale(scale / VideoDisplay.currentScale,
                        scale / VideoDisplay.currentScale, pivotX, pivotY);
                textureView.setTransform((Matrix) transformMatrix);
                // When paused, an invalidate is posted so the new transform gets drawn.
                if (!PlaybackManager.getInstance().player.isPlaying()) {
                    textureView.postInvalidate();
                }
            }

            // Both branches record the view and scale for the next call's relative step.
            VideoDisplay.textureView = textureView;
            VideoDisplay.currentScale = scale;
        }
    }
}
