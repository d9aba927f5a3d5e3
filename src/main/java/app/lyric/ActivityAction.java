package app.lyric;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import app.dialog3.BaseDialog;
import app.fragment.LrcGuideFragment;
import app.library.MusicDao;
import app.lyric.render.LyricScrollTask;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.DialogClickListener;
import app.util2.FileStorage;
import app.util2.StoragePaths;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.lb.library.AndroidUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.MusicSet;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoCutActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * The project's two-argument tasks, merged by the build and chosen by {@code kind}: a screen or
 * task ({@code target}) and what it hands on ({@code arg}), run on the UI or a background thread
 * (0 saving a net lyric, 1 and 11 the lyric and subtitle file lists, 2 the playlist edit's
 * filtered musics, 3 deleting and 4 adding to playlists, 6 the update notice, 8 the lyric guide's
 * configuration change, 9 a playlist's shuffled play, 10 a renamed lyric's musics, 12 the video
 * cut's preview size).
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
                // Saved as an edited lyric is: in the Lyrics folder under the music's file name.
                ActivityLrcNetSearch activity = (ActivityLrcNetSearch) target;
                String path = FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics")
                        + AppUtils.getFileNameOnly(activity.music.folderPath, false) + ".lrc";
                AppUtils.createFile(path, true);
                boolean saved = AppUtils.writeStringToFile((String) arg, new File(path), false);
                activity.runOnUiThread(() -> {
                    AppUtils.showToast(activity, saved ? R.string.save_success : R.string.failed);
                    if (saved) {
                        com.bumptech.glide.AppFunctions.renameMusic(activity.music, path);
                        AndroidUtil.end(activity);
                    }
                });
                return;
            }
            case 1: {
                ActivityLyricList activity = (ActivityLyricList) ((androidx.activity.KindTask) target).f;
                BaseDialog.dismissAllForActivity(activity);
                activity.adapter.allLyrics = (ArrayList) arg;
                activity.adapter.filterLyrics(activity.adapter.filter);
                return;
            }
            case 11: {
                VideoActivityLyricList activity = (VideoActivityLyricList) ((androidx.activity.KindTask) target).f;
                BaseDialog.dismissAllForActivity(activity);
                activity.adapter.items = (ArrayList) arg;
                activity.adapter.filter(activity.adapter.query == null ? "" : (String) activity.adapter.query);
                return;
            }
            case 2: {
                PlaylistEditRunnable task = (PlaylistEditRunnable) target;
                ArrayList musics = (ArrayList) arg;
                int id = task.anchor.getId();
                if (id == R.id.main_info_add) {
                    // Request 1 comes back to the edit screen, which then reloads.
                    ActivityPlaylistSelect.start(task.activity, musics, 1);
                } else if (id == R.id.main_info_play) {
                    AppUtils.showToastMessage(task.activity, task.activity.getString(R.string.edit_play_tips, musics.size()));
                    PlayerManager.getInstance().playListAt(musics, 0, 5);
                } else {
                    AppUtils.showToastMessage(task.activity, task.activity.getString(R.string.enqueue_msg_count, musics.size()));
                    PlayerManager.getInstance().addLast(musics);
                }
                return;
            }
            case 3: {
                for (Object set : (List) arg) {
                    MusicDao.getInstance().deletePlaylist((MusicSet) set);
                }
                ActivityPlaylistEdit activity = (ActivityPlaylistEdit) ((DialogClickListener) target).activity;
                activity.runOnUiThread(() -> {
                    BaseDialog.dismissAllForActivity(activity);
                    AppUtils.showLongToast(activity, R.string.delete_success);
                    PlayerManager.getInstance().saveQueue();
                    activity.clearSelection();
                    activity.startLoad(null);
                });
                return;
            }
            case 4: {
                ActivityPlaylistSelect activity = (ActivityPlaylistSelect) target;
                boolean added = MusicDao.getInstance().addMusicsToPlaylist(activity.selectedMusic, (ArrayList) arg);
                activity.runOnUiThread(() -> {
                    AppUtils.showLongToast(activity, added ? R.string.succeed : R.string.list_contains_music);
                    activity.setResult(Activity.RESULT_OK);
                    AndroidUtil.end(activity);
                });
                return;
            }
            case 6:
                ((LyricScrollTask) target).installUpdate((AppUpdateInfo) arg);
                return;
            case 8:
                LrcGuideFragment.updateLrcGuideMargin((LrcGuideFragment) target,
                        ((Configuration) arg).orientation == Configuration.ORIENTATION_LANDSCAPE);
                return;
            case 9:
                // The playlist's shuffle button: its songs replace the queue in shuffled order.
                PlayerManager.getInstance().replaceQueue((ArrayList) arg);
                return;
            case 10:
                // Queued copies of the musics take the renamed lyric.
                PlayerManager.getInstance().updateMusics((List) arg, new SwipeCallback(8), null);
                // Then the rename or delete that changed the lyric reports back and reloads the lists.
                Runnable followUp = (Runnable) ((app.video.list.DeferredTask) target).secondArg;
                if (followUp != null) {
                    followUp.run();
                }
                return;
            case 12: {
                // The cut preview keeps the video's proportions (width and height in playCount and
                // orderIndex) inside the space its parent gives it.
                VideoCutActivity activity = (VideoCutActivity) target;
                MediaItem item = (MediaItem) arg;
                View parent = (View) activity.surfaceView.getParent();
                if (item.playCount > 0 && item.orderIndex > 0 && parent.getWidth() > 0 && parent.getHeight() > 0) {
                    float scale = Math.min(parent.getWidth() / (float) item.playCount, parent.getHeight() / (float) item.orderIndex);
                    ViewGroup.LayoutParams params = activity.surfaceView.getLayoutParams();
                    params.width = (int) (item.playCount * scale);
                    params.height = (int) (item.orderIndex * scale);
                    activity.surfaceView.setLayoutParams(params);
                }
                return;
            }
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
