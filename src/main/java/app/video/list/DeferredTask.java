/*
 * Runs one of many unrelated deferred jobs picked by taskId, reading its inputs from three untyped
 * slots whose real types depend on the task number. The constructors fill those slots in different
 * orders, so a caller must put each object where the matching case in run casts it; a mismatch
 * only fails, as a ClassCastException, when run executes. Tasks 4, 18 and 23 repost this same
 * instance to try again later. Tasks 3, 12, 14 and the default branch hand this instance to
 * another runnable for a follow-up step. The jobs cover WorkManager worker bookkeeping, subtitle
 * download, playback queue changes, screenshot saving and music library updates.
 */
package app.video.list;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.Logger;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import sound.effect.equalizer.musicplayer.R;

import app.ads.Ad;
import app.fragment.AlbumMusicFragment;
import app.fragment.LibraryFragment;
import app.fragment.PlaylistMusicFragment;
import app.audio.ServiceMessageHandler;
import app.dialog.TaskRunnable;
import app.dialog4.BaseMusicFragment;
import app.equalizer.BackgroundTask;
import app.event.EventDispatcher;
import app.indexbar.CenterToast;
import app.library.MusicDao;
import app.lyric.ActivityAction;
import app.media.tasks.ItemVisitor;
import app.media.tasks.PlaybackManager;
import app.permission.OnResultCallback;
import app.playback2.CompleteInfo;
import app.player3.PlayerManager;
import app.player3.QueueResult;
import app.player3.UiTask;
import app.subtitle.holder.SubtitleSelection;
import app.dispatch.TaskRunner;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Callback;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.util.TimeUtil;
import video.menu.VideoPopupMenu;
import app.video.util.VideoUtil;
import app.work.WorkListener;
import app.work.WorkRunner;
import app.work.tracking.TrackedWorkRegistry;
import app.work.util.ComponentHelper;
import music.scan.ScanResult;
import video.overlay.CaptureOverlay;

// Runnable whose work is selected by taskId.
public final class DeferredTask implements Runnable {

    /**
     * Values 0 to 24 each have their own case in run; any other value runs the default branch,
     * which renames music file references.
     */
    public final int taskId;
    /**
     * Its type depends on the task, for example an Intent for task 9, a Bitmap for task 14 and a
     * Callable for task 15.
     */
    public Object payload;
    /**
     * For example the save folder path for task 10, the callback for tasks 4, 13 and 15, and the
     * new file name for the default branch.
     */
    public Object firstArg;
    /**
     * Usually holds the object whose method the case calls, such as a manager, fragment, worker or
     * registry.
     */
    public Object secondArg;

    /**
     * Sets only the task number; the public slots must be filled before run if the chosen case
     * reads them.
     */
    public DeferredTask(int stepId) {
        taskId = stepId;
    }

    /**
     * The owner goes into secondArg, not payload, which is where the cases that receive an owner
     * read it.
     */
    public DeferredTask(Object owner, int stepId, Object payload, Object firstArg) {
        taskId = stepId;
        secondArg = owner;
        this.payload = payload;
        this.firstArg = firstArg;
    }

