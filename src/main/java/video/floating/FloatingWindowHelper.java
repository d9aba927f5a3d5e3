/*
 * Holds the layout and state of the floating video window and of a full-screen, touch-through tips
 * overlay shown while the window is dragged, and sizes the window from the current video's aspect
 * ratio. computeSize picks a base size by ratio bucket, then clamps width and height to screen
 * limits. resize grows the dominant side by a pixel amount, keeps the window on screen and pushes
 * the layout to the window manager. Both methods store scale, the window width over the base size,
 * and updateScale passes it, clamped, to the view's button sizing. FloatingTouchListener and
 * FloatingVideoView read and write its public fields directly.
 */
package video.floating;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.tasks.PlaybackManager;
import app.concurrent.ResourceHelper;

import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.player.floating.VideoFloatingHelper$ConfigChangeReceiver;

import sound.effect.equalizer.musicplayer.R;

public final class FloatingWindowHelper {
    public final Application app;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams;
    public final WindowManager overlayWindowManager;
    public final WindowManager.LayoutParams tipsParams;
    public FloatingVideoView floatView;
    public FrameLayout tipsView;
    public TextView backgroundView;
    public VideoFloatingHelper$ConfigChangeReceiver configReceiver;
    /**
     * True while tipsView is added to overlayWindowManager; FloatingTouchListener sets it after
     * adding the view and clears it on release.
     */
    public boolean attached;
    // Set while the window is taken off the screen.
    public boolean hidden;
    /**
     * Start at the left edge and 60dp down, then updated to the clamped position after each drag.
     */
    public int initialX;
    public int initialY;
    public boolean landscape;
    /**
     * True when the last drag left the window's bottom at or past the near-bottom line; it is read
     * on release to close playback.
     */
    public boolean nearBottom;
    public int videoWidth;
    public int videoHeight;
    /**
     * Base dimension for the current ratio bucket; scale is videoWidth divided by it.
     */
    public int size;
    /**
     * The shortest screen side, so sizes work out alike in either orientation; minWidth is half of
     * it.
     */
    public final int screenWidth;
    public final int minWidth;
    /**
     * Holds AppUtils.getStatusBarHeight and is subtracted from the height limit in the clamps.
     */
    public final int navBarHeight;
    /**
     * Video width over height from the last computeSize; resize keeps it fixed while changing the
     * size.
     */
    public float ratio = 1;
    public float scale = 1;

    {
        nearBottom = false;
    }

