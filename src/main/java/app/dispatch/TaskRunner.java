/*
 * Bundles a target object and an integer kind into one Runnable; run() switches on the kind, casts
 * the target to the type that kind expects and does one small job. The jobs include pulsing a
 * progress view, reading and writing gift rows in SQLite, choosing a window cutout mode, replaying
 * the last video, appending a log line, renumbering playlists, refreshing an adapter, applying a
 * theme, rebuilding an ad media view, animating play-state bars and finishing a lyric rename.
 * Kinds 1, 18 and 24 post the same instance again to loop on a view's queue. Kind 9 hands its rows
 * to TaskRunnable kind 3 on the UI thread. Any kind without a case falls to the default, which
 * expects a DeleteCallback.
 */
package app.dispatch;

import app.rennovio.RennoVioController;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.task.TaskRunnable;
import app.util.AppUtils;
import app.util.ActivityTracker;
import app.util.TaskExecutor;

import app.adapter.MusicDragHolder;
import app.adapter.PlaylistEditAdapter;
import app.adapter.MusicActionTask;

import app.gift.GiftTask;
import app.gift.GiftListTask;
import app.gift.GiftClickTask;

import app.appwall.AppWallManager;

import app.dialog.DialogAccentColorPicker;
import app.dialog.DirectoryRestoreDialog;
import app.dialog.DeleteCallback;
import app.dialog.ActionClickListener2;
import app.dialog.LrcFileOperationDialog;

import app.event.EventDispatcher;
import app.dialog4.MusicStateListener;
import app.library.MusicDao;
import app.player3.PlayerManager;
import app.ui.music.MusicIndexController;
import app.media.browse.FileBrowser;
import app.theme.ThemeManager;
import app.theme.CustomTheme;
import app.view.LoadingController;

import app.video.list.DeferredTask;
import app.video.list.LastPlayedHolder;
import app.video.list.LastPlayedViewHolder;

import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.dialog.AppWallProgressView;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.cache.CacheKeyGenerator;
import app.clip.ClipDataBuilderApi31;

import sound.effect.equalizer.musicplayer.R;

/**
 * Both fields are final, so one instance always runs the same branch on the same object, which is
 * what lets kinds 1, 18 and 24 post this very instance again as their next step.
 */
public final class TaskRunner implements Runnable {
    /**
     * Chooses the switch branch in run(); 0 to 28 have cases of their own, and any other value
     * reaches the default branch.
     */
    public final int type;
    /**
     * Cast to a different class in each branch, so a wrong kind and target pair fails with
     * ClassCastException only when run() executes, not here.
     */
    public final Object target;

