/*
 * Runs one of many small jobs, chosen by the integer kind, using the untyped target and data
 * fields, which each case casts to the types it needs. Kind 0 hashes every library file off the
 * main thread, groups files with identical content and posts progress and results to a
 * TaskViewModel. Other kinds fill gift lists, start download callbacks, clear or remove playlist
 * rows, deliver loaded bitmaps, reschedule a DelayedAction and restore the play queue. Several
 * cases hand off to a further runnable that wraps this instance. A kind built with the wrong
 * target or data types fails with a ClassCastException when run.
 */
package app.task;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.appwall.GiftEntity;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.base.BMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.soundclip.SoundWaveView;

import app.cache.CacheKeyGenerator;
import app.compat.StringUtils;
import app.concurrent.DelayedAction;
import app.delete.DeleteTask;
import app.dialog.MusicDetailDialog;
import app.dialog.ThemeSelectDialog;
import app.dispatch.TaskRunner;
import app.gift.GiftAdapter;
import app.gift.GiftListPage;
import app.giftload.GiftLoadThread;
import promo.GiftLoader;
import app.gift.GiftManager;
import app.ads3.TaskHelper;
import app.imageload.BitmapLoadTask;
import app.imageload.BitmapMemoryCache;
import app.imageload.ImageViewTarget;
import app.library.MusicDao;
import app.menu.ItemMenuPopup;
import app.menu.MusicSetLoadTask;
import app.menu.MusicSetMenuPopup;
import app.menu.SetQueryRunnable;
import app.player2.VideoPlayer;
import app.player3.PlayQueue;
import app.player3.PlayerManager;
import app.player3.QueueResult;
import app.playlist.MusicItem;
import app.dialog.binding.DialogArgs;
import app.dialog.CommonDialog;
import app.dialog3.BaseDialog;
import app.popup.BasePopupWindow;
import scanner.ScanManager;
import util.sort.ItemComparator;
import app.theme.CustomTheme;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.util3.AppHelper;
import app.video.list.DeferredTask;
import download.DownloadTagState;
import download.DownloadTask;
import download2.DownloadCallback;
import event.MusicSetEvent2;

