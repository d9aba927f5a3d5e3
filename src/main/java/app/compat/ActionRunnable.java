package app.compat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.concurrent.ResourceHelper;
import app.dialog.ArtworkDialog;
import app.dialog.DialogNewPlaylist;
import app.dialog.RecoveryListCallback;
import app.library.MusicDao;
import app.lyric.render.LyricLine;
import app.media.tasks.PlaylistBackup;
import app.player3.MusicPredicate;
import app.player3.PlayerManager;
import app.playlist.MusicItem;
import app.task.QueueSnapshot;
import app.task.TaskViewModel;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Checker;
import app.util.MultiHolder;
import app.util3.AppHelper;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import crop.CropRequest;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import tageditor.TagSetEditor;

import sound.effect.equalizer.musicplayer.R;

/**
 * A deferred step handed to a thread or a handler, chosen by action: the callers post it to the
 * main thread (or to the IO executor) with the object to act on as target and the value as data.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object data;

    public ActionRunnable(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        switch (action) {
            case 1: {
                // The duplicate finder's results are posted again without the songs that left the
                // library (removed or deleted) and the groups left with one song, so the list
                // redraws with the cleared selection.
                TaskViewModel model = (TaskViewModel) target;
                ArrayList groups = new ArrayList();
                for (Object each : (List) data) {
                    MusicItem group = (MusicItem) each;
                    ArrayList kept = new ArrayList();
                    for (Object music : group.selectedList) {
                        if (((Music) music).repeatMode == 1) {
                            kept.add(music);
                        }
                    }
                    if (kept.size() > 1) {
                        MusicItem left = new MusicItem((Music) kept.get(0));
                        left.selectedList = kept;
                        groups.add(left);
                    }
                }
                model.state.postValue(new QueueSnapshot(false, null, 0, 0, groups));
                return;
            }
            case 3:
                ((MusicIndexController) target).enqueueDownload((app.transition.DownloadRequest) data);
                return;
            case 4:
            case 5:
            case 6: {
                // A set's tags were saved: the queue takes the updated songs and the editor closes.
                TagSetEditor editor = (TagSetEditor) target;
                PlayerManager.getInstance().setQueue((List) data);
                PlayerManager.getInstance().saveQueue();
                AppUtils.showLongToast(editor.activity, R.string.audio_editor_succeed);
                editor.activity.finish();
                return;
            }
            case 8:
                ActivityTracker.getInstance().listeners.add(data);
                return;
            case 9: {
                // The dragged order of a playlist's songs is stored.
                app.adapter.MusicEditAdapter adapter = (app.adapter.MusicEditAdapter) target;
                MusicDao.getInstance().sortPlaylistMusics(adapter.musicSet.id, new java.util.ArrayList((List) data));
                PlayerManager.getInstance().saveQueue();
                return;
            }
            case 11: {
                // The picture picked from the gallery goes to the square crop; its result comes
                // back under request code 11.
                Activity activity = (Activity) target;
                Uri from = ((Intent) data).getData();
                Uri to = Uri.fromFile(AppHelper.createImageFile());
                int size = AppUtils.getMinScreenSide(activity);
                Bundle options = new Bundle();
                options.putInt("com.prisario.crop.MaxBitmapSize", AppUtils.getMaxScreenSide(activity, false));
                CropRequest crop = CropRequest.of(from, to);
                crop.withAspectRatio(1.0F, 1.0F);
                crop.withMaxResultSize(size, size);
                crop.options.putAll(options);
                crop.start(activity, 11);
                return;
            }
            case 12:
                ArtworkDialog.saveArtworkToDatabase((ArtworkRequest) target, (String) data);
                return;
            case 13: {
                // A playlist made outside the playlist picker opens the song picker for it.
                DialogNewPlaylist dialog = (DialogNewPlaylist) target;
                ActivityMusicSelect.start(dialog.activity, (MusicSet) data);
                return;
            }
            case 14: {
                // The backups are listed off the main thread and handed to the recovery dialog.
                RecoveryListCallback callback = (RecoveryListCallback) data;
                List backups = PlaylistBackup.listBackups(ActivityTracker.getInstance().getApplication());
                MultiHolder.getInstance().post(() -> callback.onResult(backups));
                return;
            }
            case 16: {
                // An auto-hiding line clears itself from the lyric view.
                LyricLine line = (LyricLine) target;
                line.text = "";
                line.lines.clear();
                ((View) data).invalidate();
                return;
            }
            case 17: {
                // A set's songs are loaded off the main thread and handed to the menu's action.
                app.menu.ItemMenuPopup popup = (app.menu.ItemMenuPopup) target;
                List musics = MusicDao.getInstance().queryMusics((MusicSet) popup.data, true);
                MultiHolder.getInstance().post(() -> ((Checker) data).check(musics));
                return;
            }
            case 23:
                ((PlayerManager) target).notifyListeners(data);
                return;
            case 24:
                ((PlayerManager) target).removeMusics((List) data);
                return;
            case 25:
                ((PlayerManager) target).removeIf((MusicPredicate) data);
                return;
            case 26: {
                // A song played to its end: the queue moves by the repeat mode. Past the last song
                // with repeat off, the first song is loaded and playback stops.
                PlayerManager manager = (PlayerManager) target;
                app.player3.QueueResult result = manager.playQueue.moveNext(true);
                manager.player.startPlayback(result.succeed ? 5 : 12, manager.getCurrentMusic());
                manager.applyResult(result.succeed ? result : app.player3.QueueResult.create(result.dataChanged, false));
                return;
            }
            case 27: {
                // The album's stored picture, when there is one, is offered as an artwork choice.
                ArtworkDialog dialog = (ArtworkDialog) target;
                dialog.currentArtworkPath = (String) data;
                dialog.albumArtworkButton.setVisibility(data != null && new File((String) data).exists() ? View.VISIBLE : View.GONE);
                return;
            }
            default:
                return;
        }
    }
}
