/*
 * Sets the sleep timer from a seek bar whose progress counts minutes. onViewCreated starts the bar
 * at SleepTimer's stored minutes. OK cancels any timer through PlaybackManager and stores the new
 * value as minutes and totalMinutes. It then stops the timer for zero, or arms an end time and
 * sends message 0 to the timer's handler. Both buttons dismiss the dialog.
 */
package app.videodialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.media.tasks.PlaybackManager;
import app.media.tasks.SleepTimer;
import app.util.AppUtils;

import com.prisario.video.view.SleepSeekBar;
import com.prisario.video.view.VideoSeekBar;

import sound.effect.equalizer.musicplayer.R;

public class SleepDialog extends ThemedDialogFragment implements View.OnClickListener {

    public SleepSeekBar seekBar;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object key, View view) {
        // The tag is consumed with true whether or not the view is styled, so the parent never
        // handles "dialogSeekBar".
        if ("dialogSeekBar".equals(key)) {
            if (view instanceof VideoSeekBar) {
                SleepSeekBar sleepSeekBar = (SleepSeekBar) view;
                sleepSeekBar.setThumbOverlayColor(ColorStateList.valueOf(themeStyle.getColorValue()));
                // The track color depends on the light theme and the progress uses the theme
                // color.
                sleepSeekBar.setProgressDrawable(AppUtils.createProgressDrawable(themeStyle.isLightTheme() ? 218103808 : 452984831, themeStyle.getColorValue(), 4));
                sleepSeekBar.setTextColor(themeStyle.getSecondaryTextColor());
            }
            return true;
        }
        return super.apply(themeStyle, key, view);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_ok) {
            PlaybackManager.getInstance().cancelSleepTimer();
            SleepTimer instance = SleepTimer.getInstance();
            Context context = this.activity;
            int progress = seekBar.getProgress();
            // Both fields take the new value, so reopening the dialog starts the bar there through
            // onViewCreated.
            instance.minutes = progress;
            instance.totalMinutes = progress;
            // Zero or less turns the timer off: a toast, a second cancel and a stop, with no end
            // time set.
            if (progress <= 0) {
                AppUtils.showLongToast(context, R.string.sleep_close);
                PlaybackManager.getInstance().cancelSleepTimer();
                instance.stop();
            } else {
                AppUtils.showToastMessage(context, context.getString(R.string.sleep_mode_tips, String.valueOf(progress)));
                // Progress is in minutes
                instance.endTime = SystemClock.elapsedRealtime() + 60000 * progress;
                // With progress 30 the end lies 1,800,000 ms after now on the elapsedRealtime
                // clock, which keeps counting while the device sleeps; message 0 then goes to the
                // timer's handler.
                instance.handler.sendEmptyMessage(0);
            }
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.layout_custom_sleep_select, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setShowProgressText(true);
        // Starts from the stored minutes, so the bar shows the last value chosen.
        seekBar.setProgress(SleepTimer.getInstance().minutes);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