import sound.effect.equalizer.musicplayer.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runnable whose work is selected by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the case in run; any value without its own case reaches the default branch, which
     * treats target as a DeferredTask.
     */
    public final int kind;
    /**
     * Cast per kind, for example to a BitmapLoadTask for kind 14 or to a DelayedAction for kind
     * 26.
     */
    public final Object target;
    /**
     * Cast per kind as well, for example to the loaded Bitmap for kind 14 or to the Runnable to
     * repeat for kind 26.
     */
    public final Object data;

    public TaskRunnable(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
            case 5:
            case 11:
            case 12:
            case 13:
            case 27:
                // These kinds were the libraries' own runnables (ItemTouchHelper's recover
                // animation, ActivityRecreator's stop and its callbacks, WorkManager's delayed
                // scheduling) and a menu dispatch whose classes the tree does not hold. They run
                // on members private to the libraries, and nothing in the app posts these kinds.
                return;
            case 0: {
                ArrayList<Music> musics = MusicDao.getInstance().getMusics(-1);
                ArrayList md5Groups = new ArrayList();
                int size = musics.size();
                ContentResolver resolver = ActivityTracker.getInstance().getApplication().getContentResolver();
                TaskViewModel model = (TaskViewModel) target;
                PaddingInsetsListener taskRefs = (PaddingInsetsListener) data;
                HashMap groups = new HashMap();
                // The loop stops early once taskRefs.isEnabled() turns true, which
                // TaskViewModel.onCleared triggers by calling enable() on the same object.
                for (int i = 0; i < size && !taskRefs.isEnabled(); i++) {
                    Music music = musics.get(i);
                    // A progress snapshot is posted before each file is hashed; postValue is used
                    // because this runs off the main thread, so observers may see only the latest
                    // of several quick posts.
                    model.state.postValue(new QueueSnapshot(true, music, i, size, null));
                    String md5 = null;
                    InputStream is = null;
                    try {
                        is = AppUtils.isSdkAtLeast(30) ? resolver.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id)) : new FileInputStream(music.folderPath);
                        // The file is streamed in 8 KB blocks, so only one block is held in memory
                        // at a time.
                        byte[] buffer = new byte[8192];
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        while (true) {
                            int read = is.read(buffer);
                            if (read == -1) {
                                break;
                            } else {
                                digest.update(buffer, 0, read);
                            }
                        }
                        md5 = AppUtils.bytesToHex(digest.digest());
                    } catch (Exception e) {
                        // unreadable files are left out of the grouping
                    } finally {
                        AppUtils.closeStream(is);
                    }
                    if (md5 != null) {
                        // files with the same content hash end up in one group
                        MusicItem item = (MusicItem) groups.get(md5);
                        if (item != null) {
                            // Keeps each group in md5Groups only once, however many duplicates
                            // follow.
                            if (!md5Groups.contains(item)) {
                                md5Groups.add(item);
                            }
                            if (item.selectedList == null) {
                                item.selectedList = new ArrayList<>();
                                item.selectedList.add(item.music);
                            }
                            item.selectedList.add(music);
                        } else {
                            groups.put(md5, new MusicItem(music));
                        }
                    }
                }
                // Only groups with at least two files are in md5Groups; each group's members are
                // sorted before they are handed out.
                Iterator it = md5Groups.iterator();
                while (it.hasNext()) {
                    MusicItem item2 = (MusicItem) it.next();
                    ArrayList arrayList = item2.selectedList;
                    if (arrayList != null) {
                        Collections.sort(arrayList, new ItemComparator(6));
                    }
                }
                // The final snapshot, with the flag false and the groups attached, is posted only
                // if the scan was not cancelled.
                if (!taskRefs.isEnabled()) {
                    model.state.postValue(new QueueSnapshot(false, null, 0, size, md5Groups));
                }
                return;
            }
            case 1:
                ((SoundWaveView) target).smoothScrollTo(((SoundWaveView) data).scroller.getCurrX(), false);
                return;
            case 3:
                // The page is reached through the TaskRunner held in target.
                GiftListPage page = (GiftListPage) ((TaskRunner) target).target;
                // A destroyed page is left alone, so results that arrive late are dropped.
                if (!page.destroyed) {
                    ArrayList entities = (ArrayList) data;
                    // Only on the first delivery, and only if it is empty, a background reload
                    // starts. It needs the manager to be enabled and its loader not already
                    // loading, and setState(1) is called before the thread starts.
                    if (page.firstLoad) {
                        page.firstLoad = false;
                        if (entities.isEmpty()) {
                            GiftManager manager = (GiftManager) GiftManager.getInstance().delegate;
                            if (manager.enabled) {
                                GiftLoader loader = (GiftLoader) manager.loader;
                                if (!loader.loading) {
                                    loader.setState(1);
                                    new GiftLoadThread(loader, 2).start();
                                }
                            }
                        }
                    }
                    ArrayList items = new ArrayList();
                    ArrayList items2 = new ArrayList();
                    Iterator it = entities.iterator();
                    while (it.hasNext()) {
                        GiftEntity ent = (GiftEntity) it.next();
                        // Entities marked cached are not listed; kind 18 sets that flag from
                        // whether the package is installed.
                        if (ent.cached) {
                            continue;
                        } else {
                            // The regex allows only one to nine digits, so parseInt cannot fail or
                            // overflow. For example "3" goes to the primary list, while "7", "abc"
                            // or null go to the secondary list.
                            if (ent.type != null && ent.type.matches("\\d{1,9}") && Integer.parseInt(ent.type) < 6) {
                                items.add(ent);
                            } else {
                                items2.add(ent);
                            }
                        }
                    }
                    GiftAdapter adapterA = page.primaryAdapter;
                    adapterA.items = items;
                    adapterA.notifyDataSetChanged();
                    GiftAdapter adapterB = page.secondaryAdapter;
                    adapterB.items = items2;
                    adapterB.notifyDataSetChanged();
                    // State 3 is shown when both lists are empty and state 1 otherwise.
                    page.showState((items.isEmpty() && items2.isEmpty()) ? 3 : 1);
                    return;
                }
                return;
            case 4:
                DownloadTask task = (DownloadTask) target;
                String key = (String) data;
                MusicIndexController registry = task.manager;
                // The registry map is read while holding the lock on registry.cache, so callbacks
                // also run under that lock.
                synchronized (registry.cache) {
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) registry.sourceRef).entrySet()) {
                        DownloadTagState st = (DownloadTagState) entry.getValue();
                        // Every entry with a matching key is set to state 2. Its own listener is
                        // told first, then each shared listener in its manager's handler set.
                        if (st.key.equals(key)) {
                            st.state = 2;
                            DownloadCallback fn = st.downloadListener;
                            String tag = st.tag;
                            if (fn != null) {
                                fn.onStart(tag);
                            }
                            Iterator it2 = ((HashSet) st.manager.handler).iterator();
                            while (it2.hasNext()) {
                                ((DownloadCallback) it2.next()).onStart(tag);
                            }
                        }
                    }
                    return;
                }
            case 6:
                // Here target holds the message text and data holds the context.
                AppUtils.showToastNow((Context) data, (String) target);
                return;
            case 7:
                VideoPlayer vp = (VideoPlayer) target;
                SurfaceHolder holder2 = (SurfaceHolder) data;
                try {
                    // Any exception from attaching the surface is reported as playback error 5
                    // instead of being thrown.
                    vp.mediaPlayer.setDisplay(holder2);
                    return;
                } catch (Exception e) {
                    vp.onPlaybackError(5);
                    return;
                }
            case 8:
                Application application = ActivityTracker.getInstance().getApplication();
                // Only when the theme is available is a kind 19 TaskRunner wrapping this runnable
                // posted; otherwise nothing happens.
                if (((CustomTheme) data).isAvailable(application)) {
                    MultiHolder.getInstance().post(new TaskRunner(this, 19));
                    return;
                }
                return;
            case 9:
                Object obj = ((app.dialog.TaskRunnable) target).payload;
                ((MusicDetailDialog) obj).showAudioInfo(((int[]) data)[0], ((int[]) data)[1], ((int[]) data)[2], ((int[]) data)[3]);
                return;
            case 10:
                ThemeSelectDialog dialog = (ThemeSelectDialog) target;
                BActivity activity = dialog.activity;
                // On success, the follow-up runnable of kind 2 runs on the activity's UI thread;
                // otherwise a failure toast is shown.
                if (((CustomTheme) data).isAvailable(activity)) {
                    ((BMusicActivity) dialog.activity).runOnUiThread(new app.dialog.TaskRunnable(this, 2));
                    return;
                }
                AppUtils.showLongToast(dialog.activity, R.string.failed);
                return;
            case 14:
                deliverBitmap();
                return;
            case 15:
                MusicDao dao = MusicDao.getInstance();
                MusicSet set = (MusicSet) data;
                MusicIndexController controller = (MusicIndexController) dao.target;
                SQLiteDatabase db = null;
                try {
                    try {
                        db = controller.openDatabase();
                        // A positive id deletes every playlist row of that set. Id -2 zeroes
                        // play_time and id -11 zeroes count for all rows. Id -3 and other
                        // non-positive ids change nothing.
                        if (set.id > 0) {
                            db.delete("music_playlist", "p_id = ?", new String[]{String.valueOf(set.id)});
                        } else {
                            ContentValues values = new ContentValues();
                            int id = set.id;
                            if (id != -3) {
                                if (id == -2) {
                                    values.put("play_time", 0);
                                    db.update("musictbl", values, "play_time != 0", null);
                                } else if (id == -11) {
                                    values.put("count", 0);
                                    db.update("musictbl", values, "count != 0", null);
                                }
                            }
                        }
                    } catch (Exception e3) {
                        // clearing is best effort
                    }
                } finally {
                    // The database is closed in finally even when opening it or a statement threw,
                    // since both failures are caught inside.
                    controller.closeDatabase();
                }
                // The follow-up runnable is posted whether the clearing succeeded or not.
                MultiHolder.getInstance().post(new app.dialog.TaskRunnable(this, 9));
                return;
            case 16:
                CommonDialog actionDialog = (CommonDialog) target;
                DialogArgs args = actionDialog.data;
                MusicSet set2 = args.musicSet;
                List list = args.musics;
                // When no list was given, the single music in the dialog's arguments is wrapped,
                // so each branch below iterates a list.
                if (list == null) {
                    list = AppUtils.singletonList(args.music);
                }
                if (set2.id > 0) {
                    MusicDao dao2 = MusicDao.getInstance();
                    int id2 = set2.id;
                    MusicIndexController controller2 = (MusicIndexController) dao2.target;
                    SQLiteDatabase db2 = null;
                    Cursor cursor = null;
                    try {
                        try {
                            db2 = controller2.openDatabase();
                            db2.beginTransaction();
                            // The playlist rows are read once to build a map from music id to row
                            // id, so each removal deletes one row by its primary key.
                            cursor = db2.rawQuery("SELECT _id, m_id FROM music_playlist WHERE p_id = " + id2, null);
                            if (cursor != null) {
                                // music id -> row id of its entry in this playlist
                                SparseIntArray sparseIntArray = new SparseIntArray(cursor.getCount());
                                while (cursor.moveToNext()) {
                                    sparseIntArray.put(cursor.getInt(1), cursor.getInt(0));
                                }
                                Iterator it3 = list.iterator();
                                while (it3.hasNext()) {
                                    db2.delete("music_playlist", "_id = ?", new String[]{String.valueOf(sparseIntArray.get(((Music) it3.next()).id))});
                                }
                                // The commit is marked only if the cursor was obtained and every
                                // delete ran; otherwise endTransactionSafely ends the transaction
                                // without it.
                                db2.setTransactionSuccessful();
                            }
                        } catch (Exception e4) {
                            // the transaction is rolled back below
                        }
                    } finally {
                        AppUtils.closeCursor(cursor);
                        AppUtils.endTransactionSafely(db2);
                        controller2.closeDatabase();
                    }
                    // For set 1, the removed musics also get play state 0, and the player syncs
                    // its copies of them.
                    if (set2.id == 1) {
                        Iterator it4 = list.iterator();
                        while (it4.hasNext()) {
                            Music music = (Music) it4.next();
                            music.setPlayState(0);
                        }
                        PlayerManager.getInstance().syncMusics(list);
                    }
                } else if (set2.id == -11) {
                    MusicDao dao3 = MusicDao.getInstance();
                    MusicIndexController controller3 = (MusicIndexController) dao3.target;
                    SQLiteDatabase dbA = null;
                    try {
                        try {
                            dbA = controller3.openDatabase();
                            dbA.beginTransaction();
                            Iterator it5 = list.iterator();
                            while (it5.hasNext()) {
                                // The integer id is joined into the SQL text, and all updates
                                // share one transaction.
                                dbA.execSQL("update musictbl set count = 0 where _id = " + ((Music) it5.next()).id);
                            }
                            dbA.setTransactionSuccessful();
                        } catch (Exception e5) {
                            // the transaction is rolled back below
                        }
                    } finally {
                        AppUtils.endTransactionSafely(dbA);
                        controller3.closeDatabase();
                    }
                } else if (set2.id == -2) {
                    MusicDao dao4 = MusicDao.getInstance();
                    MusicIndexController controller4 = (MusicIndexController) dao4.target;
                    SQLiteDatabase dbA2 = controller4.openDatabase();
                    try {
                        // Only SQLException is caught here, so other exceptions propagate once the
                        // finally block has run.
                        try {
                            dbA2.beginTransaction();
                            ContentValues values2 = new ContentValues();
                            values2.put("play_time", 0);
                            Iterator it6 = list.iterator();
                            while (it6.hasNext()) {
                                dbA2.update("musictbl", values2, "_id=" + ((Music) it6.next()).id, null);
                            }
                            dbA2.setTransactionSuccessful();
                        } catch (SQLException e6) {
                            // the transaction is rolled back below
                        }
                    } finally {
                        AppUtils.endTransactionSafely(dbA2);
                        controller4.closeDatabase();
                    }
                }
                // The popups are closed, the toast is shown, the queue is saved and the lists
                // reload whichever branch ran.
                BaseDialog.dismissAll();
                // Data must be an Activity for this toast; the same calls follow every branch.
                AppUtils.showLongToast((Activity) data, R.string.succeed);
                PlayerManager.getInstance().saveQueue();
                PlayerManager.getInstance().notifyListeners(new event.PlayerEvent(0));
                return;
            case 17:
                MusicDao dao5 = MusicDao.getInstance();
                CommonDialog deleteDialog = (CommonDialog) target;
                // After deletion, dialogs close, a toast is shown and the queue is saved, but a
                // set event is sent only for positive ids.
                dao5.deletePlaylist(deleteDialog.data.musicSet);
                BaseDialog.dismissAll();
                AppUtils.showLongToast((Activity) data, R.string.delete_success);
                PlayerManager.getInstance().saveQueue();
                if (deleteDialog.data.musicSet.id > 0) {
                    PlayerManager.getInstance().notifyListeners(new MusicSetEvent2(deleteDialog.data.musicSet));
                    return;
                }
                return;
            case 18:
                ArrayList changed = new ArrayList();
                Application anc = ActivityTracker.getInstance().getApplication();
                // Without an application context, nothing is compared and no listener is notified.
                if (anc != null) {
                    Iterator it7 = ((ArrayList) data).iterator();
                    while (it7.hasNext()) {
                        GiftEntity entity = (GiftEntity) it7.next();
                        // Each entity's cached flag (its app is installed) is brought in line with
                        // the device, and only the ones that flipped are collected.
                        boolean cached = CacheKeyGenerator.isAppInstalled(anc, entity.packageName);
                        if (entity.cached != cached) {
                            entity.cached = cached;
                            changed.add(entity);
                        }
                    }
                }
                // The listener is notified once, however many entities changed.
                if (!changed.isEmpty()) {
                    ((TaskHelper) ((GiftManager) target).listener).notifyDataChanged();
                    return;
                }
                return;
            case 19:
                ((TaskHelper) target).notifyGiftChanged((GiftEntity) data);
                return;
            case 20:
                AppHelper helper = ((DeleteTask) target).tag;
                if (helper != null) {
                    ArrayList list2 = (ArrayList) data;
                    // The count passed first is always the size of the same list.
                    helper.onPermissionsChanged(list2.size(), list2);
                    return;
                }
                return;
            case 21:
                SetQueryRunnable query = (SetQueryRunnable) target;
                int i3 = ItemMenuPopup.MODE_MUSIC_SET;
                ActivityAlbumMusic.start(query.owner.activity, (MusicSet) data, true);
                return;
            case 22:
                SetQueryRunnable query2 = (SetQueryRunnable) target;
                int i4 = ItemMenuPopup.MODE_MUSIC_SET;
                ActivityAlbumMusic.start(query2.owner.activity, (MusicSet) data, true);
                return;
            case 23:
                // Plays the loaded list as the set held in the popup view's data.
                PlayerManager.getInstance().playSetMusics((MusicSet) ((MusicSetLoadTask) target).view.data, (ArrayList) data);
                return;
            case 24:
                ArrayList musics = (ArrayList) data;
                int size2 = musics.size();
                BasePopupWindow popup = ((MusicSetLoadTask) target).view;
                // An empty result only shows a toast. Otherwise the count is shown and the musics
                // are appended to the end of the queue.
                if (size2 == 0) {
                    AppUtils.showLongToast(popup.activity, R.string.list_is_empty);
                    return;
                } else {
                    AppUtils.showToastMessage(popup.activity, ((BaseActivity) popup.activity).getString(R.string.enqueue_msg_count, Integer.valueOf(musics.size())));
                    PlayerManager.getInstance().addLast(musics);
                    return;
                }
            case 25:
                ArrayList musics2 = (ArrayList) data;
                // More than one music shares the list; otherwise the first element is shared
                // alone, so data must hold at least one music.
                if (musics2.size() > 1) {
                    int i7 = MusicSetMenuPopup.DEFAULT_MODE;
                    app.util2.AppUtils.shareMusicList(((MusicSetMenuPopup) ((app.dialog.TaskRunnable) target).payload).activity, musics2);
                    return;
                }
                int i8 = MusicSetMenuPopup.DEFAULT_MODE;
                app.util2.AppUtils.shareMusic(((MusicSetMenuPopup) ((app.dialog.TaskRunnable) target).payload).activity, (Music) musics2.get(0));
                return;
            case 26:
                DelayedAction da2 = (DelayedAction) target;
                // The action runs only while the DelayedAction is pending and not paused; a pause
                // or stop before this point skips the run without rescheduling.
                if (!da2.pending || da2.paused) {
                    return;
                }
                ((Runnable) data).run();
                // Attempts are counted after each run, and the provider turns the count into the
                // next delay. For example, the first run raises attempts to 1 and the wait becomes
                // getDelay(1).
                da2.attempts++;
                if (da2.pending && !da2.paused) {
                    long delay = da2.provider.getDelay(da2.attempts);
                    // The deadline uses uptime milliseconds, the same clock postDelayed schedules
                    // against.
                    da2.deadline = SystemClock.uptimeMillis() + delay;
                    ((View) da2.host.target).postDelayed(this, delay);
                    return;
                }
                return;
            case 28:
                ((ScanManager) target).start((Application) data);
                return;
            default:
                DeferredTask task2 = (DeferredTask) target;
                PlayerManager pm2 = (PlayerManager) task2.secondArg;
                // The saved queue is restored only into an empty queue. info[0] holds the id of
                // the music to play and info[1] the position to seek to.
                if (((PlayQueue) pm2.playQueue.delegate).size() == 0) {
                    int[] info = (int[]) task2.firstArg;
                    ArrayList list3 = (ArrayList) data;
                    int playId = info[0];
                    if (playId == -1) {
                        // An id of -1 inserts the whole list at position 0, with no playback start
                        // and no seek.
                        pm2.applyResult(pm2.playQueue.insertAll(0, list3, true));
                    } else {
                        Music playMusic = new Music(playId);
                        // indexOf relies on Music.equals with an id-only instance, and Math.max
                        // turns a miss (-1) into 0. For example, a match at position 4 inserts at
                        // index 4, while a missing id inserts at 0.
                        int index = Math.max(0, list3.indexOf(playMusic));
                        QueueResult result = pm2.playQueue.insertAll(index, list3, true);
                        if (result.dataChanged) {
                            pm2.player.startPlayback(24, pm2.getCurrentMusic());
                        }
                        // The seek happens only for a positive position and only if the current
                        // music is the requested one.
                        if (info[1] > 0 && playMusic.equals(pm2.getCurrentMusic())) {
                            pm2.seekTo(info[1], false);
                        }
                        pm2.applyResult(result);
                    }
                }
                // The player is marked ready even when the queue was not empty. A pending start is
                // cleared before playCurrent, so it runs only once.
                pm2.ready = true;
                if (pm2.pendingStart) {
                    pm2.pendingStart = false;
                    pm2.playCurrent();
                    return;
                }
                return;
        }
    }

    /**
     * Delivers a finished bitmap to every view that asked for it, then caches it under the task's
     * url.
     */
    private void deliverBitmap() {
        BitmapLoadTask task = (BitmapLoadTask) target;
        Bitmap bitmap = (Bitmap) data;
        ArrayList toNotify = null;
        // The listener list is copied and cleared under its lock, so the views are served outside
        // the lock and each waiting view is handled once.
        synchronized (task.listeners) {
            toNotify = new ArrayList<>(task.listeners);
            task.listeners.clear();
        }
        Iterator it = toNotify.iterator();
        while (it.hasNext()) {
            ImageViewTarget vt = (ImageViewTarget) it.next();
            String url = task.url;
            ImageView iv = (ImageView) vt.viewRef.get();
            // only views still waiting for this url get the bitmap
            if (iv != null && AppUtils.objectEquals(url, iv.getTag(R.id.appwall_load_tag_id))) {
                iv.setImageBitmap(bitmap);
            }
        }
        BitmapMemoryCache.putCachedBitmap(task.url, bitmap);
    }

    /**
     * Same fields with the arguments in a different order; discardUnknown is not stored.
     */
    public TaskRunnable(Object data, int kind, Object target, boolean discardUnknown) {
        this.kind = kind;
        this.data = data;
        this.target = target;
    }
}
