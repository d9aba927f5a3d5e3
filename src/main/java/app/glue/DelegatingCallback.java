package app.glue;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.lyric.AudioEditorSaveTask;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityWidgetConfig;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.view.OnSeekBarChangedListener;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

/**
 * Holds the target that a callback reports back to: the audio editor's toolbar menu and the
 * widget editor's opacity bar report here too.
 */
public class DelegatingCallback implements Toolbar.OnMenuItemClickListener, OnSeekBarChangedListener {
    public Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    /** The audio editor's save: the clip between the wave's edges goes to the save dialog. */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ActivityAudioEditor editor = (ActivityAudioEditor) target;
        SoundWaveView waveView = editor.waveView;
        if (item.getItemId() == R.id.menu_save && waveView.getSoundFile() != null) {
            AudioEditorSaveTask task = new AudioEditorSaveTask(editor, waveView.getSoundFile());
            task.startPosition = waveView.getStartFrame();
            task.endPosition = waveView.getEndFrame();
            task.bitrate = editor.music.bitrate;
            editor.showSaveDialog(task);
        }
        return true;
    }

    /** The widget's background takes the bar's share as its opacity. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ActivityWidgetConfig activity = (ActivityWidgetConfig) target;
        float scale = (float) progress / seekBar.getMax();
        activity.opacityText.setText((int) (scale * 100) + "%");
        activity.configManager.widget.drawer.background.scale = scale;
        activity.setPreviewBackground(activity.configManager.widget.drawer.background);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
