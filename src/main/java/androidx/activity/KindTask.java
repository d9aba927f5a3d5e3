/*
 * Packs a kind code with one int and two object arguments so that one Runnable type can carry many
 * unrelated jobs, and run casts f and g to whatever the chosen kind needs. The lyric job (kind 9)
 * and the subtitle job (the default branch) gather files from disk or MediaStore and hand the list
 * to the activity's UI thread through an ActivityAction. The other kinds forward to a result
 * registry or listener, a text view, a foreground service, the playback queue, a navigation
 * callback, or the download and gift bookkeeping. A kind that does not match the stored arguments
 * fails with a ClassCastException in run, not at construction.
 */
package androidx.activity;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import app.classify.AdManager;
import app.lifecycle.AdConfig;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import app.ui.music.MusicIndexController;
import download.DownloadTagState;
import download.DownloadTask;
import subtitle2.SubtitleTask;
import giftwall.GiftListener;
import download2.DownloadCallback;
import lyrics.LyricScanner;
import offers.GiftManager;
import app.media.tasks.PlaybackManager;
import promo.GiftLoader;
import results.ResultListener;
import util.sort.ItemComparator;
import app.util2.FileStorage;
import app.util2.StoragePaths;
import tabs.NavigationRelay;
import app.lyric.ActivityAction;
import app.gift2.GiftResult;

import com.prisario.appwall.GiftEntity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;
import com.prisario.video.activity.VideoActivityLyricList;
import com.prisario.video.activity.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Runs one of several tasks, chosen by kind.
public final class KindTask implements Runnable {

    /**
     * Any value outside 0 to 9 runs the default branch, which loads subtitles for a
     * VideoActivityLyricList.
     */
    public final int kind;
    /**
     * First object argument, cast per kind in run: the registry for kinds 0 and 1, the activity
     * for kind 9 and the default branch, the relay for kind 7.
     */
    public final Object f;
    /**
     * Int argument: the request code in kinds 0 and 1, the first onResult argument in 6, the queue
     * start position in 5, the typeface style in 2, the download result in 3, the notification id
     * in 8, the event code in 7, and a mode flag in 4, 9 and the default branch.
     */
    public final int d;
    /**
     * Second object argument; for kind 9 and the default branch it is the Context used for the
     * MediaStore query.
     */
    public final Object g;

    /**
     * Stores the first object in f and the second in g; the next constructor takes the two objects
     * the other way round.
     */
    public KindTask(Object a0, int b0, Object c0, int kind) {
        this.kind = kind;
        this.f = a0;
        this.d = b0;
        this.g = c0;
    }

    /**
     * Takes its objects in reverse order to the constructor above: the first goes to g and the
     * second to f.
     */
    public KindTask(Object a0, Object b0, int c0, int kind) {
        this.kind = kind;
        this.g = a0;
        this.f = b0;
        this.d = c0;
    }

    /**
     * Fixes kind 5: run installs items as the playback queue starting at position and then opens
     * the video player with context.
     */
    public KindTask(Context context, List items, int position) {
        this.kind = 5;
        this.g = items;
        this.d = position;
        this.f = context;
    }