    /**
     * The target comes first and the kind second, which is the reverse of the field order above.
     */
    public TaskRunner(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 20:
            case 21:
                // These kinds were AndroidX's own runnables (DrawerLayout's peek,
                // ComponentActivity's back fallback, AutoScrollHelper's scroll, ViewDragHelper's
                // settle, LiveData's postValue, MediaBrowserServiceCompat's unbind,
                // FragmentStateAdapter's cleanup), Lottie's result delivery and Glide's
                // RequestManager joining its lifecycle. The libraries run them on members private
                // to them, and the app never posts these kinds, so nothing is left to do here.
                return;
            // Pulses the alpha between about 55 and 200 in steps of 8. For example, fading out
            // from 60 gives 52, which is below 55 and flips to fading in; climbing past 200, for
            // instance to 204, flips it back.
            case 1: {
                AppWallProgressView progressView = (AppWallProgressView) this.target;
                if (progressView.fadingOut) {
                    if ((progressView.alphaValue -= 8) < 55) {
                        progressView.fadingOut = false;
                    }
                } else if ((progressView.alphaValue += 8) > 200) {
                    progressView.fadingOut = true;
                }
                progressView.invalidate();
                // Posts itself again every 30 ms with no stop condition here, so the pulse lasts
                // until this runnable is removed from the view's queue.
                progressView.postDelayed(this, 30L);
                return;
            }
            case 2: {
                RennoVioController rennoVioController = (RennoVioController) this.target;
                // The largest vertical offset is the screen height minus the lyric view height,
                // for example 2000 - 600 = 1400. Before layout getHeight() returns 0, so running
                // this early would leave the whole screen height as the limit.
                rennoVioController.maxOffsetY = AppUtils.getScreenHeight(rennoVioController.rootLayout.getContext()) - rennoVioController.lyricView.getHeight();
                return;
            }
            // Reads every gift row of the newest version on the current thread and delivers the
            // list to the UI thread.
            case 9: {
                AppWallManager appWallManager = AppWallManager.getInstance();
                GiftTask giftTask = (GiftListTask) this.target;
                FragmentActivity activity = giftTask.activity;
                MusicIndexController musicIndexController = (MusicIndexController) appWallManager.database;
                ArrayList list = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // The subquery keeps only rows whose version equals the table's highest
                    // version; the rows are ordered by the _index column, and the cursor may be
                    // null.
                    cursor = musicIndexController.openDatabase()
                            .rawQuery("select * from gift where version = (select max(version) from gift) order by _index asc", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int packageIndex = cursor.getColumnIndex("package");
                        int titleIndex = cursor.getColumnIndex("title");
                        int detailsIndex = cursor.getColumnIndex("details");
                        int iconIndex = cursor.getColumnIndex("icon");
                        int posterIndex = cursor.getColumnIndex("poster");
                        int urlIndex = cursor.getColumnIndex("url");
                        int versionIndex = cursor.getColumnIndex("version");
                        int clickedIndex = cursor.getColumnIndex("clicked");
                        int submittedIndex = cursor.getColumnIndex("submitted");
                        int rCountIndex = cursor.getColumnIndex("r_count");
                        int dCountIndex = cursor.getColumnIndex("d_count");
                        int lCountIndex = cursor.getColumnIndex("l_count");
                        int sCountIndex = cursor.getColumnIndex("s_count");
                        int iCountIndex = cursor.getColumnIndex("i_count");
                        int bCountIndex = cursor.getColumnIndex("b_count");
                        int targetIndex = cursor.getColumnIndex("target");
                        int typeIndex = cursor.getColumnIndex("type");
                        // entity.index is the row's position in this result, counted from 0, not
                        // the stored _index value.
                        int index = 0;
                        do {
                            GiftEntity entity = new GiftEntity();
                            entity.index = index++;
                            entity.packageName = cursor.getString(packageIndex);
                            entity.title = cursor.getString(titleIndex);
                            entity.details = cursor.getString(detailsIndex);
                            entity.icon = cursor.getString(iconIndex);
                            entity.poster = cursor.getString(posterIndex);
                            entity.url = cursor.getString(urlIndex);
                            entity.version = cursor.getString(versionIndex);
                            entity.clicked = cursor.getInt(clickedIndex);
                            // The flag is stored as an integer, so any nonzero value reads as
                            // true.
                            entity.submitted = cursor.getInt(submittedIndex) != 0;
                            entity.rCount = cursor.getInt(rCountIndex);
                            entity.dCount = cursor.getInt(dCountIndex);
                            entity.lCount = cursor.getInt(lCountIndex);
                            entity.sCount = cursor.getInt(sCountIndex);
                            entity.iCount = cursor.getInt(iCountIndex);
                            entity.bCount = cursor.getInt(bCountIndex);
                            entity.target = cursor.getString(targetIndex);
                            // older tables have no type column
                            if (typeIndex != -1) {
                                entity.type = cursor.getString(typeIndex);
                            }
                            ClipDataBuilderApi31.prepare(entity.icon);
                            entity.installed = CacheKeyGenerator.isAppInstalled(activity, entity.packageName);
                            entity.iconExists = AppUtils.isFileExists(CacheKeyGenerator.getCachePath(entity.icon));
                            String poster = entity.poster;
                            // A null poster gives false without a file lookup; the icon path gets
                            // no such guard.
                            entity.posterExists = poster != null && AppUtils.isFileExists(CacheKeyGenerator.getCachePath(poster));
                            list.add(entity);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // whatever was read before the failure is still delivered
                } finally {
                    // Both close calls run on success and on failure, including when openDatabase
                    // itself throws.
                    AppUtils.closeCursor(cursor);
                    musicIndexController.closeDatabase();
                }
                // The list is empty when the query returns no rows or fails before the first row;
                // otherwise it holds the rows read so far.
                giftTask.activity.runOnUiThread(new TaskRunnable(3, this, list));
                return;
            }
            // Writes only the clicked count of this gift back to every row with the same package
            // name; a failure is swallowed, and the database is closed either way.
            case 10: {
                AppWallManager appWallManager = AppWallManager.getInstance();
                GiftEntity gift = ((GiftClickTask) this.target).gift;
                MusicIndexController musicIndexController = (MusicIndexController) appWallManager.database;
                try {
                    SQLiteDatabase database = musicIndexController.openDatabase();
                    ContentValues values = new ContentValues();
                    values.put("clicked", Integer.valueOf(gift.clicked));
                    database.update("gift", values, "package = ?", new String[]{gift.packageName});
                } catch (Exception e) {
                } finally {
                    musicIndexController.closeDatabase();
                }
                return;
            }
            // Lets the gift screen draw into the cutout area when the cutout sits near the right
            // edge.
            case 11: {
                GiftDisplayActivity giftDisplayActivity = (GiftDisplayActivity) this.target;
                WindowInsets rootWindowInsets = giftDisplayActivity.rootView.getRootWindowInsets();
                // getRootWindowInsets() returns null while the view is detached, and in that case
                // the window is left unchanged.
                if (rootWindowInsets != null) {
                    DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                    if (displayCutout != null
                            && displayCutout.getBoundingRectTop().left > giftDisplayActivity.rootView.getWidth() * 0.8f) {
                        Window window = giftDisplayActivity.getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        window.setAttributes(attributes);
                    }
                }
                return;
            }
            case 12:
                ((MusicIndexController) this.target).clearDownloadTasks();
                return;
            // Asks for one most recent item from media set -2. If there is none, a toast is shown;
            // otherwise the item's folder becomes the play list and DeferredTask kind 0 runs with
            // this runner.
            case 13: {
                List list = app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-2), false);
                if (list.isEmpty()) {
                    AppUtils.showToast(((LastPlayedHolder) this.target).fragment.getActivity(), R.string.video_none_last_play_video);
                } else {
                    MediaItem item = (MediaItem) list.get(0);
                    List playList = app.media.helper.AppUtils.getFolderItems(item);
                    TaskExecutor.getInstance().execute(new DeferredTask(this, 0, playList, item));
                }
                return;
            }
            // Works the same way as kind 13, except that the activity comes from the holder's
            // adapter and the DeferredTask kind is 1.
            case 14: {
                List list = app.media.helper.AppUtils.queryMediaItems(1, new MediaSet(-2), false);
                if (list.isEmpty()) {
                    AppUtils.showToast(((LastPlayedViewHolder) this.target).adapter.getActivity(), R.string.video_none_last_play_video);
                } else {
                    MediaItem item = (MediaItem) list.get(0);
                    List playList = app.media.helper.AppUtils.getFolderItems(item);
                    TaskExecutor.getInstance().execute(new DeferredTask(this, 1, playList, item));
                }
                return;
            }
            case 15: {
                // The log file is named Llog.txt in the application's external cache directory,
                // and the target must be the String to write.
                File file = new File(ActivityTracker.getInstance().getApplication().getExternalCacheDir(), "Llog.txt");
                AppUtils.prepareFile(file.getAbsolutePath(), false);
                AppUtils.writeToFile((String) this.target, file, true);
                return;
            }
            case 16:
                ((Toast) this.target).show();
                return;
            // Gives each playlist a 1-based sort number in its current adapter order, so three
            // sets get 1, 2 and 3.
            case 17: {
                // Copies only the list; the MusicSet objects are shared, so the adapter's items
                // receive the new sort values too.
                ArrayList list = new ArrayList<>(((PlaylistEditAdapter) this.target).musicSets);
                int i = 0;
                while (i < list.size()) {
                    MusicSet musicSet = (MusicSet) list.get(i);
                    i++;
                    musicSet.sort = i;
                }
                // The renumbered list is passed to a background MusicActionTask of kind 0.
                com.bumptech.glide.AppFunctions.runOnBackground(new MusicActionTask(0, list));
                return;
            }
            // RecyclerView throws IllegalStateException if notified while computing its layout, so
            // in that case the refresh is deferred.
            case 18: {
                MusicDragHolder musicDragHolder = (MusicDragHolder) this.target;
                if (!musicDragHolder.adapter.recyclerView.isComputingLayout()) {
                    musicDragHolder.adapter.notifyDataSetChanged();
                } else {
                    // Removing any pending copy first keeps at most one retry queued; each retry
                    // comes 100 ms later until layout is finished.
                    musicDragHolder.adapter.recyclerView.removeCallbacks(this);
                    musicDragHolder.adapter.recyclerView.postDelayed(this, 100L);
                }
                return;
            }
            // The target is a TaskRunnable whose own target is the ThemeManager and whose data is
            // the theme to apply.
            case 19: {
                TaskRunnable taskRunnable = (TaskRunnable) this.target;
                ThemeManager themeManager = (ThemeManager) taskRunnable.target;
                // Falls back to type 0 when no themeType is stored.
                int themeType = themeManager.preferences.getInt("themeType", 0);
                CustomTheme customTheme = (CustomTheme) taskRunnable.data;
                // The theme is applied only if the stored type still matches it, so a theme whose
                // type no longer matches the stored one is dropped.
                if (themeType == customTheme.getThemeType()) {
                    themeManager.setTheme(customTheme, false);
                }
                return;
            }
            // Rebuilds the media view's implementation: it removes the children, drops the old
            // component API, creates a new API from the constructor context, attaches it and then
            // initializes it, in that order.
            case 22: {
                MediaView mediaView = (MediaView) this.target;
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext())
                        .createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            }
            case 23:
                ((CustomFloatingActionButton) this.target).refreshState();
                return;
            // Cancels the view's updateTask and schedules this runner every 30 ms; the schedule
            // continues even while flags is null.
            case 24: {
                PlayStateView playStateView = (PlayStateView) this.target;
                playStateView.removeCallbacks(playStateView.updateTask);
                playStateView.postDelayed(this, 30L);
                if (playStateView.flags != null) {
                    // each line takes four floats; index 1 is the moving top, index 3 the bottom
                    for (int i = 0; i < playStateView.num; i++) {
                        boolean[] movingUp = playStateView.flags;
                        if (movingUp[i]) {
                            float[] lines = playStateView.points;
                            int topIndex = i * 4 + 1;
                            if ((lines[topIndex] -= playStateView.stepHeight) <= playStateView.getPaddingTop()) {
                                playStateView.points[topIndex] = playStateView.getPaddingTop();
                                playStateView.flags[i] = false;
                            }
                        } else {
                            float[] lines = playStateView.points;
                            int lineIndex = i * 4;
                            int topIndex = lineIndex + 1;
                            float top = lines[topIndex] += playStateView.stepHeight;
                            float bottom = lines[lineIndex + 3];
                            // A bar moving down stops on reaching its bottom value, is clamped
                            // there and turns to move up, so the top always stays between the
                            // padding and the bottom.
                            if (top >= bottom) {
                                lines[topIndex] = bottom;
                                movingUp[i] = true;
                            }
                        }
                    }
                    // Redraws only when flags exist, after every bar has been moved.
                    playStateView.invalidate();
                }
                return;
            }
            // The target is posted unchanged as an event.
            case 25:
                EventDispatcher.getInstance().post(this.target);
                return;
            case 26:
                ((LoadingController) this.target).loadingView.setVisibility(View.GONE);
                return;
            case 27: {
                DialogAccentColorPicker dialogAccentColorPicker = (DialogAccentColorPicker) this.target;
                // The preset list takes the picker's height, so flipping pages keeps the size.
                ViewGroup.LayoutParams layoutParams = dialogAccentColorPicker.recyclerView.getLayoutParams();
                // The layout params are null while the list has no parent, and then nothing is
                // resized. A picker that is not yet laid out reports a height of 0.
                if (layoutParams != null) {
                    layoutParams.height = dialogAccentColorPicker.colorPicker.getHeight();
                    dialogAccentColorPicker.recyclerView.setLayoutParams(layoutParams);
                }
                return;
            }
            case 28: {
                DirectoryRestoreDialog directoryRestoreDialog = (DirectoryRestoreDialog) this.target;
                Music music = directoryRestoreDialog.music;
                // A music whose status (show) is not 1 is marked 1 and its status time is
                // cleared in the table. Otherwise the folder holding its path leaves the hidden
                // folders (set -14 names it).
                if (music.repeatMode != 1) {
                    music.repeatMode = 1;
                    music.lastPlayed = 0L;
                    MusicDao.getInstance().updateMusic(0, directoryRestoreDialog.music);
                } else {
                    MusicSet musicSet = new MusicSet(-14);
                    musicSet.name = AppUtils.getParentPath(music.folderPath);
                    MusicDao.getInstance().setFolderHidden(musicSet, false);
                }
                // The queue is saved in both branches.
                PlayerManager.getInstance().saveQueue();
                return;
            }
            // Finishes a lyric file rename. The callback's data is an ActionClickListener2 whose
            // payload is the dialog and whose extra is the LyricFile, and the callback's target is
            // the renamed File.
            default: {
                DeleteCallback deleteCallback = (DeleteCallback) this.target;
                AppUtils.showToast(((LrcFileOperationDialog) ((ActionClickListener2) deleteCallback.data).payload).activity, R.string.rename_success);
                ActionClickListener2 actionClickListener2 = (ActionClickListener2) deleteCallback.data;
                File file = (File) deleteCallback.target;
                // The new name and path are copied into the LyricFile so that later readers see
                // the renamed file.
                String name = file.getName();
                ((LyricFile) actionClickListener2.extra).name = name;
                String path = file.getPath();
                ((LyricFile) actionClickListener2.extra).path = path;
                // Null listeners are skipped; other listener types are ignored.
                for (MusicStateListener listener : (LinkedList<MusicStateListener>) PlayerManager.getInstance().listeners) {
                    if (listener != null) {
                        if (listener instanceof ActivityLyricList) {
                            ActivityLyricList activityLyricList = (ActivityLyricList) listener;
                            String oldPath = ((LrcFileOperationDialog) actionClickListener2.payload).lyricFile.path;
                            String newPath = ((LyricFile) actionClickListener2.extra).path;
                            String lyricPath = activityLyricList.music.fileName;
                            // An open lyric list whose music points at the old path is moved to
                            // the new path and has bitrate reset to 0, and it reloads its lyrics
                            // whether or not the path matched.
                            if (lyricPath != null && lyricPath.equals(oldPath)) {
                                Music music = activityLyricList.music;
                                music.fileName = newPath;
                                music.bitrate = 0;
                            }
                            activityLyricList.loadLyrics();
                            continue;
                        }
                        if (listener instanceof ActivityLrcBrowser) {
                            FileBrowser fileBrowser = ((ActivityLrcBrowser) listener).searchPresenter;
                            // A lyric browser reloads its current root folder so that the renamed
                            // file appears.
                            fileBrowser.loadFolder(fileBrowser.currentRoot, false);
                        }
                    }
                }
                return;
            }
        }
    }
}