    /**
     * The boolean is never read; the three objects fill the slots in parameter order.
     */
    public DeferredTask(Object payload, Object firstArg, Object secondArg, int stepId, boolean ignored) {
        taskId = stepId;
        this.payload = payload;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * Builds task 21. The file list is copied into a new ArrayList, so later changes to the
     * caller's list do not reach the scan. secondArg gets a new PaddingInsetsListener, which
     * postSortedResult checks through isEnabled.
     */
    public DeferredTask(ServiceMessageHandler handler, ArrayList files) {
        taskId = 21;
        payload = handler;
        firstArg = new ArrayList<>(files);
        secondArg = new PaddingInsetsListener();
    }

    /**
     * Builds task 2, which passes the item and visitor to the manager's removeItemOccurrences.
     */
    public DeferredTask(PlaybackManager manager, MediaItem item, ItemVisitor visitor) {
        taskId = 2;
        secondArg = manager;
        firstArg = item;
        payload = visitor;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. Example:
     * folder /a/subs and file /a/subs/../x.srt resolve to /a/subs/ and /a/x.srt, so the result is
     * false. The trailing separator stops a sibling such as /a/subs2/x.srt from matching /a/subs.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Task 20: payload is the target View and firstArg the MediaItem whose cover the CenterToast
     * in secondArg loads into it. The tag is set before loading starts.
     */
    private void applyReadyTag() {
        ((View) payload).setTag("ready");
        ((CenterToast) secondArg).loadCover(((View) payload), (MediaItem) firstArg);
    }

    /**
     * Task 21: isEnabled is checked before the library sync, which skips the scan entirely, and
     * again after it, so no result is sent if the listener became enabled during the scan. The
     * ScanResult travels as the obj of message 4.
     */
    private void postSortedResult() {
        if (!((PaddingInsetsListener) secondArg).isEnabled()) {
            ArrayList files = (ArrayList) firstArg;
            ScanResult result = new android.support.v4.media.session.ModeHelper(files).syncMediaLibrary(ActivityTracker.getInstance().getApplication(), false);
            if (!((PaddingInsetsListener) secondArg).isEnabled()) {
                ((ServiceMessageHandler) payload).obtainMessage(4, result).sendToTarget();
            }
        }

    }

    /**
     * Task 22: nothing happens if the fragment has no host or the child container holds no
     * fragment.
     */
    private void refreshChildFloatingButton() {
        Fragment fragment = (AlbumMusicFragment) secondArg;
        if (fragment.getHost() != null) {
            BaseMusicFragment musicFragment = (BaseMusicFragment) fragment.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
            if (musicFragment != null) {
                musicFragment.setupShuffleButton((CustomFloatingActionButton) payload, (RecyclerLocationView) firstArg);
            }
        }
    }

    /**
     * Task 23: while the current child fragment is null, this same runnable is reposted on the
     * view pager every 50 ms with no limit on retries. An exception is printed and ends the
     * retries.
     */
    private void retryLocationLookup() {
        LibraryFragment fragment = (LibraryFragment) secondArg;
        try {
            BaseMusicFragment currentFragment = fragment.getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.setupShuffleButton((CustomFloatingActionButton) payload, (RecyclerLocationView) firstArg);
            } else {
                fragment.viewPager.postDelayed(this, 50L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Task 24 does the same as task 22, but for a PlaylistMusicFragment.
     */
    private void refreshChildFragment() {
        Fragment fragment = (PlaylistMusicFragment) secondArg;
        if (fragment.getHost() != null) {
            BaseMusicFragment musicFragment = (BaseMusicFragment) fragment.getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
            if (musicFragment != null) {
                musicFragment.setupShuffleButton((CustomFloatingActionButton) payload, (RecyclerLocationView) firstArg);
            }
        }
    }

    @Override
    public void run() {
        switch (taskId) {
            // Tasks 0 and 1 open the media item from the list through an activity reached via the
            // TaskRunner target. They differ only in the holder type they cast that target to.
            case 0:
                VideoPlayOpener.doLastPlayClicked(((LastPlayedHolder) ((TaskRunner) secondArg).target).fragment.activity, (List) payload, (MediaItem) firstArg);
                break;

            case 1:
                VideoPlayOpener.doLastPlayClicked(((LastPlayedViewHolder) ((TaskRunner) secondArg).target).adapter.activity, (List) payload, (MediaItem) firstArg);
                break;

            case 2: {
                MediaItem item = (MediaItem) firstArg;
                ItemVisitor referenceSupplier = (ItemVisitor) payload;
                ((PlaybackManager) secondArg).removeItemOccurrences(item, referenceSupplier);
                break;
            }

            // Task 3 hides the listed musics, then posts a TaskRunnable with code 10 that carries
            // this instance for the follow-up step.
            case 3:
                MusicDao.getInstance().hideMusics((List) payload);
                MultiHolder.getInstance().post(new TaskRunnable(this, 10));
                break;

            // Task 4 polls the permission every 500 ms, and secondArg counts the checks left.
            // Example: with a counter of 3, denied checks bring it to 2 and then 1 and repost each
            // time, and the third denied check brings it to 0 and reports false. A counter of n
            // therefore allows at most n checks. Any granted check reports true at once.
            case 4: {
                boolean granted = VideoUtil.isPermissionGranted((Activity) payload);
                OnResultCallback callback = (OnResultCallback) firstArg;
                if (granted) {
                    callback.onResult(true);
                } else if (((AtomicInteger) secondArg).decrementAndGet() > 0) {
                    // check again later while attempts remain
                    MultiHolder.getInstance().postDelayed(this, 500L);
                } else {
                    callback.onResult(false);
                }
                break;
            }

            case 5: {
                // The listener receives true when get throws InterruptedException or
                // ExecutionException.
                boolean flag = true;

                try {
                    flag = (Boolean) ((SettableFuture) secondArg).get();
                } catch (InterruptedException | ExecutionException e) {
                    // keep the default result
                }

                ((WorkListener) payload).onWorkFinished((String) firstArg, flag);
                break;
            }

            // Task 6 waits for the prerequisite future in payload, then starts the worker. Any
            // Throwable, including one thrown by that wait, fails resultFuture instead.
            case 6: {
                SettableFuture resultFuture = (SettableFuture) firstArg;
                WorkRunner worker = (WorkRunner) secondArg;

                try {
                    SettableFuture workerResult = (SettableFuture) payload;
                    // Only completion matters here; the returned value is not used.
                    workerResult.get();
                    Logger.get().debug(WorkRunner.TAG, "Starting work for " + worker.spec.workerClassName);
                    // The started future is stored in worker.innerFuture and also becomes the
                    // source of resultFuture.
                    resultFuture.setFuture(worker.innerFuture = worker.listenableWorker.startWork());
                } catch (Throwable e) {
                    resultFuture.setException(e);
                }
                break;
            }

            // Task 7 stores the worker's result only when it is non-null. A null result,
            // cancellation or exception leaves worker.result as it was and is only logged.
            case 7: {
                String workSpecId = (String) firstArg;
                WorkRunner worker = (WorkRunner) secondArg;

                try {
                    try {
                        ListenableWorker.Result workResult = (ListenableWorker.Result) ((SettableFuture) payload).get();
                        if (workResult == null) {
                            Logger.get().error(WorkRunner.TAG, worker.spec.workerClassName + " returned a null result. Treating it as a failure.");
                        } else {
                            Logger.get().debug(WorkRunner.TAG, String.format("%s returned a %s result.", worker.spec.workerClassName, workResult));
                            worker.result = workResult;
                        }
                    } catch (CancellationException e) {
                        Logger.get().warning(WorkRunner.TAG, workSpecId + " was cancelled", e);
                    } catch (InterruptedException | ExecutionException e) {
                        Logger.get().error(WorkRunner.TAG, workSpecId + " failed because it threw an exception/error", e);
                    }
                } finally {
                    // finish runs in the finally block, so it is reached after every outcome of
                    // get.
                    worker.finish();
                }
                break;
            }

            case 8: {
                PlaybackManager presets = PlaybackManager.getInstance();
                // The queue is set before the player activity is started.
                presets.setQueueAroundItem((List) payload, (MediaItem) firstArg, 0);
                VideoPlayActivity.start((Context) secondArg, true);
                break;
            }

            // Task 9 turns each of the four constraint proxy components on or off from its intent
            // extra. A missing extra counts as false and disables that component.
            case 9: {
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) secondArg;
                Context context = (Context) firstArg;
                Intent intent = (Intent) payload;

                try {
                    boolean batteryNotLowProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryChargingProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLowProxyEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkStateProxyEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    Logger.get().debug("WM-ConstrntProxyUpdtRecvr", "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLowProxyEnabled + "), BatteryChargingProxy enabled (" + batteryChargingProxyEnabled + "), StorageNotLowProxy (" + storageNotLowProxyEnabled + "), NetworkStateProxy enabled (" + networkStateProxyEnabled + ")");
                    ComponentHelper.setComponentEnabled(context, ComponentHelper.CONSTRAINT_PROXY + "$BatteryNotLowProxy", batteryNotLowProxyEnabled);
                    ComponentHelper.setComponentEnabled(context, ComponentHelper.CONSTRAINT_PROXY + "$BatteryChargingProxy", batteryChargingProxyEnabled);
                    ComponentHelper.setComponentEnabled(context, ComponentHelper.CONSTRAINT_PROXY + "$StorageNotLowProxy", storageNotLowProxyEnabled);
                    ComponentHelper.setComponentEnabled(context, ComponentHelper.CONSTRAINT_PROXY + "$NetworkStateProxy", networkStateProxyEnabled);
                } finally {
                    // Finishing the pending broadcast result in the finally block ends the
                    // broadcast even if a component update throws.
                    pendingResult.finish();
                }
                break;
            }

            // Task 10 downloads a gzip-compressed subtitle. It decodes the text with
            // subtitleInfo.encoding, or utf-8 when that is null, and rewrites it line by line with
            // CRLF endings as utf-8 into "<title>.tmp". It then renames that file to "<title>"
            // inside savePath.
            case 10: {
                SubtitleInfo subtitleInfo = (SubtitleInfo) payload;
                String savePath = (String) firstArg;
                String finalPath = null;

                HttpURLConnection connection = null;
                BufferedReader reader = null;
                BufferedWriter writer = null;

                try {
                    connection = (HttpURLConnection) (new URL(subtitleInfo.downloadUrl)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.connect();
                    // Any status other than 200 leaves finalPath null.
                    if (connection.getResponseCode() == 200) {
                        String encoding = subtitleInfo.encoding;
                        reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(connection.getInputStream()), encoding == null ? "utf-8" : encoding));

                        File saveDir = new File(savePath, "");
                        File tempFile = new File(savePath, subtitleInfo.title + ".tmp");
                        // Both the temporary and the final name are checked, because the title
                        // comes from subtitleInfo and may contain path segments that lead outside
                        // savePath. Failing the check throws, so finalPath stays null.
                        if (!isInsideFolder(saveDir, tempFile) || !isInsideFolder(saveDir, new File(savePath, subtitleInfo.title))) {
                            throw new IOException("Subtitle file is outside the save folder");
                        }
                        AppUtils.createFile(tempFile.getPath(), true);
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "utf-8"));

                        String line;
                        while ((line = reader.readLine()) != null) {
                            writer.write(line + "\r\n");
                        }

                        writer.flush();
                        // An empty download is not renamed, so finalPath stays null.
                        if (tempFile.length() > 0L) {
                            File finalFile = new File(savePath, subtitleInfo.title);
                            // An existing file is deleted first because File.renameTo may fail
                            // when the target already exists, depending on the platform.
                            if (finalFile.exists()) {
                                finalFile.delete();
                            }

                            if (tempFile.renameTo(finalFile)) {
                                finalPath = finalFile.getAbsolutePath();
                            }
                        }
                    }
                } catch (Exception e) {
                    // a failed download is reported with a null path
                } finally {
                    // Runs in the finally block, so the reader, writer and connection are released
                    // on failures too.
                    AppUtils.closeStream(reader);
                    AppUtils.closeStream(writer);
                    if (connection != null) {
                        connection.disconnect();
                    }

                }

                // The selection is posted in every case. A null path marks a failed download.
                SubtitleSelection selection = new SubtitleSelection();
                selection.request = (SubtitleRequest) secondArg;
                selection.info = subtitleInfo;
                selection.path = finalPath;
                EventDispatcher.getInstance().post(selection);
                break;
            }

            // Task 11: error code 3 restarts the current music with code 5. Otherwise the queue
            // moves back if pendingPlay is set and forward if not. The move counts only when it
            // succeeded and landed on a music other than firstArg. Any other case starts with code
            // 12 and applies a result that keeps dataChanged but is marked not succeeded.
            case 11: {
                CompleteInfo info = (CompleteInfo) payload;
                PlayerManager controller = (PlayerManager) secondArg;
                if (info.error == 3) {
                    controller.player.startPlayback(5, controller.getCurrentMusic());
                } else {
                    QueueResult result = controller.pendingPlay ? controller.playQueue.movePrevious() : controller.playQueue.moveNext(true);
                    Music newCurrentMusic = controller.getCurrentMusic();
                    if (result.succeed && !newCurrentMusic.equals((Music) firstArg)) {
                        controller.player.startPlayback(5, newCurrentMusic);
                        controller.applyResult(result);
                    } else {
                        controller.player.startPlayback(12, newCurrentMusic);
                        controller.applyResult(QueueResult.create(result.dataChanged, false));
                    }
                }
                break;
            }

            case 12: {
                MusicSet musicSet = (MusicSet) payload;
                // Task 12 loads the set's musics and posts them, together with this instance, as
                // TaskRunnable code 29.
                ArrayList musics = ((PlayerManager) secondArg).loadMusicList(musicSet);
                MultiHolder holder = MultiHolder.getInstance();
                app.task.TaskRunnable resultTask = new app.task.TaskRunnable(29, this, musics);
                holder.post(resultTask);
                break;
            }

            case 13: {
                ArrayList musicList = (ArrayList) payload;
                Callback result = (Callback) firstArg;
                ((PlayerManager) secondArg).keepOnly(musicList, result);
                break;
            }

            // Task 14 saves the bitmap as a PNG named by the current time under DCIM/Screenshots
            // on external storage. It broadcasts a media scan for the file, shows firstArg
            // followed by the path, and posts BackgroundTask code 4. Any exception shows the
            // failure toast instead, and the follow-up is not posted.
            case 14: {
                CaptureOverlay overlay = (CaptureOverlay) secondArg;
                FileOutputStream fileStream = null;

                try {
                    // The name has one-second resolution, so two captures within the same second
                    // get the same path.
                    String date = TimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss");
                    String fileName = date + ".png";
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    AppUtils.createFile(filePath, true);
                    fileStream = new FileOutputStream(filePath);
                    Bitmap screenshot = (Bitmap) payload;
                    // PNG is lossless, so the quality value of 100 has no effect.
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, fileStream);
                    Application app = ActivityTracker.getInstance().getApplication();
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(new File(filePath)));
                    app.sendBroadcast(intent);
                    AppUtils.showToastMessage(overlay.activity, (String) firstArg + filePath);
                    MultiHolder holder = MultiHolder.getInstance();
                    BackgroundTask runnable = new BackgroundTask(this, 4);
                    holder.post(runnable);
                } catch (Exception e) {
                    AppUtils.showLongToast(overlay.activity, R.string.video_screenshot_failed);
                } finally {
                    AppUtils.closeStream(fileStream);
                }
                break;
            }

            // Task 15: an exception from call becomes a null result. The result reaches the
            // callback through UiTask code 17 posted on the Handler, so the callback runs on that
            // handler's thread.
            case 15: {
                Object result;
                try {
                    result = ((Callable) payload).call();
                } catch (Exception e) {
                    result = null;
                }

                UiTask uiTask = new UiTask((Callback) firstArg, 17, result, false);
                ((Handler) secondArg).post(uiTask);
                break;
            }

            case 16: {
                // Task 16 only tracks specs that exist and have constraints.
                WorkSpec workSpec = ((WorkDatabase) payload).workSpecDao().getWorkSpec((String) firstArg);
                if (workSpec != null && workSpec.hasConstraints()) {
                    Object mLock = ((TrackedWorkRegistry) secondArg).lock;
                    // The map, the list and the tracker are updated under the registry lock, so
                    // they change together. The tracker receives the whole list each time.
                    synchronized (mLock) {
                        ((TrackedWorkRegistry) secondArg).workSpecs.put((String) firstArg, workSpec);
                        ((TrackedWorkRegistry) secondArg).trackedSpecs.add(workSpec);
                        ((TrackedWorkRegistry) secondArg).tracker.replace(((TrackedWorkRegistry) secondArg).trackedSpecs);
                    }
                }
                break;
            }

            case 17: {
                VideoPopupMenu popupMenu = (VideoPopupMenu) ((BackgroundTask) secondArg).target;
                // Task 17 opens the item through the activity of the popup menu held by the
                // BackgroundTask target.
                VideoPlayOpener.doLastPlayClicked(popupMenu.activity, (List) payload, (MediaItem) firstArg);
                break;
            }

            case 18: {
                // Task 18 shows the ad only while the activity window is visible.
                View adView = (View) payload;
                // Removing pending copies of this runnable first keeps at most one delayed check
                // queued.
                adView.removeCallbacks(this);
                Activity adActivity = (Activity) firstArg;
                boolean isValidRequest = (adActivity.getWindow().getDecorView().getWindowVisibility() != View.VISIBLE) ? false : true;
                if (isValidRequest) {
                    // The view tag under adv_app_open_task holds this runnable while a retry is
                    // pending and is cleared once the ad is shown. A null ad leaves nothing to
                    // show.
                    adView.setTag(R.id.adv_app_open_task, null);
                    Ad appOpenAdData = (Ad) secondArg;
                    if (appOpenAdData != null) {
                        appOpenAdData.show(adActivity);
                    }
                } else {
                    // retry once the window is visible
                    adView.setTag(R.id.adv_app_open_task, this);
                    // Retries every 300 ms until the window becomes visible.
                    adView.postDelayed(this, 300L);
                }
                break;
            }

            case 19:
                ((WorkManagerImpl) payload).getProcessor().startWork(new StartStopToken(new WorkGenerationalId((String) firstArg, 0)), (WorkerParameters.RuntimeExtras) secondArg);
                break;

            case 20:
                applyReadyTag();
                break;

            case 21:
                postSortedResult();
                break;

            case 22:
                refreshChildFloatingButton();
                break;

            case 23:
                retryLocationLookup();
                break;

            case 24:
                refreshChildFragment();
                break;

            // Default branch: every music whose fileName equals payload gets firstArg as its new
            // fileName and a bitrate of 0. Each changed music is then saved through updateLrc.
            default: {
                ArrayList musicList = MusicDao.getInstance().getMusics(-1);
                ArrayList changedMusics = new ArrayList<>();
                Iterator iterator = musicList.iterator();

                while (iterator.hasNext()) {
                    Music music = (Music) iterator.next();
                    if (((String) payload).equals(music.fileName)) {
                        music.fileName = (String) firstArg;
                        music.bitrate = 0;
                        changedMusics.add(music);
                    }
                }

                if (!changedMusics.isEmpty()) {
                    for (iterator = changedMusics.iterator(); iterator.hasNext(); ) {
                        Music changedMusic = (Music) iterator.next();
                        MusicDao.getInstance().updateLrc(changedMusic.id, changedMusic.fileName);
                    }
                }

                // The follow-up ActivityAction code 10 is posted even when no music changed, in
                // which case it carries an empty list.
                MultiHolder.getInstance().post(new ActivityAction(10, this, changedMusics));
            }
        }

    }
}
