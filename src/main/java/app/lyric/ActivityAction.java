package app.lyric;

/**
 * The project's two-argument tasks, merged by the build and chosen by {@code kind}: a screen or
 * task ({@code target}) and what it hands on ({@code arg}), run on the UI or a background thread
 * (0 saving a net lyric, 1 and 11 the lyric and subtitle file lists, 2 the playlist edit's
 * filtered musics, 3 and 4 playlist additions, 6 the update notice, 8 the lyric guide's
 * configuration change, 9 and 10 refreshed music lists, 12 the video cut's item). Each kind's
 * work joins here with its owner's file.
 */
public final class ActivityAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public ActivityAction(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // On the IO executor: the copied text is kept where the lyric loader looks for the
                // song's lyrics (the music file name plus .lrc in the Lyrics folder) and becomes the
                // song's lyric; the search screen then closes.
                com.prisario.music.activity.ActivityLrcNetSearch activity = (com.prisario.music.activity.ActivityLrcNetSearch) target;
                String path = app.util2.FileStorage.resolveDir(app.util2.StoragePaths.lyricsPath, "Lyrics")
                        + app.util.AppUtils.getFileNameOnly(activity.music.folderPath, false) + ".lrc";
                app.util.AppUtils.createFile(path, true);
                if (!app.util.AppUtils.writeStringToFile((String) arg, new java.io.File(path), false)) {
                    app.util.AppUtils.showToast(activity, sound.effect.equalizer.musicplayer.R.string.failed);
                    return;
                }
                com.bumptech.glide.d_2.renameMusic(activity.music, path);
                app.util.AppUtils.showToast(activity, sound.effect.equalizer.musicplayer.R.string.save_success);
                activity.finish();
                return;
            }
            case 1: {
                // The lyric files found for the list screen: the waiting dialog closes and the list
                // shows them under the typed filter.
                com.prisario.music.activity.ActivityLyricList activity =
                        (com.prisario.music.activity.ActivityLyricList) ((androidx.activity.g_2) target).f;
                app.dialog3.BaseDialog.dismissAllForActivity(activity);
                activity.adapter.allLyrics = (java.util.ArrayList) arg;
                activity.adapter.filterLyrics(activity.adapter.filter);
                return;
            }
            case 10:
                // Songs whose lyric file was renamed or deleted: their queued copies take the new
                // lyric path.
                app.player3.PlayerManager.getInstance().updateMusics((java.util.List) arg, new SwipeCallback(8), null);
                return;
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
