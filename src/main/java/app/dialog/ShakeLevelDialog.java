/*
 * A dialog for shake sensitivity on one seek bar, stored as a fraction from 0 to 1 with 0.5 as the
 * default. The label shows progress plus one, and the minus and plus buttons step by one within
 * the bar's range. OK saves the fraction, converts it into ShakeManager's level, and tells player
 * listeners, in that order. Reset centers the bar without saving, and closing without OK keeps the
 * stored value.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.player3.PlayerManager;
import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.player3.ShakeManager;
import app.util.AppUtils;
import app.util2.Preferences;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public class ShakeLevelDialog extends ThemedDialogFragment implements View.OnClickListener, OnSeekBarChangedListener {
    public SeekBar shakeSeek;
    public TextView shakeNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        shakeNumber = view.findViewById(R.id.shake_level_number);

        shakeSeek = view.findViewById(R.id.shake_level_seek);
        shakeSeek.setOnSeekBarChangeListener(this);

        // Stored as a ratio of the bar, not as a raw progress value, so the preference does not
        // depend on the bar's max.
        float shake = Preferences.getInstance().getFloat("preference_shake_level", 0.5f);
        // For example, with a max of 10, the default 0.5 gives progress 5, which the label shows
        // as 6.
        shakeSeek.setProgress((int) (shake * shakeSeek.getMax()), false);

        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(baseThemeStyle.getColorValue()));
                view.setBackground(AppUtils.createCircleRipple(0, baseThemeStyle.getRippleColor()));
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
            // Casting the max to float makes the division fractional; int division would give only
            // 0 or 1.
            float ratio = shakeSeek.getProgress() / (float) shakeSeek.getMax();
            Preferences.getInstance().putFloat("preference_shake_level", ratio);
            // The ratio is turned into the manager's level through scaleOffset with the fixed
            // arguments shown.
            ShakeManager.getInstance().shakeLevel = com.google.android.gms.internal.ads.SmallHelpers.scaleOffset(1.0f, ratio, 1400.0f, 800.0f);
            // Listeners are notified only after shakeLevel is set, so they read the new value.
            PlayerManager.getInstance().notifyListeners(new ShakeLevelEvent());
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_reset) {
            // Back to the midpoint; not saved until OK.
            shakeSeek.setProgress((int) (shakeSeek.getMax() * 0.5f), false);
        } else if (id == R.id.shake_level_minus) {
            // Clamped at 0 so minus cannot go below the bar's start.
            int progress = Math.max(0, shakeSeek.getProgress() - 1);
            shakeSeek.setProgress(progress, false);
        } else if (id == R.id.shake_level_plus) {
            // Clamped at the bar's max.
            int progress = Math.min(shakeSeek.getProgress() + 1, shakeSeek.getMax());
            shakeSeek.setProgress(progress, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shown one-based: progress 0 displays "1", and the top of the bar displays max plus one.
        shakeNumber.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }
}
