package app.lyric.ui;

import com.lb.library.AndroidUtil;
import com.prisario.music.activity.ActivityLyricEdit;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * Ends a lyric edit on the main thread once the text was written (kind 5, the only kind posted): a
 * saved file becomes the song's lyric (its offset reset and the cached lyric dropped) and the
 * editor closes; a failed write only says so.
 */
public final class LyricUpdateTask implements Runnable {
    public final ActivityLyricEdit activity;
    public final boolean saved;
    public final String path;
    public final int kind;

    public LyricUpdateTask(ActivityLyricEdit activity, boolean saved, String path, int kind) {
        this.activity = activity;
        this.saved = saved;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!saved) {
            AppUtils.showToast(activity, R.string.failed);
            return;
        }
        AppUtils.showToast(activity, R.string.save_success);
        com.bumptech.glide.AppFunctions.renameMusic(activity.music, path);
        AndroidUtil.end(activity);
    }
}
