/*
 * A row in the sleep-timer list that applies the tapped choice. Its adapter's owner must be a
 * SleepTimerPopup: the constructor themes the row through that popup, and a tap first records the
 * row in the popup's selectedIndex. It then starts a timer, or opens the custom dialog.
 */
package video.overlay;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.DataHelper;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.video.list.PlayerMoreAdapter;
import app.videodialog.SleepDialog;
import com.prisario.video.activity.VideoPlayActivity;

import sound.effect.equalizer.musicplayer.R;

public final class SleepTimerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PlayerMoreAdapter adapter;
    public final TextView timerText;

    public SleepTimerViewHolder(PlayerMoreAdapter playerMoreAdapter, View view) {
        super(view);
        this.adapter = playerMoreAdapter;
        this.timerText = (TextView) view.findViewById(R.id.sleep_timer_txt);
        view.setOnClickListener(this);
        // The popup is passed as the traversal's handler, so its apply method can theme tagged
        // views inside this row.
        DataHelper.getInstance().traverseWithHandler(view, (SleepTimerPopup) playerMoreAdapter.owner);
    }

    @Override
    public final void onClick(View view) {
        int adapterPosition = getAdapterPosition();
        PlayerMoreAdapter adapter = this.adapter;
        SleepTimerPopup sleepTimerPopup = (SleepTimerPopup) adapter.owner;
        // Rows 0 to 4 cancel any running sleep timer before applying the new one, then refresh the
        // whole list so the selection is redrawn.
        if (adapterPosition < 5) {
            sleepTimerPopup.selectedIndex = adapterPosition;
            PlayerManager.getInstance().cancelSleepTimer();
            VideoPlayActivity videoPlayActivity = sleepTimerPopup.activity;
            if (adapterPosition == 0) {
                // Row 0 starts the timer with 0 minutes; rows 1 to 3 use 10, 30 and 60.
                SleepTimer.getInstance().start(videoPlayActivity, 0);
            } else if (adapterPosition == 1) {
                SleepTimer.getInstance().start(videoPlayActivity, 10);
            } else if (adapterPosition == 2) {
                SleepTimer.getInstance().start(videoPlayActivity, 30);
            } else if (adapterPosition == 3) {
                SleepTimer.getInstance().start(videoPlayActivity, 60);
            } else if (adapterPosition == 4) {
                // The play-to-end row resumes playback if it is not playing and removes pending
                // timer messages with what 0. It then sets timer state 1 and a countdown of 15,
                // and sets the sleepTimerOn flag that createView checks to select row 4.
                if (!PlayerManager.getInstance().isPlaying()) {
                    PlaybackManager.getInstance().player.resumePlayback();
                }
                SleepTimer sleepTimer = SleepTimer.getInstance();
                sleepTimer.handler.removeMessages(0);
                sleepTimer.state = 1;
                PlaybackManager.getInstance().sleepTimerOn = true;
                sleepTimer.countdown = 15;
                AppUtils.showLongToast(videoPlayActivity, R.string.video_player_sleep_the_end_toast_text);
            }
            adapter.notifyDataSetChanged();
            return;
        }
        // Positions 5 and above only record the index. Row 5 opens the custom dialog and hides the
        // popup, without refreshing the list.
        sleepTimerPopup.selectedIndex = adapterPosition;
        if (adapterPosition == 5) {
            new SleepDialog().show(sleepTimerPopup.activity.getSupportFragmentManager(), null);
            sleepTimerPopup.hide();
        }
    }
}