    public FloatingWindowHelper() {
        app = ActivityTracker.getInstance().getApplication();
        windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        windowParams.windowAnimations = R.style.VideoFloatWindowAnim;
        screenWidth = AppUtils.getMinScreenSide(app);
        minWidth = Math.round(0.5F * (float) screenWidth);
        int default_video_size = Math.round((float) screenWidth * 0.75F);
        size = default_video_size;
        videoWidth = default_video_size;
        videoHeight = default_video_size;
        initialX = AppUtils.dpToPx(app, 0.0F);
        initialY = AppUtils.dpToPx(app, 60.0F);
        navBarHeight = AppUtils.getStatusBarHeight(app);
        landscape = AppUtils.isLandscapeConfig(app.getResources().getConfiguration());

        windowParams.x = initialX;
        windowParams.y = initialY;
        // When the player reports no size, computeSize reads fields of PlaybackManager's current
        // item, so that item must exist. floatView is still null here, so updateScale resizes no
        // buttons.
        float[] size  = computeSize();

        windowParams.width = Math.round(size[0]);
        windowParams.height = Math.round(size[1]);

        overlayWindowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        tipsParams = new WindowManager.LayoutParams();
        tipsParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        tipsParams.format = PixelFormat.RGBA_8888;
        // The tips window is not touchable, so it never takes touches away from the floating
        // window under the finger.
        tipsParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From API 26 on, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            tipsParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            tipsParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    public float[] computeSize() {
        MediaItem item = PlaybackManager.getInstance().getCurrentItem();
        int vw = PlaybackManager.getInstance().getVideoWidth();
        int vh = PlaybackManager.getInstance().getVideoHeight();

        if(vw == 0 || vh == 0) {
            vw = item.playCount;
            vh = item.orderIndex;
        }

        float[] size = new float[2];
        int screenWidth = this.screenWidth;
        // With no size known, this returns a 9:16 window 0.8 of the screen side wide and leaves
        // videoWidth and videoHeight alone; for a 1080 px side that is 864 x 1536.
        if (vh == 0 || vw == 0) {
            this.size = Math.round(screenWidth * 0.8f);
            size[0] = this.size;
            size[1] = size[0] / 0.5625F;
            return size;
        }

        float ratio = (float) vw / (float) vh;
        // Aspect ratio bucket: 0 tall ... 4 wide
        int style = ratio < 0.5625F ? 0 : (ratio < 0.8F ? 1 : (ratio <= 1.25F ? 2 : (ratio <= 1.7777778F ? 3 : 4)));

        // Tall buckets set only videoHeight and wide ones only videoWidth, both from the base size
        // times scale, so a previous zoom carries over; the other side is derived below. A 2:1
        // video with a 1080 px side and scale 1 lands in bucket 4: size 864, videoWidth 864.
        switch(style) {
            case 0:
                this.size = Math.round(screenWidth * 0.8f * ratio);
                this.videoHeight = Math.round(screenWidth * 0.8F * scale);
                break;

            case 1:
                this.size = Math.round(screenWidth * 0.75f * ratio);
                this.videoHeight = Math.round(screenWidth * 0.75F * scale);
                break;

            case 2:
                if (ratio > 1) {
                    this.size = Math.round(screenWidth * 0.6F);
                    this.videoWidth = Math.round(this.size * scale);
                } else {
                    this.size = Math.round(screenWidth * 0.6F * ratio);
                    this.videoHeight = Math.round(screenWidth * 0.6F * scale);
                }
                break;

            case 3:
                this.size = Math.round(screenWidth * 0.75F);
                this.videoWidth = Math.round(this.size * scale);
                break;

            case 4:
                this.size = Math.round(screenWidth * 0.8F);
                this.videoWidth = Math.round(this.size * scale);
                break;
        }

        int navBarHeight = this.navBarHeight;
        int minWidth = this.minWidth;
        // The side that was set is clamped, the other is derived from ratio and capped, and then
        // the first is derived again so the pair keeps the ratio. Continuing the 2:1 example in
        // portrait, width 864 stays within [540, 1080], height becomes 432 and width 864.
        if(landscape) {
            if(ratio > 1F) {
                videoWidth = ResourceHelper.clampInt(videoWidth, minWidth, screenWidth);
                videoHeight = Math.min(Math.round(videoWidth / ratio), screenWidth - navBarHeight);
                videoWidth = Math.round(videoHeight * ratio);
            }
            else {
                videoHeight = ResourceHelper.clampInt(videoHeight, minWidth, screenWidth - navBarHeight);
                videoWidth = Math.min(Math.round(videoHeight * ratio), screenWidth);
                videoHeight = Math.round(videoWidth / ratio);
            }
        }
        else {
            if(ratio > 1f) {
                videoWidth = ResourceHelper.clampInt(videoWidth, minWidth, screenWidth);
                videoHeight = Math.min(Math.round(videoWidth / ratio), AppUtils.getMaxScreenSide(app, false));
                videoWidth = Math.round(videoHeight * ratio);
            }
            else {
                videoHeight = ResourceHelper.clampInt(videoHeight, minWidth, screenWidth - navBarHeight);
                videoWidth = Math.min(Math.round(videoHeight * ratio), screenWidth);
                videoHeight = Math.round(videoWidth / ratio);
            }
        }
        this.ratio = ratio;
        // For the 2:1 example scale becomes 864 / 864 = 1.
        if(this.size != 0) {
            scale = (float) videoWidth / this.size;
            updateScale();
        }
        boolean d = Logger.inCompany;
        size[0] = videoWidth;
        size[1] = videoHeight;
        return size;
    }

    /**
     * resize is a pixel change to the dominant side, negative to shrink. Example in portrait: 864
     * x 432 at ratio 2 with resize(40) becomes 904 x 452, and scale becomes 904 / 864, about
     * 1.046.
     */
    public void resize(int resize) {
        int screenH = AppUtils.getScreenHeight(app);
        int screenW = AppUtils.getScreenWidth(app);
        int screenWidth = this.screenWidth;
        int navBarHeight = this.navBarHeight;
        int minWidth = this.minWidth;
        if(landscape) {
            if(videoWidth >= videoHeight) {
                videoWidth = ResourceHelper.clampInt(videoWidth + resize, minWidth, AppUtils.getMaxScreenSide(app, false));
                videoHeight = Math.min(Math.round(videoWidth / ratio), screenWidth - navBarHeight);
                videoWidth = Math.round(videoHeight * ratio);
            }
            else {
                videoHeight = ResourceHelper.clampInt(videoHeight + resize, minWidth, screenWidth - navBarHeight);
                videoWidth = Math.min(Math.round(videoHeight * ratio), screenWidth);
                videoHeight = Math.round(videoWidth / ratio);
            }
        }
        else {
            if(videoWidth >= videoHeight) {
                videoWidth = ResourceHelper.clampInt(videoWidth + resize, minWidth, screenWidth);
                videoHeight = Math.min(Math.round(videoWidth / ratio), screenWidth);
                videoWidth = Math.round(videoHeight * ratio);
            }
            else {
                videoHeight = ResourceHelper.clampInt(videoHeight + resize, minWidth, AppUtils.getMaxScreenSide(app, false));
                videoWidth = Math.min(Math.round(videoHeight * ratio), screenWidth);
                videoHeight = Math.round(videoWidth / ratio);
            }
        }
        windowParams.width = videoWidth;
        windowParams.height = videoHeight;
        // A window that now overruns the right or bottom edge is shifted back, and snapped to 0
        // when that leaves it within about 10 px of the left or top edge.
        if (windowParams.x + windowParams.width > screenW) {
            windowParams.x = screenW - windowParams.width;
            if (windowParams.x < 10) {
                windowParams.x = 0;
            }
        }

        if (windowParams.y + windowParams.height > screenH) {
            windowParams.y = screenH - windowParams.height;
            if (windowParams.y <= 10) {
                windowParams.y = 0;
            }
        }

        // floatView must already be added to windowManager, or updateViewLayout throws.
        windowManager.updateViewLayout(floatView, windowParams);
        if(size != 0) {
            scale = videoWidth / (size * 1.0F);
        }
        updateScale();
    }

    public void updateScale() {
        float scale = this.scale;
        // Wide windows never shrink their buttons below the default size, while tall ones can go
        // down to 0.65. The clamped value is not written back, so the scale field itself can leave
        // this range.
        if(videoWidth >= videoHeight) {
            scale = ResourceHelper.clampFloat(scale, 1F, 1.33F);
        }
        else {
            scale = ResourceHelper.clampFloat(scale, 0.65F, 1.33F);
        }
        FloatingVideoView view = floatView;
        // Button scaling is skipped while floatView is unset, as it is during construction.
        if (view != null) {
            view.scaleIconSize(view.previousIcon, scale);
            view.scaleIconSize(view.nextIcon, scale);
            view.scaleIconSize(view.playView, scale);
            view.scaleControl(view.previousButton, scale);
            view.scaleControl(view.backButton, scale);
            view.scaleControl(view.forwardButton, scale);
            view.scaleControl(view.nextButton, scale);
            view.scaleControl(view.closeButton, scale);
        }
    }
}
