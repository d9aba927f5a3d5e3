/*
 * Listener for the effect group screen's controls. The volume seek bar sets the music stream
 * volume, the select box switches the effect group, and clicks open a new custom equalizer or
 * toggle volume boost. Its view fields have no constructor and are assigned from outside. They
 * must be set before the handlers that read them run, since none of those handlers checks for
 * null.
 */
package app.task;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.OnSelectBoxListener;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;

import app.equalizer.EffectToggleTask;
import app.equalizer.EqualizerManager;
import app.player3.AudioFocusManager;
import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class EffectPanel implements OnSelectBoxListener, OnSeekBarChangedListener, View.OnClickListener {

    public ActivityEffectGroup activity;
    public RecyclerView effectList;
    public SelectBox selectBox;
    public TextView boostButton;
    public TextView groupName;
    public SeekBar volumeSeekBar;
    public View rootView;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the volume; progress set from code is ignored.
        if (fromUser) {
            // Progress is scaled to the stream's range: 50 of a seek bar max of 100, with a stream
            // maximum of 15, gives 0.5 * 15 = 7.5, truncated to 7.
            float percent = (float) progress / seekBar.getMax();
            AudioFocusManager manager = AudioFocusManager.getInstance();
            // stream 3 is the music stream
            manager.setVolume((int) (percent * manager.focusController.audioManager.getStreamMaxVolume(3)));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add_custom) {
            // The equalizer screen opens only when AppUtils.allowAction() returns true.
            if (AppUtils.allowAction()) {
                Intent intent = new Intent(activity, ActivityEqualizer.class);
                intent.putExtra("effectGroup", (Parcelable) null);
                intent.putExtra("showNewGroupAfterSaved", false);
                activity.startActivity(intent);
            }
        } else if (id == R.id.effect_group_boost) {
            // The button is flipped first and read back, so selected holds the state after this
            // tap.
            boostButton.setSelected(!boostButton.isSelected());
            boolean selected = boostButton.isSelected();
            EqualizerManager manager = EqualizerManager.getInstance();
            // The toggle is posted through EqualizerManager.runOnMainThread with the new state and
            // the number 3, and the state is stored as the boolean "volume" preference.
            EqualizerManager.runOnMainThread(new EffectToggleTask(selected, 3));
            manager.preferences.putBoolean("volume", selected);
            // Turning boost on raises a stored float volume below 0.6 to 0.6, so 0.4 becomes 0.6
            // and 0.8 is kept; turning it off leaves the level alone.
            if (selected && EqualizerManager.getInstance().preferences.getFloat("volume", 0.0f) < 0.6f) {
                EqualizerManager.getInstance().setVolume(0.6f, true);
            }
        }
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        // Only user taps on selectBox sync the group. State set from code is ignored, so it does
        // not loop back into the manager.
        if (selectBox == this.selectBox && fromUser) {
            EqualizerManager.getInstance().syncGroup(selected, true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Once the drag ends, the effect list may intercept touches again.
        effectList.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While the seek bar is dragged the effect list may not intercept the touch, so the move
        // stays with the seek bar instead of scrolling the list.
        effectList.requestDisallowInterceptTouchEvent(true);
    }
}
