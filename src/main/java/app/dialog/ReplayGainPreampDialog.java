/*
 * A dialog with two seek bars for replay-gain preamp, one for tracks with a gain tag and one for
 * tracks without, each spanning -15 to +15 dB. The stored values are mapped onto bar progress when
 * the view is created, and every progress change refreshes that bar's dB label. OK saves both
 * values together and posts a PlaybackTask to the player's executor so playback uses them. Reset
 * only moves both bars to the middle, and cancel closes without saving.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.playback2.PlaybackTask;
import app.playback2.PlayerController;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util3.AppHelper;

import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import java.util.HashMap;
import java.util.Map;

import sound.effect.equalizer.musicplayer.R;

public class ReplayGainPreampDialog extends ThemedDialogFragment implements View.OnClickListener, OnSeekBarChangedListener {
    /**
     * The seek bar and its label are matched by identity in onProgressChanged, so the two pairs
     * must stay separate instances.
     */
    public SeekBar withTagSeek;
    public SeekBar withoutTagSeek;
    public TextView withTagText;
    public TextView withoutTagText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_replay_gain_preamp, null);
        withTagText = view.findViewById(R.id.with_tag_text);
        withoutTagText = view.findViewById(R.id.without_tag_text);

        withTagSeek = view.findViewById(R.id.with_tag_seek);
        withTagSeek.setOnSeekBarChangeListener(this);
        withoutTagSeek = view.findViewById(R.id.without_tag_seek);
        withoutTagSeek.setOnSeekBarChangeListener(this);

        // The stored dB value becomes a fraction of the -15..15 span and then a progress value;
        // the int cast truncates.
        float withTag = AppHelper.inverseLerp(-15f, 15f, Preferences.getInstance().getFloat("preamp_with_tag", 0f));
        withTagSeek.setProgress((int) (withTag * withTagSeek.getMax()), false);

        float withoutTag = AppHelper.inverseLerp(-15f, 15f, Preferences.getInstance().getFloat("preamp_without_tag", 0f));
        withoutTagSeek.setProgress((int) (withoutTag * withoutTagSeek.getMax()), false);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean touchFromUser) {
        // The inverse of the mapping used when the view is created: progress over max gives a
        // fraction, which is lerped back into decibels.
        float value = AppHelper.lerp(-15f, 15f, (float) progress / seekbar.getMax());
        // Rounds to one decimal for display; for example 3.46 becomes 34.6, rounds to 35, and
        // shows as 3.5.
        value = Math.round(value * 10) / 10f;
        // Only positive values get a plus sign; zero shows as "0.0dB" and negatives carry their
        // own minus.
        String text = (value > 0 ? "+" : "") + value + "dB";
        if (seekbar == withTagSeek) {
            withTagText.setText(text);
        } else if (seekbar == withoutTagSeek) {
            withoutTagText.setText(text);
        }
    }

    /**
     * Nothing happens here because the label already updates on every progress change.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {

    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getColorValue());
                view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getRippleColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                ((SeekBar) view).setThumbColor(baseThemeStyle.getColorValue());
                ((SeekBar) view).setProgressDrawable(AppUtils.createProgressDrawable(baseThemeStyle.getRippleColor(), baseThemeStyle.getColorValue(), 4));
            }
            return true;
        }
        return super.apply(baseThemeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // The saved values are recomputed from progress without the one-decimal rounding
            // applied to the labels.
            float withTag = AppHelper.lerp(-15f, 15f, (float) withTagSeek.getProgress() / withTagSeek.getMax());
            float withoutTag = AppHelper.lerp(-15f, 15f, (float) withoutTagSeek.getProgress() / withoutTagSeek.getMax());
            Map<String, Float> map = new HashMap<>();
            map.put("preamp_with_tag", withTag);
            map.put("preamp_without_tag", withoutTag);
            // Both keys go into one map so they are written in a single call.
            Preferences.getInstance().putFloats(map);
            PlayerController controller = PlayerManager.getInstance().player;
            // The new pair is handed to the player on its own executor; nothing is applied on this
            // thread.
            controller.executor.execute(new PlaybackTask(controller, new FloatRangeChecker(withTag, withoutTag), 0));
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_reset) {
            // The midpoint of each bar; nothing is stored until OK is pressed.
            withTagSeek.setProgress(withTagSeek.getMax() / 2);
            withoutTagSeek.setProgress(withoutTagSeek.getMax() / 2);
        }
    }
}
