/*
 * A floating video player view: a TextureView whose surface is handed to PlaybackManager, with
 * playback buttons, a seek bar, a title and subtitles on top. While it is attached to a window it
 * is registered with EventDispatcher, and its @Subscribe methods keep the buttons, loading bar,
 * seek bar and subtitles in step with playback. On attach it replays the current item and play
 * state through those same handlers. Clicks go straight to PlaybackManager, and
 * FloatingWindowHelper calls scaleControl and scaleIconSize to size the buttons to the window.
 * hideControllerTask is posted 3 s after each touch ends.
 */
package video.floating;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ui.HideControllerTask;
import app.event.factory.MediaItemRef;
import app.event.factory.PlaylistEntry;
import app.media.tasks.PlaybackManager;
import app.playback.PlaybackState2;
import app.playback.PlayerEngine;
import app.concurrent.ResourceHelper;
import app.settings2.VideoSettings;
import app.state.BooleanHolder;
import app.state.IntHolder;
import app.state.LayoutHolder;
import app.state.MediaItemSelection;
import app.state.QueueChangedEvent;
import app.subtitle.holder.MediaSubtitleTarget;
import app.subtitle.holder.SubtitleChangedEvent;
import app.subtitle.holder.SubtitleSelection;

import app.event.Subscribe;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;
import com.prisario.music.view.SeekBar;

import app.event.EventDispatcher;

import subtitle2.SubtitleTask;

import sound.effect.equalizer.musicplayer.R;

import androidx.constraintlayout.widget.StatusValue;

