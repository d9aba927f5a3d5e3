/*
 * A single Runnable that bundles many unrelated jobs. The constructor stores a target object and
 * an integer kind, and run() switches on the kind, casts the target to the type that branch
 * expects, and acts on it. Some branches chain further work: kind 5 hands a kind-4 instance
 * wrapping itself to the IO executor, kinds 6 and 22 post themselves again, and kinds 1 and 19
 * post app.task.TaskRunnable jobs to MultiHolder. Branches share state through singletons such as
 * PlayerManager, MusicDao and PlaybackManager, and through the static session fields of
 * OpenSubtitleApi. Kinds 1, 20 and 24 do blocking media, database and network work, so the caller
 * decides which thread each kind runs on.
 */
package app.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.adapter.MusicEditAdapter;
import app.adapter.SelectionListener;
import app.audio2.AnimationTimer;
import app.event.EventBus;
import app.common.StateGuard;
import app.concurrent.ResourceHelper;
import app.dialog4.MusicStateListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.graphics.AnimatedDrawable;
import app.imageload.BitmapLoadTask;
import app.imageload.ImageViewTarget;
import app.indexbar.CenterToast;
import app.library.LibraryRefresher;
import app.library.MusicDao;
import app.player3.PlayQueue;
import app.library.MusicListCallback;
import app.lyric.overlay.LyricFloatView;
import app.lyric.render.ClickHandler;
import app.lyric.render.LyricScrollTask;
import app.lyric.render.LyricPanel;
import app.media.browse.FileBrowser;
import app.media.tasks.PlaybackManager;
import app.media.tasks.PlaybackStateHolder;
import app.menu.ItemMenuPopup;
import app.menu.MusicSetMenuPopup;
import app.playback2.PlayerHandler;
import app.player3.PlayerManager;
import app.popup.BasePopupWindow;
import app.safelock.RequestQueue;
import app.safelock.SafeLockManager;
import app.subtitle.holder.SubtitleRequestBatch;
import app.ui.music.MusicIndexController;
import app.ui.widget.ResourceHolder;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;
import app.video.list.DeferredTask;
import app.videodialog.PlaybackDisplayDialog;
import app.videodialog.QueueDialog;
import app.videodialog.SubtitleSettingDialog;
import subtitle.OpenSubtitleApi;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoServiceTargetLoader;
import com.prisario.mediaplayer.service.VideoPlayService;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.RecyclerBackTopView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.video.activity.LockVerifyActivity;
import com.prisario.video.view.NumberLockView;
import com.lb.country.Language;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteOrder;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.xmlrpc.client.XmlRpcClient;

import sound.effect.equalizer.musicplayer.R;

