/*
 * Inflates the video-cut progress layout and keeps its SeekBar and text view in public fields for
 * the caller to update. DataHelper then applies theme styling to the inflated views.
 */
package app.videodialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.progress.DataHelper;
import ui.theme.SimpleThemedFragment;

import com.prisario.music.view.SeekBar;

import sound.effect.equalizer.musicplayer.R;

public class VideoCutProgressDialog extends SimpleThemedFragment {

    public SeekBar progressBar;
    public TextView progressText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_cut_progress, container, false);
        this.progressBar = view.findViewById(R.id.progressBar);
        // This text view is looked up by an id from the Material library's R class, not the app's
        // own.
        this.progressText = view.findViewById(com.google.android.material.R.id.text);
        DataHelper.getInstance().applyToViews(view);
        return view;
    }
}
