/*
 * Builds the tone page of the equalizer screen: tempo and pitch sliders, balance and sample-rate
 * dials, the system volume slider and an amplifier slider, each with an on/off box where one
 * exists. initViews finds the views, loads their starting values from EqualizerManager and
 * AudioFocusManager, then registers with EventDispatcher and the audio-focus listeners;
 * onDestroyView undoes both registrations. User changes flow from the listener callbacks into
 * EqualizerManager or the system volume. onEffectGroupChanged and refresh2 push outside changes
 * back into the controls. The host activity is cast to ActivityEqualizer for touch handling, so
 * the fragment only works inside that screen.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import audio.AudioFocusController;
import app.event.EventDispatcher;
import app.event.Subscribe;
import app.dialog4.BaseMusicFragment;
import app.equalizer.EffectParamTask;
import app.equalizer.EffectToggleTask;
import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerPopup;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.player3.AudioFocusManager;
import app.player3.Refreshable;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.entity.TempoEffect;
import com.prisario.music.view.CustomRotateStepBar;
import com.prisario.music.view.OnDispatchTouchEventListener;
import com.prisario.music.view.OnRotateChangedListener;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import event.EffectGroupChangedEvent;
import sound.effect.equalizer.musicplayer.R;

public class PlaybackSettingsFragment extends BaseMusicFragment implements OnSelectBoxListener, OnRotateChangedListener, OnSeekBarChangedListener, Refreshable,
        OnDispatchTouchEventListener {

    /**
     * Slider progress is read as a ratio of each slider's max, so the max values set in initViews
     * decide the step size of each setting.
     */
    public SeekBar tempoSeekBar, pitchSeekBar, volumeSeekBar, amplifierSeekBar;
    public TextView volumeProgressText, boostProgressText;
    public SelectBox tempoBox, balanceBox, simpleRateBox, amplifierBox;
    public CustomRotateStepBar balanceRotateBar, simpleRateRotateBar;
    /**
     * Its icon and title are rewritten in onEffectGroupChanged to show the current tempo preset.
     */
    public EqualizerPopup presetHelper;

    public View tempoTextParent;
    public NestedScrollView scrollView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_tone;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        scrollView = (NestedScrollView) rootView;
        tempoTextParent = rootView.findViewById(R.id.tempo_text_parent);
        this.presetHelper = new EqualizerPopup((BaseActivity) activity, tempoTextParent, 1);
        tempoBox = rootView.findViewById(R.id.tempo_box);
        tempoBox.setOnSelectChangedListener(this);
        tempoSeekBar = rootView.findViewById(R.id.equalizer_tempo);
        // With a max of 20, tempo moves in steps of 0.05 of its range; for example, progress 10
        // gives ratio 0.5. Pitch below uses 24 steps.
        tempoSeekBar.setMax(20);
        tempoSeekBar.setOnSeekBarChangeListener(this);
        pitchSeekBar = rootView.findViewById(R.id.equalizer_pitch);
        pitchSeekBar.setMax(24);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        balanceBox = rootView.findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        balanceRotateBar = rootView.findViewById(R.id.equalizer_balance_rotate);
        balanceRotateBar.setOnRotateChangedListener(this);
        simpleRateBox = rootView.findViewById(R.id.equalizer_simple_rate_box);
        simpleRateBox.setOnSelectChangedListener(this);
        simpleRateRotateBar = rootView.findViewById(R.id.equalizer_simple_rate_rotate);
        simpleRateRotateBar.setOnRotateChangedListener(this);
        volumeSeekBar = rootView.findViewById(R.id.equalizer_volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        // Setting the max to the stream's own maximum makes one slider step equal one system
        // volume step.
        volumeSeekBar.setMax(AudioFocusManager.getInstance().focusController.audioManager.getStreamMaxVolume(3));
        amplifierBox = rootView.findViewById(R.id.equalizer_amplifier_box);
        amplifierBox.setOnSelectChangedListener(this);
        amplifierSeekBar = rootView.findViewById(R.id.equalizer_amplifier_seek);
        amplifierSeekBar.setOnSeekBarChangeListener(this);
        volumeProgressText = rootView.findViewById(R.id.equalizer_volume_progress_des);
        boostProgressText = rootView.findViewById(R.id.equalizer_volume_boost_progress_des);

        amplifierBox.setSelected(EqualizerManager.getInstance().preferences.getBoolean("volume"));
        // The saved amplifier level is a fraction of the slider; for example, 0.25 on a max of 100
        // gives progress 25.
        amplifierSeekBar.setProgress((int) (amplifierSeekBar.getMax() * EqualizerManager.getInstance().preferences.getFloat("volume", 0f)), true);

        AudioFocusController audioController = AudioFocusManager.getInstance().focusController;
        // Current volume over maximum, scaled to the slider. The float cast avoids integer
        // division, which would give 0 for every level below the maximum. Since the slider max
        // equals the stream max, volume 7 of 15 gives 7/15*15 = 7.
        volumeSeekBar.setProgress((int) ((float) audioController.audioManager.getStreamVolume(3) / audioController.audioManager.getStreamMaxVolume(3) * volumeSeekBar.getMax()), true);

        // Syncs the dials, boxes and tempo preset from the current group once, before events start
        // arriving.
        onEffectGroupChanged(new EffectGroupChangedEvent(32));
        // Registration comes last so no callback runs before all the views above are found.
        EventDispatcher.getInstance().register(this);
        AudioFocusManager.getInstance().addListener(this);
    }

    @Override
    public final void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean isSelected) {
        if (selectBox == tempoBox) {
            // The tempo box enables or disables its text row and both sliders. Only a user tap
            // changes the equalizer mode, so updates made from code in onEffectGroupChanged do not
            // write back.
            AppUtils.setEnabledRecursive(tempoTextParent, isSelected);
            tempoSeekBar.setEnabled(isSelected);
            pitchSeekBar.setEnabled(isSelected);
            if (fromUser)
                EqualizerManager.getInstance().setUserMode(isSelected);
        } else if (selectBox == balanceBox) {
            balanceRotateBar.setEnabled(isSelected);
            if (fromUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                boolean custom = manager.isCustomEffect();
                EffectGroup group = manager.currentGroup;
                // When the current group is not the custom effect, it is reset through resetGroup
                // before the flag is set. The group is then saved and the effect is switched on or
                // off at once.
                if (!custom) {
                    EqualizerManager.resetGroup(group);
                }
                group.balanceEnable = isSelected;
                manager.saveCustomGroup(!isSelected);
                EqualizerManager.runOnMainThread(new EffectToggleTask(isSelected, 0));
            }
        } else if (selectBox == simpleRateBox) {
            simpleRateRotateBar.setEnabled(isSelected);
            if (fromUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                boolean custom = manager.isCustomEffect();
                EffectGroup group = manager.currentGroup;
                if (!custom) {
                    EqualizerManager.resetGroup(group);
                }
                group.sampleRateEnable = isSelected;
                manager.saveCustomGroup(!isSelected);
                EqualizerManager.runOnMainThread(new EffectToggleTask(isSelected, 1));
            }
        } else if (selectBox == amplifierBox) {
            amplifierSeekBar.setEnabled(isSelected);
            if (fromUser) {
                EqualizerManager manager = EqualizerManager.getInstance();
                EqualizerManager.runOnMainThread(new EffectToggleTask(isSelected, 3));
                // The amplifier's on/off state is kept only in preferences, under the key that
                // initViews reads back.
                manager.preferences.putBoolean("volume", isSelected);
            }
        }
    }

    @Override
    public final void onRotateChanged(CustomRotateStepBar customRotateStepBar, int progress) {
        // Dial progress becomes a fraction of its max (for example, 30 of 100 gives 0.3), which is
        // stored on the group, saved and sent to the effect. Unlike the sliders, this has no
        // fromUser check.
        float ratio = (float) progress / customRotateStepBar.getMax();
        if (customRotateStepBar == balanceRotateBar) {
            EqualizerManager manager = EqualizerManager.getInstance();
            manager.currentGroup.balance = ratio;
            manager.saveCustomGroup(false);
            EqualizerManager.runOnMainThread(new EffectParamTask(ratio, 0));
        } else if (customRotateStepBar == simpleRateRotateBar) {
            EqualizerManager manager = EqualizerManager.getInstance();
            manager.currentGroup.sampleRate = ratio;
            manager.saveCustomGroup(false);
            EqualizerManager.runOnMainThread(new EffectParamTask(ratio, 1));
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write settings; the labels below update for every change, including ones
        // set from code.
        if (fromUser) {
            float ratio = (float) progress / seekBar.getMax();
            if (seekBar == tempoSeekBar) {
                TempoEffect tempoEffect = EqualizerManager.getInstance().currentGroup.tempo;
                // Tempo and pitch are always set together, so each slider passes the group's
                // current value for the other.
                EqualizerManager.getInstance().setTempo(activity, ratio, tempoEffect.pitch);
            } else if (seekBar == pitchSeekBar) {
                TempoEffect tempoEffect = EqualizerManager.getInstance().currentGroup.tempo;
                EqualizerManager.getInstance().setTempo(activity, tempoEffect.tempo, ratio);
            } else if (seekBar == volumeSeekBar) {
                AudioFocusManager manager = AudioFocusManager.getInstance();
                // The ratio is scaled back to the stream's range and truncated; for example, 0.5
                // of a max of 15 gives volume 7.
                manager.setVolume((int) (ratio * manager.focusController.audioManager.getStreamMaxVolume(3)));
            } else if (seekBar == amplifierSeekBar) {
                EqualizerManager.getInstance().setVolume(ratio, true);
            }
        }
        if (seekBar == volumeSeekBar) {
            // The volume label is a whole percent, so progress 7 of 15 shows 46%. The boost label
            // shows the raw progress value.
            volumeProgressText.setText((int) ((float) progress / seekBar.getMax() * 100.0F) + "%");
        } else if (seekBar == amplifierSeekBar) {
            boostProgressText.setText(progress + "%");
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // While one of the four sliders is dragged, the scroll view and the activity's pager are
        // told not to take over the touch, so a sideways or vertical drift keeps moving the
        // slider. onStopTrackingTouch releases both.
        if (seekBar == tempoSeekBar || seekBar == pitchSeekBar || seekBar == volumeSeekBar || seekBar == amplifierSeekBar) {
            scrollView.requestDisallowInterceptTouchEvent(true);
            ((ActivityEqualizer) activity).viewPager.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == tempoSeekBar || seekBar == pitchSeekBar || seekBar == volumeSeekBar || seekBar == amplifierSeekBar) {
            scrollView.requestDisallowInterceptTouchEvent(false);
            ((ActivityEqualizer) activity).viewPager.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public final void onDisallowInterceptChanged(boolean disallowed) {
        // Lets a control that reports its own drag state block or release interception on the same
        // two parents.
        scrollView.requestDisallowInterceptTouchEvent(disallowed);
        ((ActivityEqualizer) activity).viewPager.requestDisallowInterceptTouchEvent(disallowed);
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        // Walks the page's view tree with this fragment as the callback, so each view is styled
        // through apply.
        DataHelper.getInstance().traverseViewTree(rootView, style, this);
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        return ViewEffectHelper.applyEqualizerStyle(themeStyle, tag, view);
    }

    @Override
    public final void refresh2() {
        // Skipped while the user holds the volume slider, so a listener refresh does not pull it
        // away from the finger; otherwise it uses the same scaling as initViews.
        if (!volumeSeekBar.isPressed()) {
            AudioFocusController audioController = AudioFocusManager.getInstance().focusController;
            volumeSeekBar.setProgress((int) ((float) audioController.audioManager.getStreamVolume(3) / audioController.audioManager.getStreamMaxVolume(3) * volumeSeekBar.getMax()), false);
        }
    }

    @Override
    public final void onDestroyView() {
        // Unregisters before the views go away, so events and listener refreshes stop reaching
        // them.
        EventDispatcher.getInstance().unregister(this);
        AudioFocusManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent effectEvent) {
        if (effectEvent.hasGroupChange()) {
            // A group change resets both dials from the group's fractions; for example, balance
            // 0.5 on a max of 100 gives progress 50.
            balanceRotateBar.setProgress((int) (EqualizerManager.getInstance().currentGroup.balance * balanceRotateBar.getMax()));
            simpleRateRotateBar.setProgress((int) (EqualizerManager.getInstance().currentGroup.sampleRate * simpleRateRotateBar.getMax()));
            // The enable boxes show the group's flags only for the custom effect; any other group
            // shows all three off.
            if (EqualizerManager.getInstance().isCustomEffect()) {
                tempoBox.setSelected(EqualizerManager.getInstance().currentGroup.tempoEnable);
                balanceBox.setSelected(EqualizerManager.getInstance().currentGroup.balanceEnable);
                simpleRateBox.setSelected(EqualizerManager.getInstance().currentGroup.sampleRateEnable);
            } else {
                tempoBox.setSelected(false);
                balanceBox.setSelected(false);
                simpleRateBox.setSelected(false);
            }
        }
        if (effectEvent.hasGroupChange() || (effectEvent.changeFlags & 16) != 0) {
            TempoEffect tempoEffect = EqualizerManager.getInstance().currentGroup.tempo;
            EqualizerPopup popup = this.presetHelper;
            int presetId = tempoEffect.effectId;
            ImageView iconView = popup.icon;
            // id 1 is the user's saved preset, the built-in presets start at 2
            if (presetId == 1) {
                iconView.setImageResource(R.drawable.vector_equalizer_save);
                iconView.setSelected(true);
            } else {
                // Built-in ids map to icon slots by subtracting 2, so id 5 uses tempoIcons[3]. Ids
                // outside 2 to 13 get the generic icon.
                presetId -= 2;
                iconView.setImageResource(presetId >= 0 && presetId < 12 ? EqualizerPopup.tempoIcons[presetId] : R.drawable.vector_effect_defined);
                iconView.setSelected(false);
            }
            popup.titleText.setText(tempoEffect.name);
            // The sliders are left alone only when the event carries no group change, has bit 16
            // set and the preset is the saved one (id 1). A tempo change on the saved preset
            // therefore keeps the sliders where they are.
            if (effectEvent.hasGroupChange() || (effectEvent.changeFlags & 16) == 0 || tempoEffect.effectId != 1) {
                this.tempoSeekBar.setProgress((int) (tempoEffect.tempo * this.tempoSeekBar.getMax()), true);
                this.pitchSeekBar.setProgress((int) (tempoEffect.pitch * this.pitchSeekBar.getMax()), true);
            }
        }
    }
}
