/*
 * Shows subtitle text for the media item it is bound to and refreshes that text through a reusable
 * update task.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.tasks.PlaybackManager;

import app.storage.ObjectHolder;

import app.equalizer.BackgroundTask;

public class SubtitleView extends TextView {
    public ObjectHolder callback;
    public long currentTime;
    public MediaItem mediaItem;
    public boolean playing;
    public final BackgroundTask updateTask = new BackgroundTask(this, 19);

    public SubtitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void bind(MediaItem mediaItem, ObjectHolder callback) {
        // A bind is accepted only when both the new and the current item are non-null and share
        // album and path, so a view whose item is still null ignores every bind call.
        if (mediaItem == null || this.mediaItem == null || !AppUtils.objectEquals(this.mediaItem.album, mediaItem.album) || !AppUtils.objectEquals(this.mediaItem.path, mediaItem.path)) {
            return;
        }
        this.mediaItem = mediaItem;
        this.callback = callback;
        if (callback != null) {
            // With a callback, the text is brought up to the player's current position at once;
            // without one, it is cleared.
            setCurrentTime(PlaybackManager.getInstance().player.getPlaybackPosition());
        } else {
            setText("");
        }
    }

    public MediaItem getMediaItem() {
        return this.mediaItem;
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
        // Drops any posted run of the update task, then runs it immediately on this thread.
        removeCallbacks(this.updateTask);
        this.updateTask.run();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            return;
        }
        removeCallbacks(this.updateTask);
    }
}
