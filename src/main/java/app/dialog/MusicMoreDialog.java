package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialogFragment;
import app.library.MusicDao;
import app.player3.AudioFocusManager;
import app.player3.Refreshable;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

/**
 * The now-playing "more" sheet for the song in the "music" argument: edit its tags, show its
 * details, share it, open its artist or album, hide it, mute or unmute playback, and set the
 * volume on a bar that follows outside volume changes. ActionClickListener, MusicSetLoaderTask
 * and MusicDao (the bar's listener) carry out the items.
 */
public class MusicMoreDialog extends ThemedDialogFragment implements Refreshable {
    public Music music;
    public View muteButton;
    public SeekBar volumeBar;
    public TextView percentText;
    public boolean followVolume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        music = getArguments().getParcelable("music");
        View view = inflater.inflate(R.layout.dialog_music_more, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(music.title);
        view.findViewById(R.id.music_more_edit_tags).setOnClickListener(new ActionClickListener(this, 0));
        view.findViewById(R.id.music_more_details).setOnClickListener(new ActionClickListener(this, 1));
        view.findViewById(R.id.music_more_share).setOnClickListener(new ActionClickListener(this, 2));
        muteButton = view.findViewById(R.id.music_more_mute);
        // Stream 3 is AudioManager.STREAM_MUSIC; a silent stream shows as muted.
        muteButton.setSelected(AudioFocusManager.getInstance().focusController.audioManager.getStreamVolume(3) == 0);
        muteButton.setOnClickListener(new ActionClickListener(this, 3));
        percentText = view.findViewById(R.id.music_more_volume_percent);
        volumeBar = view.findViewById(R.id.music_more_volume);
        volumeBar.setMax(AudioFocusManager.getInstance().focusController.audioManager.getStreamMaxVolume(3));
        MusicDao volumeListener = new MusicDao((Object) this);
        volumeBar.setOnSeekBarChangeListener(volumeListener);
        refresh2();
        // The bar tells its listener only of a change: the label shows the volume that the sheet opens at.
        volumeListener.onProgressChanged(volumeBar, volumeBar.getProgress(), false);
        AudioFocusManager.getInstance().addListener(this);
        view.findViewById(R.id.music_more_artist).setOnClickListener(v -> runAndDismiss(0));
        view.findViewById(R.id.music_more_album).setOnClickListener(v -> runAndDismiss(1));
        view.findViewById(R.id.music_more_hide).setOnClickListener(v -> runAndDismiss(2));
        return view;
    }

    /** Looks up the artist (0) or album (1), or hides the song (2), off the main thread. */
    public final void runAndDismiss(int taskType) {
        ResourceHelper.getIoExecutor().execute(new MusicSetLoaderTask(this, taskType));
        dismissAllowingStateLoss();
    }

    /** False while the user drags the volume bar, so outside volume changes don't move it. */
    public final void setSeeking(boolean follow) {
        followVolume = follow;
    }

    @Override
    public final void refresh2() {
        if (followVolume) {
            int volume = AudioFocusManager.getInstance().focusController.audioManager.getStreamVolume(3);
            volumeBar.setProgress(volume, false);
            muteButton.setSelected(volume == 0);
        }
    }

    @Override
    public void onDestroyView() {
        AudioFocusManager.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