    /**
     * Fixes kind 3: run marks every pending tag whose key equals key as finished with result and
     * notifies its listeners.
     */
    public KindTask(DownloadTask task, String key, int result) {
        this.kind = 3;
        this.f = task;
        this.g = key;
        this.d = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                {
                    ActivityLyricList activity = (ActivityLyricList) this.f;
                    ArrayList<LyricFile> lyricFiles;
                    // Mode 0 searches lyric folders, MediaStore by exact title and the track's
                    // stored lyric path; any other d lists every .lrc file that MediaStore knows.
                    if (this.d == 0) {
                        Music music = activity.music;
                        lyricFiles = new ArrayList<>();
                        String lowerTitle;
                        String lowerName;
                        String title;
                        // lowerTitle and lowerName are the match terms passed to LyricScanner;
                        // when music, its folderPath or its title is null, both fall back to empty
                        // strings.
                        if (music != null && music.folderPath != null && (title = music.title) != null) {
                            lowerTitle = title.toLowerCase();
                            lowerName = AppUtils.getFileName(music.folderPath, false).toLowerCase();
                        } else {
                            lowerTitle = "";
                            lowerName = "";
                        }
                        // The directory resolved from StoragePaths.lyricsPath is scanned first, so
                        // its matches come ahead of those from the track's own folder.
                        lyricFiles.addAll(LyricScanner.scan(FileStorage.resolveDir(StoragePaths.lyricsPath, "Lyrics"), lowerTitle, lowerName));
                        String musicPath = music != null ? music.folderPath : null;
                        if (!TextUtils.isEmpty(musicPath)) {
                            File musicFile = new File(musicPath);
                            if (musicFile.exists()) {
                                String parent = musicFile.getParent();
                                if (!TextUtils.isEmpty(parent)) {
                                    lyricFiles.addAll(LyricScanner.scan(parent, lowerTitle, lowerName));
                                }
                            }
                        }
                        // Looks for a MediaStore .lrc row whose title equals the file name that
                        // AppUtils.getFileName returns with false; only the first row is read.
                        String fileName = music != null ? AppUtils.getFileName(music.folderPath, false) : null;
                        if (!TextUtils.isEmpty(fileName)) {
                            Context context = ActivityTracker.getInstance().getApplication();
                            String foundPath = null;
                            Cursor cursor = null;
                            try {
                                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data"},
                                        "title = ? and _size > 0 and _data like '%.lrc'", new String[]{fileName}, null);
                                if (cursor != null && cursor.moveToNext()) {
                                    foundPath = cursor.getString(0);
                                }
                            } catch (Exception e) {
                                boolean inCompany = Logger.inCompany;
                            } finally {
                                AppUtils.closeQuietly(cursor);
                            }
                            // A hit that exists on disk goes to index 0, after any equal entry is
                            // removed so that it is not listed twice.
                            if (!TextUtils.isEmpty(foundPath) && com.google.android.gms.internal.ads.SmallHelpers.fileExists(foundPath)) {
                                LyricFile lyricFile = new LyricFile(foundPath);
                                lyricFiles.remove(lyricFile);
                                lyricFiles.add(0, lyricFile);
                            }
                        }
                        // This runs after the MediaStore step, so an existing absolute lyricPath
                        // ends up at index 0 and pushes the MediaStore hit to index 1; relative
                        // paths are ignored.
                        String lyricPath = music != null ? music.lyricPath : null;
                        if (lyricPath != null && lyricPath.startsWith("/") && new File(lyricPath).exists()) {
                            LyricFile lyricFile = new LyricFile(lyricPath);
                            lyricFiles.remove(lyricFile);
                            lyricFiles.add(0, lyricFile);
                        }
                    } else {
                        // Here g must be a Context. lyricFiles stays null if the query returns no
                        // cursor or throws before the list is made, and a throw in the loop leaves
                        // a partial list.
                        Context context = (Context) this.g;
                        Uri contentUri = MediaStore.Files.getContentUri("external");
                        lyricFiles = null;
                        Cursor cursor = null;
                        try {
                            // Rows come sorted by title, only .lrc files with a positive size are
                            // requested, and rows whose file no longer exists are skipped in the
                            // loop below.
                            cursor = context.getContentResolver().query(contentUri, new String[]{"_id", "_data"},
                                    "_size>0 and _data like '%.lrc'", null, "title asc");
                            if (cursor != null) {
                                lyricFiles = new ArrayList<>(cursor.getCount());
                                while (cursor.moveToNext()) {
                                    File file = new File(cursor.getString(1));
                                    if (file.exists()) {
                                        LyricFile lyricFile = new LyricFile(file);
                                        lyricFile.id = cursor.getLong(0);
                                        lyricFiles.add(lyricFile);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            boolean inCompany = Logger.inCompany;
                        } finally {
                            AppUtils.closeQuietly(cursor);
                        }
                    }
                    // Both modes end here: the list, which may be null in the MediaStore mode, is
                    // posted to the activity's UI thread as ActivityAction kind 1.
                    activity.runOnUiThread(new ActivityAction(1, this, lyricFiles));
                    return;
                }
            // Passes d and the Intent held in f to the ResultListener held in g.
            case 6:
                {
                    ((ResultListener) this.g).onResult(this.d, (Intent) this.f);
                    return;
                }
            // Delivers a result known at launch for request code d through the activity's result
            // registry, which keeps it for later delivery when no callback is registered yet.
            case 0:
                {
                    Object value = ((ActivityResultContract.SynchronousResult) this.g).getValue();
                    ((ActivityResultRegistry) this.f).dispatchResult(this.d, value);
                    return;
                }
            case 1:
                {
                    // Reports a failed IntentSender launch: the exception in g travels as an extra
                    // on an Intent with the INTENT_SENDER_REQUEST action, delivered for request
                    // code d with result code 0, which is Activity.RESULT_CANCELED.
                    Intent dst = new Intent()
                            .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                            .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                                    (IntentSender.SendIntentException) this.g);
                    ((ActivityResultRegistry) this.f).dispatchResult(this.d, 0, dst);
                    return;
                }
            case 5:
                {
                    // The queue is set before the player activity is launched, with d as the index
                    // to start from.
                    PlaybackManager.getInstance().setQueueItems((List<MediaItem>) this.g, this.d, 0);
                    VideoPlayActivity.start((Context) this.f, true);
                    return;
                }
            case 2:
                {
                    Typeface typeface = (Typeface) this.f;
                    int i_0 = this.d;
                    TextView textView = (TextView) this.g;
                    // d is the style argument of TextView.setTypeface, for example Typeface.BOLD,
                    // and it is applied together with the given typeface.
                    textView.setTypeface(typeface, i_0);
                    return;
                }
            case 3:
                {
                    // Every step below runs while the lock on the controller's cache object is
                    // held, so all listeners are called with that lock held.
                    MusicIndexController musicIndexController = ((DownloadTask) this.f).manager;
                    String keyTitle = (String) this.g;
                    int downloadResult = this.d;
                    synchronized (musicIndexController.cache) {
                        // More than one entry may carry the same key. Each match is set to state 3
                        // with the result and reported first to its own downloadListener, if it
                        // has one, and then to every callback in its manager's handler set.
                        for (Map.Entry<String, DownloadTagState> entry : ((HashMap<String, DownloadTagState>) musicIndexController.sourceRef).entrySet()) {
                            DownloadTagState notifyTask = entry.getValue();
                            if (notifyTask.key.equals(keyTitle)) {
                                notifyTask.state = 3;
                                notifyTask.result = downloadResult;
                                DownloadCallback weakCallback = notifyTask.downloadListener;
                                String title = notifyTask.tag;
                                if (weakCallback != null) {
                                    weakCallback.onFinished(downloadResult, title);
                                }
                                MusicIndexController wrapper = notifyTask.manager;
                                // result was just set from downloadResult, so both kinds of
                                // listener receive the same value.
                                int result = notifyTask.result;
                                for (DownloadCallback callback : (HashSet<DownloadCallback>) wrapper.handler) {
                                    callback.onFinished(result, title);
                                }
                            }
                        }
                        ((HashMap) musicIndexController.hostView).remove(keyTitle);
                        // Once keyTitle has been removed from hostView, finished entries are
                        // dropped in a second pass through the iterator, because removing them
                        // inside the for-each loop above would throw
                        // ConcurrentModificationException. This pass removes every entry in state
                        // 3, not only those for keyTitle.
                        Iterator<Map.Entry<String, DownloadTagState>> iterator2 = ((HashMap<String, DownloadTagState>) musicIndexController.sourceRef).entrySet().iterator();
                        while (iterator2.hasNext()) {
                            if (iterator2.next().getValue().state == 3) {
                                iterator2.remove();
                            }
                        }
                        boolean inCompany = Logger.inCompany;
                    }
                    return;
                }
            // Posts notification g under id d through the foreground service held in f.
            case 8:
                {
                    ((SystemForegroundService) this.f).notify(this.d, (Notification) this.g);
                    return;
                }
            case 4:
                {
                    if (this.d == 1) {
                        AdConfig settings = AdManager.settings;
                    }
                    // Nothing happens without a manager. A d of 1 ends with notifyStop, which is
                    // called even when the manager is not active, while a d of 0 lets an empty
                    // result on an active manager call requestRefresh.
                    GiftManager manager = ((GiftLoader) this.f).manager;
                    if (manager != null) {
                        GiftResult result2 = (GiftResult) this.g;
                        GiftListener listener = (GiftListener) manager.listener;
                        if (manager.active) {
                            ArrayList<GiftEntity> arrayList5 = result2.gifts;
                            if (arrayList5.isEmpty()) {
                                if (this.d == 0) {
                                    manager.requestRefresh();
                                }
                            } else {
                                // Preloads icons for at most the first three gifts, for example
                                // indices 0, 1 and 2 of a five-item list, and the poster of the
                                // first gift only, skipping anything already preloaded or marked
                                // to skip.
                                for (int i = 0; i < arrayList5.size() && i < 3; i++) {
                                    GiftEntity giftEntity = (GiftEntity) arrayList5.get(i);
                                    if (!giftEntity.iconPreloaded) {
                                        com.bumptech.glide.StaticHelpers.preloadImage(giftEntity.iconUrl);
                                    }
                                    if (i == 0) {
                                        String str2 = giftEntity.posterUrl;
                                        if (!(str2 == null || giftEntity.posterPreloaded || giftEntity.skipPoster)) {
                                            com.bumptech.glide.StaticHelpers.preloadImage(str2);
                                        }
                                    }
                                }
                                // The cached result is cleared and refilled from the new result
                                // before notifyDataChanged, so listeners read the new gifts and
                                // properties.
                                GiftResult gift = (GiftResult) manager.cache;
                                gift.properties.clear();
                                gift.gifts.clear();
                                gift.properties.putAll(result2.properties);
                                gift.gifts.addAll(arrayList5);
                                listener.notifyDataChanged();
                            }
                        }
                        if (this.d == 1) {
                            listener.notifyStop();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 7:
                // Forwards d and the Bundle held in g to the relay's navigation callback.
                NavigationRelay relay = (NavigationRelay) this.f;
                relay.callback.onNavigationEvent(this.d, (Bundle) this.g);
                return;
            default:
                {
                    // Subtitle lookup for a video screen, built like kind 9: mode 0 scans a folder
                    // by name, other modes query MediaStore, and the result goes to the UI thread
                    // as ActivityAction kind 11.
                    VideoActivityLyricList activity = (VideoActivityLyricList) this.f;
                    ArrayList<VideoSubtitleFile> subtitleFiles;
                    if (this.d == 0) {
                        MediaItem item = activity.mediaItem;
                        subtitleFiles = new ArrayList<>();
                        // Without an item, its path or its title, the list stays empty rather than
                        // null.
                        if (item != null && item.path != null) {
                            String title = item.title;
                            if (title != null) {
                                String lowerTitle = title.toLowerCase();
                                String lowerName = AppUtils.getFileName(item.path, false).toLowerCase();
                                // Items of unknown type look in the lyrics directory for .lrc
                                // files; all others use the directory resolved from subtitleDir.
                                String dirPath = item.isTypeUnknown() ? app.settings2.StoragePaths.lyricsDir : FileStorage.resolveDir(app.settings2.StoragePaths.subtitleDir, "Subtitles");
                                File dir = new File(dirPath);
                                if (dir.exists() && dir.isDirectory()) {
                                    File[] files = dir.listFiles();
                                    ArrayList<String> extensions = SubtitleTask.getSubtitleExtensions(true);
                                    if (files != null && files.length != 0) {
                                        for (File child : files) {
                                            if (child != null) {
                                                // Matching is a substring test on the lowercased
                                                // absolute path, so a hit on either the title or the
                                                // file name counts.
                                                String childPath = child.getAbsolutePath().toLowerCase();
                                                if (childPath.contains(lowerTitle) || childPath.contains(lowerName)) {
                                                    // An item that is neither of unknown type nor a
                                                    // video adds nothing here.
                                                    if (item.isTypeUnknown() && childPath.endsWith(".lrc")) {
                                                        VideoSubtitleFile subtitleFile = new VideoSubtitleFile(child);
                                                        subtitleFile.mediaId = item.status;
                                                        subtitleFiles.add(subtitleFile);
                                                    }
                                                    if (item.isTypeVideo()) {
                                                        // Video items accept any extension returned by
                                                        // getSubtitleExtensions(true).
                                                        for (String extension : extensions) {
                                                            if (childPath.endsWith(extension)) {
                                                                VideoSubtitleFile subtitleFile = new VideoSubtitleFile(child);
                                                                subtitleFile.mediaId = item.status;
                                                                subtitleFiles.add(subtitleFile);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // When item.album is an existing absolute path, it is moved to
                                // index 0 after any equal entry is removed.
                                String subtitlePath = item.album;
                                if (subtitlePath != null && subtitlePath.startsWith("/") && new File(subtitlePath).exists()) {
                                    VideoSubtitleFile subtitleFile = new VideoSubtitleFile(new File(subtitlePath));
                                    subtitleFile.mediaId = item.status;
                                    subtitleFiles.remove(subtitleFile);
                                    subtitleFiles.add(0, subtitleFile);
                                }
                            }
                        }
                    } else {
                        Context context = (Context) this.g;
                        MediaItem item = activity.mediaItem;
                        // A null mediaItem posts a null list at once and skips both queries.
                        if (item == null) {
                            subtitleFiles = null;
                            activity.runOnUiThread(new ActivityAction(11, this, subtitleFiles));
                            return;
                        }
                        Uri externalUri = MediaStore.Files.getContentUri("external");
                        Uri internalUri = MediaStore.Files.getContentUri("internal");
                        String[] projection = {"_data"};
                        Log.d("akljdakj", "queryLyricFileFromMediaStore: " + item.isTypeUnknown());
                        String selection;
                        if (item.isTypeUnknown()) {
                            selection = "_size > 0 and _data like '%.lrc'";
                        } else {
                            ArrayList<String> extensions = SubtitleTask.getSubtitleExtensions(false);
                            // For items that are not of unknown type, the selection ORs one LIKE
                            // per extension inside parentheses; with extensions .srt and .ass it
                            // becomes "_size > 0 and (_data like '%.srt' or _data like '%.ass')".
                            selection = "_size > 0 and ";
                            for (int i = 0; i < extensions.size(); i++) {
                                if (i == 0) {
                                    selection = selection + "(";
                                }
                                String clause = selection + "_data like '%" + extensions.get(i) + "'";
                                if (i != extensions.size() - 1) {
                                    selection = clause + " or ";
                                } else {
                                    selection = clause + ")";
                                }
                            }
                        }
                        subtitleFiles = null;
                        MergeCursor cursor = null;
                        try {
                            // The external and internal volumes are queried with the same
                            // selection and read through one MergeCursor, and closing it in
                            // finally closes both cursors.
                            Cursor[] cursors = {context.getContentResolver().query(externalUri, projection, selection, null, null),
                                    context.getContentResolver().query(internalUri, projection, selection, null, null)};
                            cursor = new MergeCursor(cursors);
                            // A throw here or in the loop leaves subtitleFiles null or partly
                            // filled, and that is what gets posted.
                            subtitleFiles = new ArrayList<>(cursor.getCount());
                            while (cursor.moveToNext()) {
                                File file = new File(cursor.getString(0));
                                if (file.exists()) {
                                    VideoSubtitleFile subtitleFile = new VideoSubtitleFile(file);
                                    subtitleFile.mediaId = item.status;
                                    subtitleFiles.add(subtitleFile);
                                }
                            }
                        } catch (Exception e) {
                            boolean inCompany = Logger.inCompany;
                        } finally {
                            AppUtils.closeQuietly(cursor);
                        }
                        if (subtitleFiles != null) {
                            // Only this MediaStore path is sorted, using ItemComparator(7); the
                            // folder scan keeps the order of discovery, with the album match
                            // first.
                            Collections.sort(subtitleFiles, new ItemComparator(7));
                        }
                    }
                    activity.runOnUiThread(new ActivityAction(11, this, subtitleFiles));
                    return;
                }
        }
    }
}
