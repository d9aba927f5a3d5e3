package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.concurrent.ResourceHelper;
import app.dialog4.ThemedDialogFragment;
import app.player3.AudioFocusManager;

import com.prisario.music.entity.Music;

import sound.effect.equalizer.musicplayer.R;

/**
 * The now-playing "more" sheet for the song in the "music" argument: edit its tags, show its
 * details, share it, open its artist or album, hide it, and mute or unmute playback.
 * ActionClickListener and MusicSetLoaderTask carry out the items.
 */
public class MusicMoreDialog extends ThemedDialogFragment {
    public Music music;
    public View muteButton;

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
}
