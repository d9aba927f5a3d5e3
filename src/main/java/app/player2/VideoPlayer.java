/*
 * Drives a MediaPlayer for the video cut screen. startAsync, pauseAsync and onCompletion queue
 * VideoControlTask or VideoSeekTask on mExecutor. Methods that touch the screen check the thread
 * and, when off the main thread, repost themselves as PlaylistTask, UiAction, VideoPrepareTask or
 * VideoSeekTask. The state these paths share is the prepared flag, seekPosition, duration and the
 * activity, which may be null, in which case screen updates are skipped.
 */
package app.player2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.audio.ServiceMessageHandler;

import app.concurrent.ResourceHelper;

import music.player.PlayerExecutor;

import app.lyric.ActivityAction;


import app.media.tasks.PlaybackManager;

import app.player3.PlayerManager;
import app.player3.SecondaryPlayerManager;

import app.tasks.TaskRunnable;

import app.util.Logger;

import app.util.MultiHolder;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoCutActivity;

/**
 * Plays video for VideoCutActivity. Player calls run on mExecutor, and UI work is reposted to the
 * main thread through MultiHolder.post.
 */
public final class VideoPlayer
    implements android.media.MediaPlayer.OnCompletionListener
{

    /**
     * Registers itself as the completion listener and as SecondaryPlayerManager's player, so a
     * newer VideoPlayer replaces an older one there.
     */
    public VideoPlayer()
    {
        // The handler is bound to the main looper. updatePlaying clears message 0 and sends it
        // again while playing.
        handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 5);
        mExecutor = new PlayerExecutor();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        SecondaryPlayerManager.getInstance().player = this;
    }

    /**
     * VideoPrepareTask calls this after prepare, with the duration in mediaitem.albumId. Off the
     * main thread it reposts itself as a kind-0 VideoPrepareTask.
     */
    public static void handlePrepared(VideoPlayer videoplayer, MediaItem mediaitem)
    {
        if(!PlaybackManager.getInstance().isMainThread())
        {
            MultiHolder.getInstance().post(new VideoPrepareTask(videoplayer, mediaitem, 0));
        } else
        {
            VideoCutActivity videocutactivity = videoplayer.activity;
            if(videocutactivity != null)
            {
                videocutactivity.mediaProcessor.reset();
                videocutactivity.updateRange(0.0F, 1.0F, false);
                videocutactivity.playButton.setEnabled(true);
                videocutactivity.saveButton.setEnabled(true);
                videocutactivity.rangeView.setEnabled(true);
                videocutactivity.containerView.setEnabled(true);
                // The minimum range is 1000 ms as a fraction of the duration. For example, a 20000
                // ms video gives 1000 / 20000 = 0.05.
                videocutactivity.rangeView.setMinRange(1000F / (float)mediaitem.albumId);
                videocutactivity.surfaceView.post(new ActivityAction(12, videocutactivity, mediaitem));
                videocutactivity.mediaProcessor.refresh();
            }
            // The duration is stored even when no activity is attached.
            videoplayer.duration = mediaitem.albumId;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        pauseAsync();
        int i = seekPosition;
        pauseAsync();
        TaskRunnable taskrunnable = new TaskRunnable(3, new VideoSeekTask(this, i, 2));
        mExecutor.execute(taskrunnable);
    }

    /**
     * Releases the player, marks the player as stopped and passes the code on. Only code 2
     * shows a dialog.
     */
    public final void onPlaybackError(int i)
    {
        if(mediaPlayer != null)
            mediaPlayer.release();
        updatePlaying(false);
        reportError(i);
    }

    /**
     * Queues a kind-1 VideoControlTask on mExecutor. The method returns before the pause happens.
     */
    public final void pauseAsync()
    {
        TaskRunnable taskrunnable = new TaskRunnable(2, new VideoControlTask(this, 1));
        mExecutor.execute(taskrunnable);
    }

    /**
     * Returns false until prepared is set. If the MediaPlayer throws, for example after release,
     * it reports error 5 and returns false.
     */
    public final boolean isPlaying()
    {
        try
        {
            if(prepared)
                return mediaPlayer.isPlaying();
        }
        catch(Exception exception)
        {
            boolean inCompany = Logger.inCompany;
            onPlaybackError(5);
        }
        return false;
    }

    /**
     * Moves only the range view's cursor, to position divided by duration. VideoSeekTask seeks the
     * MediaPlayer itself.
     */
    public final void seekTo(int i)
    {
        if(!PlaybackManager.getInstance().isMainThread())
        {
            MultiHolder.getInstance().post(new VideoSeekTask(this, i, 0));
            return;
        }
        VideoCutActivity videocutactivity = activity;
        if(videocutactivity != null)
        {
            // For example, position 5000 in a 20000 ms item gives a cursor of 0.25.
            float f = (float)i / videocutactivity.mediaItem.albumId;
            videocutactivity.rangeView.setCursor(f, false);
        }
    }

    public final void reportError(int i)
    {
        // This checks the thread through ResourceHelper, while the other methods use
        // PlaybackManager. Off the main thread the call reposts as UiAction kind 0.
        if(!ResourceHelper.isMainThread())
        {
            MultiHolder.getInstance().post(new UiAction(i, 0, this));
            return;
        }
        VideoCutActivity videocutactivity = activity;
        if(videocutactivity != null && i == 2)
            app.media.helper.AppUtils.showPlayFailedDialog(videocutactivity);
    }

    /** A newly prepared video's cut range starts at its beginning. */
    public final void reset()
    {
        seekPosition = 0;
    }

    /** Shows the play button as the player's state is now. */
    public final void refresh()
    {
        updatePlaying(isPlaying());
    }

    /**
     * Queues a kind-0 VideoControlTask, which starts playback only once prepared is set.
     */
    public final void startAsync()
    {
        TaskRunnable taskrunnable = new TaskRunnable(2, new VideoControlTask(this, 0));
        mExecutor.execute(taskrunnable);
    }

    /**
     * On the main thread, message 0 is always cleared and resent only while playing. The play
     * button is hidden (8, GONE) while playing and shown (0, VISIBLE) otherwise. Starting playback
     * also calls PlayerManager.stop().
     */
    public final void updatePlaying(boolean flag)
    {
        if(!PlaybackManager.getInstance().isMainThread())
        {
            MultiHolder.getInstance().post(new PlaylistTask(0, this, flag));
            return;
        }
        Handler handler1 = handler;
        handler1.removeMessages(0);
        if(flag)
            handler1.sendEmptyMessage(0);
        VideoCutActivity videocutactivity = activity;
        if(videocutactivity != null)
        {
            View view = videocutactivity.playButton;
            int i;
            if(flag)
                i = 8;
            else
                i = 0;
            view.setVisibility(i);
        }
        if(flag)
            PlayerManager.getInstance().stop();
    }

    /**
     * Null when no screen is attached, and each screen path checks it before use.
     */
    public VideoCutActivity activity;
    public int duration;
    public final ServiceMessageHandler handler;
    public MediaPlayer mediaPlayer;
    public final PlayerExecutor mExecutor;
    /**
     * VideoPrepareTask sets this after prepare succeeds. Start, pause, seek and isPlaying act only
     * while it is true.
     */
    public boolean prepared;
    /**
     * The position onCompletion seeks back to. reset sets it to 0.
     */
    public int seekPosition;

}
