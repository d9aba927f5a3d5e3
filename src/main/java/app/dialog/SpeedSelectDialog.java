package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog4.ThemedDialogFragment;
import app.equalizer.EqualizerManager;
import app.gift.CallbackAdapter;

import com.prisario.music.entity.TempoEffect;
import com.prisario.music.view.OnPositionSelectListener;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

/**
 * Playback speed from the player's tempo chip. The bar holds the tempo position (0 to 1, 0.5 is
 * normal speed); the four presets go through CallbackAdapter, and every change turns the tempo
 * effect on with the current pitch kept.
 */
public class SpeedSelectDialog extends ThemedDialogFragment implements View.OnClickListener, OnSeekBarChangedListener {
    public static final int[] PRESET_IDS = {R.id.speed_preset_0, R.id.speed_preset_1, R.id.speed_preset_2, R.id.speed_preset_3};

    public SeekBar seekBar;
    public OnPositionSelectListener presetListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speed_select, null);
        seekBar = view.findViewById(R.id.speed_select_seek);
        TempoEffect tempo = EqualizerManager.getInstance().currentGroup.tempo;
        seekBar.setProgress((int) (seekBar.getMax() * tempo.tempo), false);
        seekBar.setOnSeekBarChangeListener(this);
        presetListener = new CallbackAdapter(this, 0);
        for (int id : PRESET_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_reset) {
            // Preset 1 is the normal speed.
            presetListener.onPositionSelected(1);
        } else {
            for (int i = 0; i < PRESET_IDS.length; i++) {
                if (id == PRESET_IDS[i]) {
                    presetListener.onPositionSelected(i);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            EqualizerManager manager = EqualizerManager.getInstance();
            manager.setUserMode(true);
            manager.setTempo(activity, progress / (float) bar.getMax(), manager.currentGroup.tempo.pitch);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
