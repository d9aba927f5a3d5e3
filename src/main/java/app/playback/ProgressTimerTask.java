/*
 * A timer tick that either returns playback to repeatStart or posts the current position to the
 * handler as message 3.
 */
package app.playback;

import app.media.tasks.PlaybackManager;
import app.state.IntHolder;

import java.util.TimerTask;

public final class ProgressTimerTask extends TimerTask {
    public final PlaybackHandler handler;

    public ProgressTimerTask(PlaybackHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (PlaybackManager.getInstance().repeatEnabled && (handler.controller.getPlaybackPosition() > PlaybackManager.getInstance().repeatEnd || handler.controller.getPlaybackPosition() < PlaybackManager.getInstance().repeatStart)) {
            //如果开启了repeat 并且当前进度 超出了 结束的进度 或者小于了开始的进度的时候
            handler.controller.setStateAsync(PlaybackManager.getInstance().repeatStart, false);
            return;
        }
        int playbackPosition = handler.controller.getPlaybackPosition();
        // The position is wrapped in an IntHolder so it can travel as the message object.
        handler.obtainMessage(3, new IntHolder(playbackPosition)).sendToTarget();
    }
}