public final class FloatingVideoView extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * The item last shown; onMediaItemChanged compares a new item's path with it to decide whether
     * to show the loading bar.
     */
    public MediaItem currentItem;
    /**
     * True from attach until the next onMediaPrepared; while it is true, item changes leave the
     * loading bar and texture visibility alone.
     */
    public boolean preparing;
    public HideControllerTask hideControllerTask;
    // Whether the controls are shown; the hide task turns them off.
    public boolean controllerVisible;

    public TextureView textureView;
    public ProgressBar loadingBar;
    public SeekBar seekBar;
    public SubtitleView subtitleView;
    public View controllerView;
    public ContextThemeWrapper themedContext;

    public FrameLayout bottomLayout;
    public AppCompatImageView backButton;
    public AppCompatImageView previousButton;
    public ImageView playButton;
    public AppCompatImageView nextButton;
    public AppCompatImageView forwardButton;

    public ImageView playView;
    public AppCompatImageView fullButton;
    public AppCompatImageView moveButton;
    public TextView titleText;

    public FloatingVideoView(Context context) {
        super(context);
    }

    /**
     * Size is the dimen times scale; the back and forward buttons also scale their 32dp side
     * margin. Requires FrameLayout params and a non-null themedContext.
     */
    public void scaleControl(View v, float scale) {
        Context context = themedContext;
        float size = context.getResources().getDimension(R.dimen.float_manager_window_image_size2);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)v.getLayoutParams();
        params.width = params.height = (int)(size * scale);

        if(v.getId() == R.id.float_10_back) {
            params.leftMargin = (int)(AppUtils.dpToPx(context, 32.0F) * scale);
        }
        else if(v.getId() == R.id.float_10_forward) {
            params.rightMargin = (int)(AppUtils.dpToPx(context, 32.0F) * scale);
        }
        v.setLayoutParams(params);
    }
    public AppCompatImageView closeButton;

    public AppCompatImageView previousIcon;
    public AppCompatImageView nextIcon;

    /**
     * Works like scaleControl but uses the smaller dimen and sets no margins; v must have
     * LinearLayout params, or the cast throws ClassCastException.
     */
    public void scaleIconSize(View v, float scale) {
        float size = themedContext.getResources().getDimension(R.dimen.float_manager_window_image_size1);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
        lp.width = lp.height = (int)(size * scale);
        v.setLayoutParams(lp);
    }

    /**
     * When true, attaching the view starts the current item if the player is not already playing.
     */
    public boolean showByUser;

    public void setShowByUser(boolean by_user) {
        showByUser = by_user;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down cancels the pending hide so the controls stay up while touched, and an up
        // restarts the 3 s countdown. getAction() is compared unmasked, so secondary-pointer
        // events do neither.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(hideControllerTask);
        }
        else if(ev.getAction() == MotionEvent.ACTION_UP) {
            removeCallbacks(hideControllerTask);
            postDelayed(hideControllerTask, 3000L);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(showByUser && !PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().playCurrent();
        }
        // preparing is raised before the replayed item change, so that call skips the path
        // comparison with currentItem, which it replaces anyway.
        preparing = true;
        MediaItem item = PlaybackManager.getInstance().getCurrentItem();
        // Replays the current item and play state through the event handlers, so the view matches
        // playback before any live event arrives.
        this.onMediaItemChanged(new PlaylistEntry(item));
        BooleanHolder playState = new BooleanHolder();
        playState.flag = PlaybackManager.getInstance().player.isPlaying();
        this.onMediaPlayStateChanged(playState);
        // The color defaults to -1 when unset, which as an ARGB int is opaque white.
        int color = VideoSettings.getInstance().prefs.getInt("subtitle_color", -1);
        subtitleView.setTextColor(color);
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
        // Registration comes last, once the view state is synced; detaching unregisters, so a
        // removed view gets no more events.
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.float_previous) {
            // A queue of one item or none shows a toast instead of moving.
            if(PlaybackManager.getInstance().currentQueue.items.size() <= 1) {
                AppUtils.showLongToast(getContext(), R.string.video_player_previous_no_more_tips);
                return;
            }
            PlaybackManager.getInstance().playPrevious();
        }
        else if(id == R.id.float_next) {
            if(PlaybackManager.getInstance().currentQueue.items.size() <= 1) {
                AppUtils.showLongToast(getContext(), R.string.video_player_next_no_more_tips);
            }
            else {
                PlaybackManager.getInstance().playNext();
            }
        }
        else if(id == R.id.float_play) {
            PlaybackManager.getInstance().togglePlayPause();
        }
        else if(id == R.id.float_full) {
            // The opener is created by class name through ResourceHelper, and when that yields
            // null the click does nothing. Before opening, the player gets
            // StatusValue.onSurface(null).
            VideoPlayOpener opener = (VideoPlayOpener) ResourceHelper.newInstanceOf("com.prisario.mediaplayer.reflect.VideoPlayOpener");
            if(opener != null) {
                PlaybackManager.getInstance().applyEffectConfig(StatusValue.onSurface(null));
                opener.openVideoPlayActivity(getContext(), true, true);
            }
        }
        else if(id == R.id.float_close) {
            // This is the same close sequence as dropping the window at the bottom edge.
            PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
            PlaybackManager.getInstance().clearQueueAndStop();
        }
        else if(id == R.id.float_10_back) {
            // Steps back 10000 position units. At 25000 the target is 15000; at 7000 it clamps to
            // 0, so a toast shows and the seek goes to 1 instead of 0.
            int target = PlaybackManager.getInstance().player.getPlaybackPosition() - 10000;
            target = Math.max(0, target);
            if(target <= 0) {
                AppUtils.showLongToast(themedContext, R.string.video_play_rewind_start);
                PlaybackManager.getInstance().seekPlayer(1, false);
            }
            else {
                PlaybackManager.getInstance().seekPlayer(target, false);
            }
        }
        else if(id == R.id.float_10_forward) {
            // albumId serves as the item's length here, as it does for the seek bar max. At 55000
            // of 60000 the target clamps to 60000, so a toast shows and it seeks to 59999 with the
            // flag true; at 30000 it seeks to 40000.
            int position = PlaybackManager.getInstance().player.getPlaybackPosition();
            int duration = PlaybackManager.getInstance().getCurrentItem().albumId;
            int target = position + 10000;
            target = Math.min(duration, target);
            if(target >= PlaybackManager.getInstance().getCurrentItem().albumId) {
                AppUtils.showLongToast(themedContext, R.string.video_play_fast_end);
                PlaybackManager.getInstance().seekPlayer(PlaybackManager.getInstance().getCurrentItem().albumId - 1, true);
            }
            else {
                PlaybackManager.getInstance().seekPlayer(target, false);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The view takes the new surface only when getEffectConfig().d is 2; otherwise the float
        // window is hidden.
        if(PlaybackManager.getInstance().getEffectConfig().d == 2) {
            PlaybackManager.getInstance().applyEffectConfig(new StatusValue(2, 2, new Surface(surfaceTexture)));
            MediaItem item = PlaybackManager.getInstance().getCurrentItem();
            // pendingCommand is read under the playbackState lock; a value of 1 becomes selected =
            // true, which makes onMediaPrepared show the loading bar.
            PlaybackState2 stateCtx = ((PlayerEngine)PlaybackManager.getInstance().player.playerWrapper).playbackState;
            boolean pending;
            synchronized (stateCtx) {
                pending = stateCtx.pendingCommand == 1;
            }
            this.onMediaPrepared(new MediaItemSelection(item, pending));
        }
        else {
            PlaybackManager.getInstance().hideFloatWindow();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The surface is cleared from the config before the texture goes away; returning true lets
        // TextureView release the SurfaceTexture itself.
        if(PlaybackManager.getInstance().getEffectConfig().d == 2) {
            PlaybackManager.getInstance().applyEffectConfig(new StatusValue(2, 2, null));
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * The same listener goes on the move handle and on the whole view; it tells them apart by view
     * id, resizing from the handle and moving from anywhere else.
     */
    public void setGestureDetector(FloatingTouchListener helper) {
        View moveView = findViewById(R.id.float_move);
        moveView.setOnTouchListener(helper);
        this.setOnTouchListener(helper);
    }

    @Subscribe
    public void onMediaDisplayChanged(LayoutHolder state) {
        // Any display state whose view.d is not 2 removes the floating window.
        if(state.view.d != 2) {
            PlaybackManager.getInstance().hideFloatWindow();
        }
    }

    @Subscribe
    public void onMediaPlayStateChanged(BooleanHolder state) {
        playButton.setSelected(state.flag);
        subtitleView.setPlaying(state.flag);
        FloatingWindowHelper floatWindow = PlaybackManager.getInstance().floatWindow;
        // updateViewLayout needs the view to be in the window manager, hence the parent check. The
        // two flag sets differ only by FLAG_KEEP_SCREEN_ON.
        if (floatWindow!= null && floatWindow.floatView != null && floatWindow.floatView.getParent() != null) {
            // Keep the screen on only while playing
            if (state.flag) {
                floatWindow.windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                floatWindow.windowParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            floatWindow.windowManager.updateViewLayout(floatWindow.floatView, floatWindow.windowParams);
        }
    }

    @Subscribe
    public void onMediaPrepared(MediaItemSelection info) {
        preparing = false;
        // A selected result shows the loading bar and refreshes the layout; otherwise the loading
        // bar hides and the video shows.
        if(info.selected) {
            PlaybackManager.getInstance().updateFloatWindowLayout();
            loadingBar.setVisibility(View.VISIBLE);
        }
        else {
            loadingBar.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
        }

        MediaItem item = info.item;
        if(item == null) {
            return;
        }

        int vw = PlaybackManager.getInstance().getVideoWidth();
        int vh = PlaybackManager.getInstance().getVideoHeight();

        // Falls back to item.playCount and item.orderIndex as width and height, the same fallback
        // computeSize uses; if no size is known at all, the layout is not refreshed a second time.
        if(vw == 0 || vh == 0) {
            vw = item.playCount;
            vh = item.orderIndex;
        }

        if(vw == 0 || vh == 0) {
            return;
        }

        PlaybackManager.getInstance().updateFloatWindowLayout();
    }

    @Subscribe
    public void onMediaItemChanged(PlaylistEntry change) {
        // An item with status -1 stops and clears playback, but the rest of the method still runs
        // for it.
        if(change.item.status == -1) {
            PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
            PlaybackManager.getInstance().clearQueueAndStop();
        }
        // The same path as before keeps the video visible; a different path hides the texture and
        // shows loading until onMediaPrepared reveals it.
        if(!preparing) {
            if(change.item.path.equals(currentItem.path)) {
                loadingBar.setVisibility(View.GONE);
                textureView.setVisibility(View.VISIBLE);
            }
            else {
                loadingBar.setVisibility(View.VISIBLE);
                textureView.setVisibility(View.GONE);
            }
        }
        currentItem = change.item;
        this.titleText.setText(app.media.helper.AppUtils.getDisplayName(currentItem));
        // The seek bar's max comes from albumId, on the same scale as the progress values
        // onMusicProgressChanged feeds it.
        seekBar.setMax(currentItem.albumId);
        app.media.helper.AppUtils.loadSubtitle(change.item, subtitleView);
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder progressEvent) {
        // One value drives both subtitle timing and the seek bar, so both use the player's
        // position units.
        long progress = progressEvent.value;
        subtitleView.setCurrentTime(progress);
        seekBar.setProgress(progressEvent.value);
    }

    @Subscribe
    public void onMediaPlayComplete(QueueChangedEvent state) {
        PlaybackManager.getInstance().applyEffectConfig(StatusValue.nowhere());
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleSelection result) {
        String localPath = result.path;
        MediaItem item = result.request.mediaItem;
        // The downloaded path is stored in item.album and passed with item.status to updateFlag;
        // then that item's occurrences are removed through PlaybackManager with a KindCallback(2).
        item.album = localPath;
        app.media.helper.AppUtils.updateFlag(item.status, localPath);
        PlaybackManager.getInstance().removeItemOccurrences(item, new com.google.android.material.carousel.KindCallback(2));
    }

    @Subscribe
    public void onSubtitleLoadResult(MediaSubtitleTarget result) {
        // Results for any item other than the one shown are dropped, as are results with no
        // target.
        if(AppUtils.objectEquals(currentItem, result.media)) {
            if(result.target != null) {
                subtitleView.bind(result.media, result.target);
            }
        }
    }

    @Subscribe
    public void onSubtitleSelectMediaChanged(MediaItemRef change) {
        if(AppUtils.objectEquals(currentItem, change.item)) {
            // Subtitle loading for the shown item runs on the IO executor, off the UI thread.
            ResourceHelper.getIoExecutor().execute(new SubtitleTask(change.item));
        }
    }

    @Subscribe
    public void onSubtitleSettingChanged(SubtitleChangedEvent state) {
        int color = VideoSettings.getInstance().prefs.getInt("subtitle_color", -1);
        subtitleView.setTextColor(color);
        // The size is in sp and defaults to 18 when unset; unlike the attach path, this handler
        // applies the size as well as the color.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VideoSettings.getInstance().prefs.getInt("subtitle_size", 18));
        subtitleView.setVisibility(VideoSettings.getInstance().isSubtitleEnabled() ? View.VISIBLE : View.GONE);
    }
}