public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(); kinds 0 to 28 have their own case, and any other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Cast in run() to the type the chosen kind expects, so a payload paired with the wrong kind
     * throws ClassCastException when the task runs, not when it is built.
     */
    public final Object payload;

    public TaskRunnable(Object target, int taskKind) {
        this.kind = taskKind;
        this.payload = target;
    }

    @Override
    public final void run() {
        // Each case ends in return, so exactly one branch runs per call.
        switch (this.kind) {
            case 0: {
                // After a lyric file is deleted: shows a toast, then refreshes every registered
                // lyric list or LRC browser screen so that none still shows the removed file.
                ScanResultCallback callback = (ScanResultCallback) this.payload;
                AppUtils.showLongToast(((LrcFileOperationDialog) ((DialogActionListener) callback.target).target).activity, R.string.delete_success);
                // Null entries in the listener list are skipped; other listener types are ignored.
                for (MusicStateListener listener : (LinkedList<MusicStateListener>) PlayerManager.getInstance().listeners) {
                    if (listener == null) {
                        continue;
                    }
                    if (listener instanceof ActivityLyricList) {
                        ActivityLyricList lyricList = (ActivityLyricList) listener;
                        String deletedPath = ((LrcFileOperationDialog) ((DialogActionListener) callback.target).target).lyricFile.path;
                        String lyricPath = lyricList.music.fileName;
                        // Only the screen whose music points at the deleted path has its fileName
                        // cleared and bitrate zeroed. Every lyric list reloads its lyrics whether
                        // or not it matched.
                        if (lyricPath != null && lyricPath.equals(deletedPath)) {
                            Music music = lyricList.music;
                            music.fileName = null;
                            music.bitrate = 0;
                        }
                        lyricList.loadLyrics();
                    } else if (listener instanceof ActivityLrcBrowser) {
                        FileBrowser browser = ((ActivityLrcBrowser) listener).searchPresenter;
                        // The browser reloads the folder it already shows, passing false as the
                        // second argument.
                        browser.loadFolder(browser.currentRoot, false);
                    }
                }
                return;
            }
            case 1: {
                LibraryRefresher.getInstance();
                // Reads audio properties of the dialog's music: MediaExtractor is tried first, and
                // MediaMetadataRetriever fills in the bitrate only when the extractor left it at
                // 0.
                MusicDetailDialog setup = (MusicDetailDialog) this.payload;
                Music info = setup.music;
                // bitrate, sample rate, channel count, bits per sample
                int[] mediaInfo = new int[4];
                MediaExtractor extractor = null;
                try {
                    extractor = new MediaExtractor();
                    app.util2.AppUtils.setExtractorSource(extractor, info);
                    int trackCount = extractor.getTrackCount();
                    MediaFormat format = null;
                    // With one track, that track's format is used. With several, the loop stops at
                    // the first track whose mime starts with "audio"; if none does, format keeps
                    // the last track's format.
                    for (int i = 0; i < trackCount; i++) {
                        format = extractor.getTrackFormat(i);
                        if (trackCount > 1) {
                            String mime = format.getString("mime");
                            if (mime != null && mime.startsWith("audio")) {
                                break;
                            }
                        }
                    }
                    if (format != null) {
                        if (format.containsKey("bitrate")) {
                            // Math.max clamps negative values to 0, so each slot is 0 or more
                            // except the bit depth, which can be -1.
                            mediaInfo[0] = Math.max(0, format.getInteger("bitrate"));
                        }
                        if (format.containsKey("sample-rate")) {
                            mediaInfo[1] = Math.max(0, format.getInteger("sample-rate"));
                        }
                        if (format.containsKey("channel-count")) {
                            mediaInfo[2] = Math.max(0, format.getInteger("channel-count"));
                        }
                        // pcm-encoding is read only on API 24 and above; when it is absent or the
                        // API is older, the depth falls back to 16. If no track format was found,
                        // all four slots stay 0.
                        if (Build.VERSION.SDK_INT >= 24 && format.containsKey("pcm-encoding")) {
                            // maps the AudioFormat PCM encoding to its bit depth
                            int bitDepth;
                            switch (format.getInteger("pcm-encoding")) {
                                case 2:
                                    bitDepth = 16;
                                    break;
                                case 3:
                                    bitDepth = 8;
                                    break;
                                case 4:
                                case 22:
                                    bitDepth = 32;
                                    break;
                                case 21:
                                    bitDepth = 24;
                                    break;
                                default:
                                    bitDepth = -1;
                                    break;
                            }
                            mediaInfo[3] = bitDepth;
                        } else {
                            // Example: a file whose format has no pcm-encoding key gets
                            // mediaInfo[3] = 16 even on API 24.
                            mediaInfo[3] = 16;
                        }
                    }
                } catch (Exception e) {
                    // no media info available from the extractor
                } finally {
                    // The extractor is released in finally, so a failure while probing still frees
                    // it; a failure in release itself is swallowed.
                    if (extractor != null) {
                        try {
                            extractor.release();
                        } catch (Exception e) {
                            boolean inCompany = Logger.inCompany;
                        }
                    }
                }
                // Example: an extractor that reports no bitrate key leaves mediaInfo[0] at 0, and
                // the retriever's bitrate string, parsed through AppUtils.parseIntOr, replaces it
                // when it is not null.
                if (mediaInfo[0] == 0) {
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        app.util2.AppUtils.setRetrieverSource(retriever, info);
                        String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                        if (bitrate != null) {
                            mediaInfo[0] = AppUtils.parseIntOr(0, bitrate);
                        }
                    } catch (Exception e) {
                        boolean inCompany = Logger.inCompany;
                    } finally {
                        if (retriever != null) {
                            try {
                                retriever.release();
                            } catch (Exception e) {
                                boolean inCompany = Logger.inCompany;
                            }
                        }
                    }
                }
                // The four slots are copied in order into sampleRate, depth, fadeIn and fadeOut of
                // the same music object, and the array is then passed on with the kind-9 job.
                Music music = setup.music;
                music.sampleRate = mediaInfo[0];
                music.depth = mediaInfo[1];
                music.fadeIn = mediaInfo[2];
                music.fadeOut = mediaInfo[3];
                MultiHolder.getInstance().post(new app.task.TaskRunnable(9, this, mediaInfo));
                return;
            }
            case 2:
                // The payload is itself an app.task.TaskRunnable whose data holds the theme style
                // handed to DataHelper.
                DataHelper.getInstance().runOnMainThread((BaseThemeStyle) ((app.task.TaskRunnable) this.payload).data);
                return;
            case 3: {
                AnimationTimer timer = (AnimationTimer) this.payload;
                // Once the dialog exists, touches outside it cancel it; before the dialog is
                // created this does nothing.
                if (((PlaybackDisplayDialog) timer.owner).getDialog() != null) {
                    ((PlaybackDisplayDialog) timer.owner).getDialog().setCanceledOnTouchOutside(true);
                }
                return;
            }
            case 4: {
                // The payload is another TaskRunnable whose payload is the SubtitleSettingDialog,
                // which is how the kind-5 instance passes its own target through.
                MediaItem item = ((SubtitleSettingDialog) ((TaskRunnable) this.payload).payload).mediaItem;
                // Saves the current item's status, trackNumber and rating through
                // updateLrcOffsets.
                app.media.helper.AppUtils.updateLrcOffsets(item.status, item.trackNumber, item.rating);
                return;
            }
            case 5:
                // Wraps this instance in a kind-4 task, so the offsets update of kind 4 runs on
                // the IO executor and not on the calling thread.
                ResourceHelper.getIoExecutor().execute(new TaskRunnable(this, 4));
                return;
            case 6: {
                QueueDialog dialog = (QueueDialog) this.payload;
                // Notifying a RecyclerView adapter while it computes layout is not allowed, so the
                // refresh is retried until layout is done.
                if (!dialog.recyclerView.isComputingLayout()) {
                    dialog.adapter.notifyDataSetChanged();
                } else {
                    // Removing before re-posting keeps at most one pending retry of this runnable
                    // on the view; each retry waits 100 ms.
                    dialog.recyclerView.removeCallbacks(this);
                    dialog.recyclerView.postDelayed(this, 100L);
                }
                return;
            }
            case 7: {
                ViewPager pager = (ViewPager) this.payload;
                // Resetting the current page through the public API settles the scroll state and
                // lays the pages out again.
                pager.setCurrentItem(pager.getCurrentItem(), false);
                return;
            }
            case 8: {
                // Hands a finished bitmap load to every waiting image target.
                BitmapLoadTask task = (BitmapLoadTask) this.payload;
                ArrayList pending;
                // The list is copied and cleared while holding its lock, so each target is
                // notified exactly once and the callbacks run outside the lock. Targets added
                // after the clear wait for a later run.
                synchronized (task.listeners) {
                    ArrayList listeners = task.listeners;
                    pending = new ArrayList<>(listeners);
                    task.listeners.clear();
                }
                for (ImageViewTarget target : (ArrayList<ImageViewTarget>) pending) {
                    // Each target applies the drawable only if its tag still matches the task url,
                    // so views reused for another image are left alone.
                    target.setDrawableIfTagMatches(task.url);
                }
                return;
            }
            case 9: {
                app.task.TaskRunnable task = (app.task.TaskRunnable) this.payload;
                StateGuard.check();
                // Only the set with id 1 clears the playing flag of every queued music that
                // reports playing; any other set only saves the queue.
                if (((MusicSet) task.data).id == 1) {
                    PlayerManager manager = PlayerManager.getInstance();
                    ArrayList queue = (PlayQueue) manager.playQueue.delegate;
                    // Whether the current music was playing is read before the loop resets the
                    // states, because the loop would otherwise make it false.
                    boolean currentPlaying = manager.getCurrentMusic().isPlaying();
                    for (Music music : (ArrayList<Music>) queue) {
                        if (music.isPlaying()) {
                            music.playState = 0;
                        }
                    }
                    if (currentPlaying) {
                        // The widget is refreshed only when the current music had been playing.
                        manager.updateWidgetMusic(manager.getCurrentMusic());
                    }
                    manager.saveQueue();
                } else {
                    PlayerManager.getInstance().saveQueue();
                }
                return;
            }
            case 10: {
                // Runs after musics are removed from the library: firstArg is the activity that
                // asked, and payload is the list of removed musics.
                DeferredTask deleteOp = (DeferredTask) this.payload;
                StateGuard.check();
                Activity activity = (Activity) deleteOp.firstArg;
                AppUtils.showLongToast(activity, R.string.remove_from_library_success);
                // The player manager drops the removed musics before the screen resets its
                // selection.
                PlayerManager.getInstance().removeMusics((List) deleteOp.payload);
                if (activity instanceof ActivityEdit) {
                    ActivityEdit edit = (ActivityEdit) activity;
                    edit.selectAllView.setSelected(false);
                    MusicEditAdapter adapter = edit.adapter;
                    // The selection set is cleared in place, so the count reported to the owner
                    // below is always 0.
                    Set selected = adapter.selected;
                    selected.clear();
                    adapter.notifyDataSetChanged();
                    BaseActivity owner = adapter.activity;
                    if (owner != null) {
                        ((SelectionListener) owner).onSelectedCountChanged(selected.size());
                    }
                } else if (activity instanceof ActivityMusicSetEdit) {
                    ActivityMusicSetEdit edit = (ActivityMusicSetEdit) activity;
                    ArrayList setList = edit.setList;
                    ArrayList selectedList = edit.selectedList;
                    // Removes the selected sets from the list shown before clearing the selection,
                    // so the adapter refresh no longer shows them.
                    setList.removeAll(selectedList);
                    edit.selectAllButton.setSelected(false);
                    selectedList.clear();
                    edit.updateSelectionState();
                    edit.adapter.notifyDataSetChanged();
                    edit.refreshEmptyState();
                } else if (activity instanceof ActivityDuplicatedFinder) {
                    ((ActivityDuplicatedFinder) activity).clearSelection();
                }
                return;
            }
            case 11: {
                LyricFloatView floatView = (LyricFloatView) this.payload;
                // Moves the float view from display mode 1 to mode 2 and redraws the text; any
                // other mode is left unchanged.
                if (floatView.displayMode == 1) {
                    floatView.displayMode = 2;
                    floatView.refreshText();
                }
                return;
            }
            case 12: {
                LyricPanel lyricView = (LyricPanel) this.payload;
                // Clears the pending flag before refreshing, so a refresh requested during
                // refresh() can schedule a new update.
                lyricView.pendingUpdate = false;
                lyricView.refresh();
                View hostView = lyricView.view;
                if (hostView != null && lyricView.visible) {
                    // When the host view exists and the panel is visible, the scroll task is
                    // removed and posted again, so only one scroll is pending on the view.
                    LyricScrollTask scrollTask = lyricView.scrollTask;
                    hostView.removeCallbacks(scrollTask);
                    lyricView.view.post(scrollTask);
                }
                return;
            }
            case 13: {
                ClickHandler gestureHandler = (ClickHandler) this.payload;
                // The pressed flag is cleared before the tap callback runs, so the callback sees
                // the gesture as released.
                gestureHandler.pressed = false;
                gestureHandler.onSingleTap();
                return;
            }
            case 14: {
                // One tick of the lock countdown, run once per second through relockTask on the
                // manager's handler.
                SafeLockManager lockManager = (SafeLockManager) this.payload;
                long remaining = lockManager.timeoutSeconds;
                Handler uiHandler = lockManager.handler;
                ArrayList callbacks = lockManager.activities;
                // Example: with timeoutSeconds at 3, successive ticks show 2, 1 and 0 to each open
                // lock screen, and the fourth tick finds 0 and resets the lock.
                if (remaining > 0L) {
                    long left = lockManager.timeoutSeconds = remaining - 1L;
                    for (Object callback : callbacks) {
                        if (callback != null) {
                            ((LockVerifyActivity) callback).showRetryCountdown(left);
                        }
                    }
                    uiHandler.postDelayed(lockManager.relockTask, 1000L);
                } else {
                    // When the count has run out, the countdown is restored to 30 seconds, the
                    // lock is disabled, any queued tick is cancelled, and each lock screen is
                    // reset.
                    lockManager.timeoutSeconds = 30L;
                    lockManager.enabled = false;
                    uiHandler.removeCallbacks(lockManager.relockTask);
                    for (Object callback : callbacks) {
                        if (callback != null) {
                            ((LockVerifyActivity) callback).resetLock();
                        }
                    }
                }
                return;
            }
            case 15:
                ((RequestQueue) this.payload).paused = true;
                return;
            case 16: {
                // quaternary is cast to ProgressBar and shown; when it is null nothing happens.
                View progress = (ProgressBar) ((ResourceHolder) this.payload).quaternary;
                if (progress != null) {
                    progress.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 17: {
                MusicDao dao = MusicDao.getInstance();
                ItemMenuPopup popup = (ItemMenuPopup) this.payload;
                // Marks the folder of the popup's set as hidden in the database before the player
                // manager reorders by its name, then shows a tip about hidden folders.
                dao.setFolderHidden((MusicSet) popup.data, true);
                PlayerManager manager = PlayerManager.getInstance();
                String name = ((MusicSet) popup.data).name;
                manager.reorderNext(AppUtils.singletonList(name));
                com.bumptech.glide.StaticHelpers.showHiddenFolderTip(popup.activity);
                return;
            }
            case 18: {
                boolean deleted = false;
                // Only playlists with an id above 1 and no music are deleted, so ids 0 and 1 are
                // never removed even when empty.
                for (MusicSet set : (ArrayList<MusicSet>) MusicDao.getInstance().getPlaylists(false)) {
                    if (set.id > 1 && set.musicCount == 0) {
                        MusicDao.getInstance().deletePlaylist(set);
                        deleted = true;
                    }
                }
                BasePopupWindow popup = (ItemMenuPopup) this.payload;
                // The toast tells whether at least one playlist was removed; the queue is saved
                // only in that case.
                if (deleted) {
                    AppUtils.showLongToast(popup.activity, R.string.delete_success);
                    PlayerManager.getInstance().saveQueue();
                } else {
                    AppUtils.showLongToast(popup.activity, R.string.list_delete_empty_failed);
                }
                return;
            }
            case 19: {
                MusicSetMenuPopup popup = (MusicSetMenuPopup) this.payload;
                // Collects the musics of all sets chosen in the popup, passing true as the second
                // argument.
                ArrayList musics = MusicDao.getInstance().getMusicsFromSets(popup.musicSets, true);
                // An empty result only shows a toast; otherwise the list is posted as a kind-25
                // app.task.TaskRunnable to MultiHolder.
                if (musics.isEmpty()) {
                    AppUtils.showLongToast(popup.activity, R.string.select_musics_empty);
                } else {
                    MultiHolder.getInstance().post(new app.task.TaskRunnable(25, this, musics));
                }
                return;
            }
            case 20: {
                MusicDao dao = MusicDao.getInstance();
                MusicSet set = (MusicSet) this.payload;
                MusicIndexController database = (MusicIndexController) dao.target;
                ArrayList musics = new ArrayList<>();
                Cursor cursor = null;
                try {
                    // Joins the playlist table with the music table for this set's id, keeps only
                    // rows whose show column is 1, and appends the set's sort order clause.
                    cursor = database.openDatabase()
                            .rawQuery("select * from music_playlist t left join musictbl on musictbl.[_id] = t.[m_id] where t.[p_id] = ? and musictbl.[show] = 1 "
                                    + MusicDao.musicSortOrder(set.id, false), new String[]{String.valueOf(set.id)});
                    MusicDao.readMusics(cursor, false, new MusicListCallback(0, musics));
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } finally {
                    // The cursor and the database are both closed in finally, so a failed query
                    // still releases them; the list then holds whatever was read before the
                    // failure.
                    AppUtils.closeCursor(cursor);
                    database.closeDatabase();
                }
                // The possibly empty list is passed on for this playlist id before the queue is
                // saved.
                MusicDao.getInstance().sortPlaylistMusics(set.id, musics);
                PlayerManager.getInstance().saveQueue();
                return;
            }
            case 21: {
                AnimatedDrawable drawable = (AnimatedDrawable) this.payload;
                // The drawable is marked running before invalidateSelf(), so the redraw it
                // triggers draws the running state.
                drawable.setRunning(true);
                drawable.invalidateSelf();
                return;
            }
            case 22: {
                PlayerHandler handler = (PlayerHandler) this.payload;
                // Re-posting comes first, so the one-second polling loop keeps going even when no
                // progress is sent.
                handler.uiHandler.postDelayed(this, 1000L);
                int progress = handler.service.getProgress();
                // A progress of 0 or less sends nothing. Otherwise message 2 carries the progress
                // and the player's duration as its two int arguments.
                if (progress > 0) {
                    handler.obtainMessage(2, progress, handler.service.player.duration).sendToTarget();
                }
                return;
            }
            case 23: {
                boolean inCompany = Logger.inCompany;
                // Loads the notification image for the current item; the remote image is loaded
                // only once the media session has been created.
                MediaItem item = PlaybackManager.getInstance().getCurrentItem();
                VideoPlayService service = (VideoPlayService) this.payload;
                VideoServiceTargetLoader targetLoader = service.targetLoader;
                if (targetLoader != null) {
                    targetLoader.loadNotificationImage(service, item);
                    if (service.mediaSession.sessionCreated) {
                        service.targetLoader.loadRemoteImage(service, item);
                    }
                }
                // Copies the player's current state into the shared state holder whether or not an
                // image loader exists.
                PlaybackStateHolder.getInstance().state = PlaybackManager.getInstance().player.getState();
                return;
            }
            case 24: {
                SubtitleRequest request = (SubtitleRequest) this.payload;
                XmlRpcClient client = OpenSubtitleApi.client;
                ArrayList results = new ArrayList<>();
                // Every early exit breaks out of this labelled block, so the batch below is posted
                // even with no network or a failed login, with an empty result list.
                search:
                {
                    if (!AppUtils.isNetworkConnected(ActivityTracker.getInstance().getApplication())) {
                        boolean inCompany = Logger.inCompany;
                        break search;
                    }
                    String languageCode = request.languageCode;
                    // Counts searches in flight, before the cached token is checked. The matching
                    // decrement in the finally block logs out only when the last concurrent search
                    // finishes, so one request never logs out a session another still uses.
                    OpenSubtitleApi.requestId.incrementAndGet();
                    if (OpenSubtitleApi.sessionToken == null) {
                        boolean inCompany = Logger.inCompany;
                        // The login parameters pass an empty username and password, the "en"
                        // language and the request's language code.
                        Object[] loginParams = {"", "", "en", languageCode};
                        try {
                            HashMap response = (HashMap) OpenSubtitleApi.getClient(languageCode).execute("LogIn", loginParams);
                            // Any status other than "200 OK", an empty token or an exception
                            // undoes the in-flight count and stops the search; no logout runs on
                            // these paths.
                            if (!"200 OK".equals((String) response.get("status"))) {
                                OpenSubtitleApi.requestId.decrementAndGet();
                                break search;
                            }
                            String token = (String) response.get("token");
                            if (TextUtils.isEmpty(token)) {
                                OpenSubtitleApi.requestId.decrementAndGet();
                                break search;
                            }
                            // The token is kept in a static field, so later searches skip the
                            // login while it is set.
                            OpenSubtitleApi.sessionToken = token;
                        } catch (Exception e) {
                            boolean loginFailed = Logger.inCompany;
                            OpenSubtitleApi.requestId.decrementAndGet();
                            break search;
                        }
                    }
                    // The first search sends one query per requested language, each combining the
                    // language code with the media path.
                    ArrayList queries = new ArrayList<>();
                    for (Language language : (ArrayList<Language>) request.subtitles) {
                        HashMap query = new HashMap<>();
                        query.put("sublanguageid", language.code);
                        query.put("query", request.mediaPath);
                        queries.add(query);
                    }
                    // The {50} array is placed as the third parameter of both searches.
                    Object[] queryLimit = {50};
                    Object[] queryParams = {OpenSubtitleApi.sessionToken, queries, queryLimit};
                    File file = new File(request.mediaItem.path);
                    long fileLength = file.length();
                    ArrayList hashQueries;
                    // A hash search is built only for files larger than 153600 bytes; example: a
                    // 100 KiB file gets no hash query, so hashQueries stays null.
                    if (fileLength > 153600L) {
                        hashQueries = new ArrayList<>();
                        String byteSize = String.valueOf(fileLength);
                        long length = file.length();
                        // Because the file is longer than 153600 bytes here, chunkSize is always
                        // 65536.
                        long chunkSize = Math.min(65536L, length);
                        FileChannel channel = null;
                        String movieHash;
                        try {
                            // file size plus the sums of the first and last 64 KiB read as little-endian longs
                            channel = new FileInputStream(file).getChannel();
                            FileChannel.MapMode mode = FileChannel.MapMode.READ_ONLY;
                            LongBuffer buffer = channel.map(mode, 0L, chunkSize)
                                    .order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
                            long headSum = 0L;
                            while (buffer.hasRemaining()) {
                                headSum = buffer.get() + headSum;
                            }
                            // The tail window starts 65536 bytes before the end; Math.max keeps
                            // the start at 0 or more.
                            buffer = channel.map(mode, Math.max(length - 65536L, 0L), chunkSize)
                                    .order(ByteOrder.LITTLE_ENDIAN).asLongBuffer();
                            long tailSum = 0L;
                            while (buffer.hasRemaining()) {
                                tailSum += buffer.get();
                            }
                            // The sum wraps on long overflow, and %016x prints it as 16 hex digits
                            // with leading zeros. Example: a total of 0x1f prints as
                            // 000000000000001f.
                            movieHash = String.format("%016x", Long.valueOf(length + headSum + tailSum));
                        } catch (Exception e) {
                            boolean inCompany = Logger.inCompany;
                            // A failure while reading leaves movieHash null, which drops the hash
                            // search.
                            movieHash = null;
                        } finally {
                            AppUtils.closeStream(channel);
                        }
                        if (movieHash != null) {
                            for (Language language : (ArrayList<Language>) request.subtitles) {
                                HashMap query = new HashMap<>();
                                query.put("sublanguageid", language.code);
                                query.put("moviebytesize", byteSize);
                                query.put("moviehash", movieHash);
                                hashQueries.add(query);
                            }
                        } else {
                            hashQueries = null;
                        }
                    } else {
                        hashQueries = null;
                    }
                    Object[] hashLimit = {50};
                    Object[] hashParams = {OpenSubtitleApi.sessionToken, hashQueries, hashLimit};
                    try {
                        // The hash search runs only when the response map of the first search is
                        // empty; both responses are parsed into the same results list.
                        HashMap response = (HashMap) OpenSubtitleApi.getClient(request.languageCode).execute("SearchSubtitles", queryParams);
                        OpenSubtitleApi.parseSearchResults(results, response);
                        if (response.isEmpty()) {
                            OpenSubtitleApi.parseSearchResults(results, (HashMap) OpenSubtitleApi.getClient(request.languageCode).execute("SearchSubtitles", hashParams));
                        }
                    } catch (Exception e) {
                        boolean inCompany = Logger.inCompany;
                    } finally {
                        // Every path that reaches the search decrements the in-flight count here,
                        // whether it succeeds or throws.
                        if (OpenSubtitleApi.requestId.decrementAndGet() == 0) {
                            OpenSubtitleApi.logout(request.languageCode);
                        }
                    }
                }
                // The results are posted on the default EventBus together with the request, so a
                // subscriber can tell which request they belong to.
                EventBus dispatcher = EventBus.getDefault();
                SubtitleRequestBatch batch = new SubtitleRequestBatch();
                batch.request = request;
                batch.items = results;
                dispatcher.post(batch);
                return;
            }
            case 25: {
                NumberLockView lockView = (NumberLockView) this.payload;
                // Hands the digits typed so far to the lock view's listener as a string.
                lockView.listener.onInput(lockView.input.toString());
                return;
            }
            case 26: {
                CenterToast toast = (CenterToast) this.payload;
                try {
                    ((ViewGroup) toast.executor).removeView((View) toast.coverListener);
                    toast.isAttached = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 27: {
                RecyclerBackTopView backTopView = (RecyclerBackTopView) this.payload;
                // Fades the back-to-top view only while it is visible; a hidden view is left
                // alone.
                if (backTopView.getVisibility() == View.VISIBLE) {
                    backTopView.startAnimation(backTopView.fadeAnimation);
                }
                return;
            }
            // Kind 28 does nothing.
            case 28:
                return;
            default: {
                // Any kind not matched above treats the payload as a RecyclerLocationView and
                // fades it only while it is visible.
                RecyclerLocationView locationView = (RecyclerLocationView) this.payload;
                if (locationView.getVisibility() == View.VISIBLE) {
                    locationView.startAnimation(locationView.fadeAnimation);
                }
                return;
            }
        }
    }
}
