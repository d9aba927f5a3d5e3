package waveform;

import android.os.AsyncTask;

import app.audio.SoundFile;
import app.util.AppUtils;

import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.entity.Music;

import java.io.IOException;

import sound.effect.equalizer.musicplayer.R;

/**
 * Decodes the song's waveform off the main thread, then hands it to the audio editor: the wave
 * view gets the frames, the time fields the song's range and the controls are enabled. A file
 * that can't be decoded shows the editor's error toast.
 */
public final class WaveformLoadTask extends AsyncTask<Music, Void, SoundFile> {
    public final ActivityAudioEditor activity;
    public final int type;

    public WaveformLoadTask(ActivityAudioEditor activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public SoundFile doInBackground(Music... musics) {
        try {
            return SoundFile.create(musics[0].folderPath);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(SoundFile soundFile) {
        if (activity.isDestroyed()) {
            return;
        }
        if (soundFile == null) {
            AppUtils.showLongToast(activity.getApplicationContext(), R.string.audio_editor_error);
            return;
        }
        int duration = (int) activity.music.duration;
        activity.waveView.setSoundFile(soundFile);
        activity.startTimeEdit.setMinTime(0);
        activity.startTimeEdit.setMaxTime(duration);
        activity.endTimeEdit.setMinTime(0);
        activity.endTimeEdit.setMaxTime(duration);
        activity.setControlsEnabled(true);
        activity.updateStartTime(activity.waveView.getClipLeftMilliseconds());
        activity.updateEndTime(activity.waveView.getClipRightMilliseconds());
        activity.updateZoomButtons();
    }
}
