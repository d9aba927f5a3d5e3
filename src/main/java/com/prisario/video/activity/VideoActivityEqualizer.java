/*
 * Seeds every control from the static state in AudioEffects and the shared AnimationTimer, then
 * writes each user change straight back through the AudioEffects setters, so this screen holds no
 * equalizer state of its own. initView fills the switches, bars and labels once, and the listeners
 * react only to changes the user makes. The preset dialog loads the rows afresh on each click, and
 * selectPreset applies a row from that same list. onStart can restart the video when the player
 * sent its state.
 */
package com.prisario.video.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.audio2.AnimationTimer;
import app.audio2.AudioEffects;
import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;
import app.dispatch2.PreferenceHelper;
import app.media.MediaManager;
import app.media.query.EqualizerQuery;
import app.media.tasks.PlaybackManager;
import app.util.AppUtils;
import app.util3.AppHelper;
import app.video.util.VideoUtil;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.SelectBox;

import java.util.ArrayList;
import java.util.Arrays;

import listener.LyricPanel;
import sound.effect.equalizer.musicplayer.R;

/**
 * The video player's equalizer, opened from its "more" panel: the switch, preset and five bands of
 * AudioEffects' equalizer, bass boost, virtualizer and reverb, applied to the video's audio
 * session. The presets are the rows of the video library's equalizer table; the switch is stored
 * as "effect_enabled". Extras: "video_player" (opened from the player) and "player_state" (the
 * video was playing, so it keeps playing here while the effects are tried).
 */
