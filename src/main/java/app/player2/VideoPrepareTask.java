/*
 * Prepares a VideoPlayer's MediaPlayer for a MediaItem, or with kind 0 reruns the prepared step on
 * the main thread. The default branch sets the data source, prepares synchronously, copies
 * duration, width and height into the item, sets prepared and calls VideoPlayer.handlePrepared.
 */
package app.player2;

import app.compat.ListIndexUtil;
import app.util.Logger;

import com.prisario.mediaplayer.entity.MediaItem;

public final class VideoPrepareTask
    implements Runnable
{

    public VideoPrepareTask(VideoPlayer videoplayer, MediaItem mediaitem, int i)
    {
        kind = i;
        mPlayer = videoplayer;
        mMediaItem = mediaitem;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        default:
        {
            try
            {
                // A non-zero result is passed straight to onPlaybackError as the error code, so a
                // result of 2 shows the play-failed dialog.
                int result = ListIndexUtil.setDataSource(mPlayer.mediaPlayer, mMediaItem);
                if(result == 0)
                {
                    mPlayer.mediaPlayer.prepare();
                    // The item's albumId, playCount and orderIndex hold the duration in ms, the
                    // width and the height. handlePrepared and seekTo read albumId as the
                    // duration.
                    mMediaItem.albumId = mPlayer.mediaPlayer.getDuration();
                    mMediaItem.playCount = mPlayer.mediaPlayer.getVideoWidth();
                    mMediaItem.orderIndex = mPlayer.mediaPlayer.getVideoHeight();
                    // Set before handlePrepared runs, so start and seek tasks that run after this
                    // point take effect.
                    mPlayer.prepared = true;
                    VideoPlayer.handlePrepared(mPlayer, mMediaItem);
                } else
                {
                    mPlayer.onPlaybackError(result);
                }
            } catch(Exception exception)
            {
                boolean inCompany = Logger.inCompany;
                mPlayer.onPlaybackError(5);
            }
            return;
        }

        // Posted by handlePrepared from off the main thread, so this repeats that call on the main
        // thread.
        case 0:
            VideoPlayer.handlePrepared(mPlayer, mMediaItem);
            break;
        }
    }

    public final MediaItem mMediaItem;
    public final VideoPlayer mPlayer;
    public final int kind;
}
