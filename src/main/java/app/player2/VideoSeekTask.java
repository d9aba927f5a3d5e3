/*
 * Performs a seek on a VideoPlayer, chosen by kind. Kind 0 moves only the screen cursor through
 * VideoPlayer.seekTo. Kind 1 pauses if needed, seeks the MediaPlayer and marks the player as not
 * playing. Any other kind only seeks the MediaPlayer. MediaPlayer errors go to onPlaybackError
 * with code 5.
 */
package app.player2;

import app.util.Logger;

public final class VideoSeekTask
    implements Runnable
{

    public VideoSeekTask(VideoPlayer videoplayer, int position, int kind)
    {
        this.kind = kind;
        mPlayer = videoplayer;
        mPosition = position;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        default:
            try
            {
                // onCompletion uses this branch with kind 2. Nothing happens before prepare.
                if(mPlayer.prepared)
                    mPlayer.mediaPlayer.seekTo(mPosition);
            }
            catch(Exception exception)
            {
                boolean inCompany = Logger.inCompany;
                mPlayer.onPlaybackError(5);
            }
            return;

        case 1:
            try
            {
                if(mPlayer.prepared)
                {
                    // Pausing before the seek leaves the player stopped at mPosition, and
                    // updatePlaying(false) then shows the play button.
                    if(mPlayer.isPlaying())
                        mPlayer.mediaPlayer.pause();
                    mPlayer.mediaPlayer.seekTo(mPosition);
                    mPlayer.updatePlaying(false);
                }
            }
            catch(Exception exception1)
            {
                boolean inCompany = Logger.inCompany;
                mPlayer.onPlaybackError(5);
            }
            return;

        // Posted by VideoPlayer.seekTo from off the main thread, so this repeats the cursor update
        // on the main thread.
        case 0:
            mPlayer.seekTo(mPosition);
            return;
        }
    }

    public final int mPosition;
    public final VideoPlayer mPlayer;
    public final int kind;
}
