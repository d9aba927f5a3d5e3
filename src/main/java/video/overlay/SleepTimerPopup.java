/*
 * A sleep-timer overlay for the video player that lists six choices in a RecyclerView and tracks
 * which one is selected. createView inflates the layout, wires the back and background taps, and
 * derives the starting selection from the playback manager and the sleep timer. The adapter's view
 * holders later change selectedIndex when a row is tapped. Tapping back only hides the popup,
 * while tapping the background also leaves full screen and toggles the overlay controls.
 */
package video.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.settings2.VideoDisplay;
import app.util.AppUtils;
import app.video.list.PlayerMoreAdapter;
import com.prisario.video.activity.VideoPlayActivity;
import com.prisario.video.mode.video.view.VideoOverlayView;

import sound.effect.equalizer.musicplayer.R;

public final class SleepTimerPopup extends BaseOverlay implements View.OnClickListener {
    /**
     * Row labels in display order; selectedIndex is a position in this array, from 0 to 5.
     */
    public static final int[] sleepOptions = {R.string.video_sleep_off, R.string.minutes_10, R.string.minutes_30, R.string.minutes_60, R.string.player_play_sleep_the_end, R.string.player_play_sleep_custom};
    public RecyclerView recyclerView;
    public int selectedIndex;

    @Override
    public final boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // Only views tagged themeSelectItem are themed. An image gets a tint, and text gets a
        // colour, from a checked-state list built from the theme colour. Returning true marks the
        // tag as handled.
        if ("themeSelectItem".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createCheckedColorStates(-1, baseThemeStyle.getColorValue()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(AppUtils.createCheckedColorStates(-1, baseThemeStyle.getColorValue()));
            }
            return true;
        }
        return false;
    }

    @Override
    public final View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.video_sleep_timer_overview_layout, null);
        inflate.findViewById(R.id.sleep_back).setOnClickListener(this);
        inflate.findViewById(R.id.sleep_root).setOnClickListener(this);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.sleep_recycler);
        // The list is vertical and not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        this.recyclerView.setAdapter(new PlayerMoreAdapter(this, 1));
        // An active play-to-end timer wins and selects row 4. Otherwise the timer's minutes count
        // only in states 0 and 1: 10, 30 and 60 select rows 1 to 3, any other positive value
        // selects the custom row 5, and zero selects off. Example: a 45-minute timer in state 1
        // selects row 5.
        if (PlaybackManager.getInstance().sleepTimerOn) {
            this.selectedIndex = 4;
        } else {
            SleepTimer sleepTimer = SleepTimer.getInstance();
            int state = sleepTimer.state;
            int minutes = (state == 0 || state == 1) ? sleepTimer.minutes : 0;
            if (minutes != 10) {
                if (minutes == 30) {
                    this.selectedIndex = 2;
                } else if (minutes == 60) {
                    this.selectedIndex = 3;
                } else {
                    this.selectedIndex = minutes <= 0 ? 0 : 5;
                }
            } else {
                this.selectedIndex = 1;
            }
        }
        return inflate;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Back only hides. A root tap also leaves full screen and toggles the controls if an
        // overlay view exists. Any other id does nothing.
        if (id != R.id.sleep_back) {
            if (id == R.id.sleep_root) {
                hide();
                VideoDisplay.setFullScreen(this.activity, false);
                VideoOverlayView videoOverlayView = this.activity.gestureController.overlayView;
                if (videoOverlayView != null) {
                    videoOverlayView.toggleControlsVisibility();
                    return;
                }
                return;
            }
            return;
        }
        hide();
    }

    public SleepTimerPopup(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }
}
