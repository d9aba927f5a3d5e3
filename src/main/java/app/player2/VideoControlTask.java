/*
 * Runs one control action on a VideoPlayer, usually from its executor. Kind 0 starts playback,
 * kind 1 pauses, and any other kind pauses and then releases the MediaPlayer. Failures in start or
 * pause are reported through onPlaybackError with code 5.
 */
package app.player2;

import app.util.Logger;

public final class VideoControlTask
    implements Runnable
{

    public VideoControlTask(VideoPlayer videoplayer, int i)
    {
        kind = i;
        mPlayer = videoplayer;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        default:
            try
            {
                // Pauses first by running a kind-1 task inline, so the play state is set to false
                // before release. An exception from release is swallowed.
                new VideoControlTask(mPlayer, 1).run();
                mPlayer.mediaPlayer.release();
            }
            catch(Exception exception)
            {
                boolean inCompany = Logger.inCompany;
            }
            return;

        case 1:
            try
            {
                // isPlaying returns false unless prepared is set, so an unprepared player is left
                // alone.
                if(mPlayer.isPlaying())
                {
                    mPlayer.mediaPlayer.pause();
                    mPlayer.updatePlaying(false);
                }
            }
            catch(Exception exception1)
            {
                boolean inCompany = Logger.inCompany;
                mPlayer.onPlaybackError(5);
            }
            return;

        case 0:
            try
            {
                // Starts only after prepare has finished. Otherwise the request is dropped without
                // any error.
                if(mPlayer.prepared)
                {
                    mPlayer.mediaPlayer.start();
                    mPlayer.updatePlaying(true);
                }
            }
            catch(Exception exception2)
            {
                boolean inCompany = Logger.inCompany;
                mPlayer.onPlaybackError(5);
            }
            return;
        }
    }

    public final VideoPlayer mPlayer;
    public final int kind;
}