public class VideoActivityEqualizer extends VideoBaseActivity implements LyricPanel, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /** A band's seek bar runs from -1500 to 1500 millibels. */
    public static final int BAND_RANGE = 1500;
    /**
     * Read once in onPrepareCreate; onStart uses both together.
     */
    public boolean playerState;
    public boolean videoPlayer;
    public SelectBox equalizerBox, bassBox, virtualizerBox, reverbBox;
    public TextView presetText, reverbText;
    public SeekBar bassSeek, virtualizerSeek;
    /**
     * One bar per entry of AudioEffects.bandFrequencies; a bar's index here is also its tag and
     * the band index given to setBandLevel.
     */
    public final SeekBar[] bandSeeks = new SeekBar[AudioEffects.bandFrequencies.length];
    /**
     * Null until the preset text is first clicked; selectPreset indexes the list loaded by the
     * latest click, so the dialog rows and the list positions match.
     */
    public ArrayList<Effect> presets;

    @Override
    public boolean onPrepareCreate(Bundle savedInstanceState) {
        playerState = getIntent().getBooleanExtra("player_state", false);
        videoPlayer = getIntent().getBooleanExtra("video_player", false);
        // False keeps the screen open whatever the extras hold.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_activity_equalizer;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new androidx.appcompat.app.ClickAction(this, 0));
        app.util2.AppUtils.setupToolbar(toolbar);
        // Each box takes the AudioEffects flag as its starting state; none of the effect setters
        // is called here.
        equalizerBox = findBox(R.id.video_eq_box, AudioEffects.enabled);
        bassBox = findBox(R.id.video_eq_bass_box, AudioEffects.bassEnabled);
        virtualizerBox = findBox(R.id.video_eq_virtualizer_box, AudioEffects.virtualizerEnabled);
        reverbBox = findBox(R.id.video_eq_reverb_box, AudioEffects.reverbEnabled);
        presetText = findViewById(R.id.video_eq_preset);
        presetText.setOnClickListener(this);
        reverbText = findViewById(R.id.video_eq_reverb);
        reverbText.setOnClickListener(this);
        LinearLayout bands = findViewById(R.id.video_eq_bands);
        for (int i = 0; i < bandSeeks.length; i++) {
            int hz = AudioEffects.bandFrequencies[i];
            TextView label = new TextView(this);
            // Integer division drops the remainder: 60 shows "60Hz", 14000 shows "14kHz" and 3500
            // shows "3kHz".
            label.setText(hz < 1000 ? hz + "Hz" : hz / 1000 + "kHz");
            label.setTag("itemTextColor");
            bands.addView(label);
            SeekBar seekBar = new SeekBar(this);
            // The bar runs from 0 to 3000, shifted by BAND_RANGE: a level of -1500 sits at 0, 0 at
            // 1500 and 1500 at 3000.
            seekBar.setMax(BAND_RANGE * 2);
            seekBar.setProgress(AudioEffects.bandLevels[i] + BAND_RANGE);
            // onProgressChanged reads this tag back to find the band.
            seekBar.setTag(i);
            seekBar.setOnSeekBarChangeListener(this);
            bands.addView(seekBar);
            bandSeeks[i] = seekBar;
        }
        bassSeek = findViewById(R.id.video_eq_bass);
        // The bass and virtualizer bars hold the strength as it is, with no shift.
        bassSeek.setProgress(AudioEffects.bassStrength);
        bassSeek.setOnSeekBarChangeListener(this);
        virtualizerSeek = findViewById(R.id.video_eq_virtualizer);
        virtualizerSeek.setProgress(AudioEffects.virtualizerStrength);
        virtualizerSeek.setOnSeekBarChangeListener(this);
        // The preset in use lives as long as the band levels; Flat (row 5) matches the bands at 0.
        if (AnimationTimer.getInstance().effect == null) {
            AnimationTimer.getInstance().effect = AppHelper.getEqualizerEffect(5);
        }
        // effect is cast to Effect, here and in onClick, so it must hold an Effect; the line above
        // sets one when it is null.
        presetText.setText(((Effect) AnimationTimer.getInstance().effect).presetName);
        // reverbPreset is the index into the equalizer_free_verb array, so it must stay within
        // that array.
        reverbText.setText(getResources().getStringArray(R.array.equalizer_free_verb)[AudioEffects.reverbPreset]);
    }

    private SelectBox findBox(int id, boolean selected) {
        SelectBox box = findViewById(id);
        box.setSelected(selected);
        box.setOnSelectChangedListener(this);
        return box;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player pauses when it leaves the screen; the video that was playing plays on here.
        if (videoPlayer && playerState && !PlaybackManager.getInstance().player.isPlaying()) {
            PlaybackManager.getInstance().playCurrent();
        }
    }

    @Override
    public void onSelectChanged(View view, boolean byUser, boolean selected) {
        // Only changes the user makes reach the effects.
        if (!byUser) {
            return;
        }
        if (view == equalizerBox) {
            AudioEffects.enabled = selected;
            ((SharedPreferences) ((PreferenceHelper) AnimationTimer.getInstance().preferenceHelper).preferences).edit()
                    .putBoolean("effect_enabled", selected).apply();
            // Sends the unchanged levels again, as a copy of the array, so the new switch state
            // reaches the equalizer at once.
            AudioEffects.setBandLevels(AudioEffects.bandLevels.clone());
        } else if (view == bassBox) {
            AudioEffects.bassEnabled = selected;
            // Each effect's setter gets the strength or preset it already has, so the flag set
            // just above takes effect.
            AudioEffects.setBassBoostStrength(AudioEffects.bassStrength);
        } else if (view == virtualizerBox) {
            AudioEffects.virtualizerEnabled = selected;
            AudioEffects.setVirtualizerStrength(AudioEffects.virtualizerStrength);
        } else if (view == reverbBox) {
            AudioEffects.reverbEnabled = selected;
            AudioEffects.setReverbPreset(AudioEffects.reverbPreset);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == presetText) {
            // The rows are loaded again on each click.
            presets = (ArrayList<Effect>) MediaManager.getInstance().query(new EqualizerQuery()).value;
            ArrayList<String> names = new ArrayList<>();
            int current = ((Effect) AnimationTimer.getInstance().effect).presetIndex;
            // Stays -1 when no row has the current presetIndex. Otherwise it is that row's list
            // position: if the current preset is presetIndex 3 and sits third in the list,
            // selected is 2.
            int selected = -1;
            for (Effect effect : presets) {
                if (effect.presetIndex == current) {
                    selected = names.size();
                }
                names.add(effect.presetName);
            }
            ListDialogBuilder config = VideoUtil.buildListDialog(this, getString(R.string.present), names);
            config.selectedIndex = selected;
            // The dialog gives its row position, which selectPreset uses as the index into
            // presets.
            config.onItemClickListener = (parent, item, position, id) -> {
                ViewDialog.dismissAll();
                selectPreset(position);
            };
            ViewDialog.showList(this, config);
        } else if (view == reverbText) {
            ListDialogBuilder config = VideoUtil.buildListDialog(this, getString(R.string.equalizer_reverb_msg),
                    Arrays.asList(getResources().getStringArray(R.array.equalizer_free_verb)));
            // The same index serves both as the dialog's checked row and as the reverb preset.
            config.selectedIndex = AudioEffects.reverbPreset;
            config.onItemClickListener = (parent, item, position, id) -> {
                ViewDialog.dismissAll();
                // The reverb preset is stored even while the reverb box is off.
                AudioEffects.setReverbPreset(position);
                reverbText.setText(getResources().getStringArray(R.array.equalizer_free_verb)[position]);
            };
            ViewDialog.showList(this, config);
        }
    }

    /** Applies the preset at row index of the list: its bands go to the equalizer and the bars. */
    public void selectPreset(int index) {
        // index must be a row of presets as loaded by the click that opened the dialog.
        Effect effect = presets.get(index);
        AnimationTimer.getInstance().effect = effect;
        presetText.setText(effect.presetName);
        AudioEffects.setBandLevels(effect.bands);
        for (int i = 0; i < bandSeeks.length; i++) {
            // setProgress from code reports fromUser false, so onProgressChanged does not send the
            // levels again. A band at -300 is drawn at 1200.
            bandSeeks[i].setProgress(effect.bands[i] + BAND_RANGE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        if (seekBar == bassSeek) {
            AudioEffects.setBassBoostStrength(progress);
        } else if (seekBar == virtualizerSeek) {
            AudioEffects.setVirtualizerStrength(progress);
        } else {
            // The preset text still names the last preset after a band is moved by hand. Progress
            // 1800 gives band level 300.
            AudioEffects.setBandLevel((Integer) seekBar.getTag(), progress - BAND_RANGE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
