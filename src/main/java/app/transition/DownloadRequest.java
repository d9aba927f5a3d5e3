package app.transition;

import androidx.recyclerview.widget.RecyclerView;

import app.rennovio.PresetColor;

import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * One download for the download registry (a theme or the update file: its url, the path it is saved
 * for, a tag that keys its state, defaulting to the url, and the listener told of it), and, in the
 * desktop-lyric settings, the preset colour list: its presets, the selected one and the views a
 * choice recolours.
 */
public final class DownloadRequest {
    public String url;
    public String path;
    public Object tag;
    public Object extra;
    public int extraType;
    public Object options;
    public Object listener;
    public int id;
    public Executor executor;

    public ArrayList presets;
    public int selectedPosition;
    public RecyclerView.Adapter<?> adapter;
    public Object layoutManager;
    public LyricView lyricView;
    public SeekBar currentColorSeekBar;
    public SeekBar normalColorSeekBar;

    /**
     * Moves both colour bars to the preset's positions and gives the lyric its colours.
     */
    public void selectColor(PresetColor preset) {
        currentColorSeekBar.setProgress(preset.alpha);
        currentColorSeekBar.setThumbOverlayColor(preset.shadeColor);
        lyricView.setCurrentTextColor(preset.shadeColor);
        normalColorSeekBar.setProgress(preset.shade);
        normalColorSeekBar.setThumbOverlayColor(preset.color);
        lyricView.setNormalTextColor(preset.color);
    }
}
