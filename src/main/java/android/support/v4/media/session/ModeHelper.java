/*
 * Adapters that give one small class several unrelated jobs, chosen by an integer mode fixed in
 * the constructor and backed by two untyped slots, primary and secondary. It can share window
 * insets across a pager's pages, watch an EditText for emoji spans, build an okio Options from
 * JSON-escaped names, relay a model loader's fetch result, rename media paths, write a stream to a
 * content Uri, and drive a framework media session. Its largest part reads the device's MediaStore
 * audio table page by page and merges the rows into the app's music database. Each method casts
 * primary and secondary to the types its mode's constructor stored, so a method only works on an
 * instance built for that mode.
 */
package android.support.v4.media.session;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.MediaSessionImplApi21;
import android.support.v4.media.session.MediaSessionCompat.MediaSessionImplApi28;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.data.DataFetcher;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.Music;
import com.prisario.video.activity.VideoActivityEqualizer;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.player3.MusicUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

import loadengine.LoadRequest;

import app.util.AppUtils;
import app.util.Transformer;
import app.player3.PlayerManager;
import app.player3.QueueResult;
import app.library.MusicDao;
import app.library.LibraryRefresher;
import app.media.tasks.PlaylistBackup;
import music.scan.MusicFilter;
import music.scan.ScanResult;
import app.util2.Preferences;
import app.delete.MediaFileOperation;
import app.io.StreamTarget;
import app.rename.ItemPath;
import app.folders.FolderFilter;
import okio.Buffer;
import okio.ByteString;
import okio.Options;
import emojitext.EmojiTextChangeWatcher;
import emojitext.SpanEditableFactory;
import jsonio.JsonEscapes;

/**
 * Implements several listener and callback interfaces; which one is meaningful depends on mode,
 * and methods from other interfaces will fail their casts on that instance.
 */
public final class ModeHelper implements OnApplyWindowInsetsListener, DataFetcher.DataCallback, Transformer, StreamTarget {
    /**
     * Constructors set 0 (media session), 2 (emoji EditText), 3 (androidx ViewPager insets), 4
     * (compiled strings), 5 (library sync), 6 (load callback) or 8 (custom ViewPager insets); the
     * two general constructors take any value.
     */
    public final int mode;
    /**
     * Untyped slot whose type is set by the constructor for the mode, for example a reusable Rect
     * for the inset modes or the session implementation for mode 0.
     */
    public Object primary;
    /**
     * Second untyped slot, such as the ViewPager, the LoadRequest, the folder list for sync, or an
     * ArrayList for the session mode.
     */
    public Object secondary;

    /**
     * Shared by all instances and set once by the first session constructor that finds it still 0.
     */
    public static int defaultDisplayWidth = 0;

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Mode 3 casts secondary to the androidx ViewPager; every other mode takes the default
        // branch, which expects the app's own ViewPager class built by the mode 8 constructor.
        switch (mode) {
            case 3: {
                // The pager applies the insets to itself first; a consumed result is returned
                // unchanged without visiting the pages.
                WindowInsetsCompat result = ViewCompat.onApplyWindowInsets(view, insets);
                if (!result.isConsumed()) {
                    int left = result.getSystemWindowInsetLeft();
                    Rect rect = (Rect) primary;
                    rect.left = left;
                    rect.top = result.getSystemWindowInsetTop();
                    rect.right = result.getSystemWindowInsetRight();
                    rect.bottom = result.getSystemWindowInsetBottom();
                    // The full remaining insets are sent to each page separately, so one page
                    // consuming them does not hide them from its siblings.
                    ViewPager viewPager = (ViewPager) secondary;
                    int childCount = viewPager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), result);
                        // The Rect keeps the smallest inset any page left unconsumed on each side.
                        // If the status bar top is 63 px and one page consumes it (returns 0)
                        // while another returns 63, top becomes 0.
                        rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
                        rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
                        rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
                        rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
                    }
                    // Reports as remaining only what no page consumed on any side. The Rect in
                    // primary is reused and overwritten on every call.
                    result = result.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
                }
                return result;
            }
            // Same algorithm as mode 3, for the app's own ViewPager type.
            default: {
                WindowInsetsCompat result = ViewCompat.onApplyWindowInsets(view, insets);
                if (!result.isConsumed()) {
                    int left = result.getSystemWindowInsetLeft();
                    Rect rect = (Rect) primary;
                    rect.left = left;
                    rect.top = result.getSystemWindowInsetTop();
                    rect.right = result.getSystemWindowInsetRight();
                    rect.bottom = result.getSystemWindowInsetBottom();
                    com.prisario.music.view.viewpager.ViewPager viewPager =
                            (com.prisario.music.view.viewpager.ViewPager) secondary;
                    int childCount = viewPager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), result);
                        rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
                        rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
                        rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
                        rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
                    }
                    result = result.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
                }
                return result;

            }
        }
    }

    @Override
    public Object transform(Object arg) {
        // Swaps a path prefix: the first primary.length() characters of the item's path are
        // replaced by secondary. With primary "/sdcard/Music", secondary "/sdcard/Old" and path
        // "/sdcard/Music/a.mp3", the new path is "/sdcard/Old/a.mp3". The item path must be at
        // least as long as primary, or substring throws.
        ItemPath itemPath = new ItemPath((MediaItem) arg, (String) secondary + ((MediaItem) arg).path.substring(((String) primary).length()));
        return new MediaFileOperation(itemPath);
    }

    @Override
    public void onDataReady(Object data) {
        LoadRequest request = (LoadRequest) secondary;
        ModelLoader.LoadData entry = (ModelLoader.LoadData) primary;
        ModelLoader.LoadData current = request.loadData;
        // Compares by identity with the request's current load entry, so a result arriving for an
        // entry the request has moved past is ignored.
        if (current != null && current == entry) {
            DiskCacheStrategy policy = request.helper.cachePolicy;
            // Non-null data whose source the disk cache policy allows is stored on the request,
            // and the request is rescheduled instead of being handed to the callback here.
            if (data != null && policy.isDataCacheable(entry.fetcher.getDataSource())) {
                request.dataToCache = data;
                request.callback.reschedule();
                return;
            }
            // Data that is null or not cacheable goes straight to the callback, together with the
            // entry's source key, fetcher and data source and the request's original key.
            request.callback.onFetchReady(entry.sourceKey, data, entry.fetcher, entry.fetcher.getDataSource(), request.originalKey);
        }
    }

    @Override
    public void onLoadFailed(Exception exception) {
        LoadRequest request = (LoadRequest) secondary;
        ModelLoader.LoadData entry = (ModelLoader.LoadData) primary;
        ModelLoader.LoadData current = request.loadData;
        // The same identity check as onDataReady keeps a failure from a stale entry from being
        // reported.
        if (current != null && current == entry) {
            request.callback.onFetchFailed(request.originalKey, exception, entry.fetcher, entry.fetcher.getDataSource());
        }
    }

    @Override
    public Object writeStream(InputStream inputStream, String str) throws IOException {
        OutputStream outputStream = null;
        try {
            // Opens the Uri in read-write mode through the ContentResolver in primary. The input
            // stream belongs to the caller and is not closed here.
            outputStream = ((ContentResolver) primary).openOutputStream((Uri) secondary, "rw");
            AppUtils.copyStream(inputStream, outputStream);
            return Boolean.TRUE;
        } finally {
            // The output stream is closed whether or not the copy throws; an exception from the
            // copy still propagates to the caller.
            AppUtils.closeStream(outputStream);
        }
    }

    /**
     * Mode 0 only: forwards the active flag to the framework session held by the implementation in
     * primary.
     */
    public void setSessionActive(boolean active) {
        ((MediaSessionImplApi21) primary).mSessionFwk.setActive(active);
        Iterator<Object> it = ((ArrayList<Object>) secondary).iterator();
        if (it.hasNext()) {
            it.next();
            throw new ClassCastException();
        }
    }

    /**
     * A null callback clears both the callback and its handler on the session.
     */
    public void setCallback(MediaSessionCompat.Callback callback) {
        MediaSessionImplApi21 mediaSessionImpl = (MediaSessionImplApi21) primary;
        if (callback == null) {
            mediaSessionImpl.setCallback(null, null);
            return;
        }
        // A new Handler binds to the calling thread's Looper, so this must run on a thread that
        // has one, or the Handler constructor throws.
        mediaSessionImpl.setCallback(callback, new Handler());
    }

    public void setMetadata(MediaMetadataCompat mediaMetadataCompat) {
        MediaSessionImplApi21 mediaSessionImpl = (MediaSessionImplApi21) primary;
        // The compat object is kept even when null, and null is then passed on to clear the
        // framework metadata.
        mediaSessionImpl.mMetadata = mediaMetadataCompat;
        MediaMetadata metadata = null;
        if (mediaMetadataCompat != null) {
            // The framework metadata is built once through a parcel and cached by the library.
            metadata = (MediaMetadata) mediaMetadataCompat.getMediaMetadata();
        }
        mediaSessionImpl.mSessionFwk.setMetadata(metadata);
    }

    /**
     * Records the state, tells every extra controller callback, then pushes the framework form of
     * the state to the session.
     */
    public void setPlaybackState(PlaybackStateCompat playbackStateCompat) {
        MediaSessionImplApi21 mediaSessionImpl = (MediaSessionImplApi21) primary;
        mediaSessionImpl.mPlaybackState = playbackStateCompat;
        RemoteCallbackList remoteCallbackList = mediaSessionImpl.mExtraControllerCallbacks;
        // beginBroadcast returns the number of registered callbacks; they are visited from the
        // last index down to 0.
        for (int i = remoteCallbackList.beginBroadcast() - 1; i >= 0; i--) {
            IMediaControllerCallback observer = (IMediaControllerCallback) remoteCallbackList.getBroadcastItem(i);
            try {
                observer.onPlaybackStateChanged(playbackStateCompat);
            } catch (RemoteException e) {
            }
        }
        // Must follow every beginBroadcast, or the next broadcast on this list throws
        // IllegalStateException.
        remoteCallbackList.finishBroadcast();
        // The framework state, custom actions included, is built once and cached by the library.
        mediaSessionImpl.mSessionFwk.setPlaybackState((PlaybackState) playbackStateCompat.getPlaybackState());
    }

    /**
     * Used by syncMediaLibrary's finally block, both directly and as the completion callback of
     * PlayerManager.keepOnly.
     */
    public static void notifyIfPending(QueueResult queryResult) {
        // A scan that left the queue as it was still tells the listeners, so the lists reload.
        if (!queryResult.queueChanged) {
            PlayerManager.getInstance().notifyQueueChanged();
        }
    }

    /**
     * source must hold a VideoActivityEqualizer in secondary; index is passed through unchanged.
     */
    public static void applyEqualizerPreset(ModeHelper source, int index) {
        ((VideoActivityEqualizer) source.secondary).selectPreset(index);
    }

    /**
     * Gives the bundle this class's loader so the app's parcelable classes can be read from it; a
     * null bundle is ignored.
     */
    public static void setBundleClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(ModeHelper.class.getClassLoader());
        }
    }

    /**
     * Maps every audio id in one genre to genreName. SparseArray.put replaces, so a track listed
     * under several genres keeps whichever genre is processed last.
     */
    public static void putGenreMembers(ContentResolver contentResolver, long genreId, String genreName, SparseArray sparseArray) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), new String[]{"audio_id"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The audio id is read with getInt, so it must fit in an int to index the
                    // SparseArray.
                    sparseArray.put(cursor.getInt(0), genreName);
                } while (cursor.moveToNext());
            }
        } catch (Exception unused) {
        } catch (Throwable th) {
            // Exceptions are swallowed and leave any entries added so far; other Throwables close
            // the cursor and are rethrown.
            AppUtils.closeCursor(cursor);
            throw th;
        }
        // Reached after success or a swallowed exception, so the cursor is closed on both paths.
        AppUtils.closeCursor(cursor);
    }

    /**
     * Returns every audio row with a positive size as Music objects, newest id first, or null if
     * any page query throws. With skipFileCheck false, rows whose path is missing or is a
     * directory are dropped and file timestamps are read.
     */
    public static ArrayList queryMusicList(Application application, boolean skipFileCheck) {
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ArrayList musicList = new ArrayList();
        SparseArray sparseArray;
        // Before API 30 the audio table has no genre column, so an audio-id-to-genre map is built
        // from the Genres tables; from API 30 the map stays empty and the genre column is read per
        // row.
        if (Build.VERSION.SDK_INT < 30) {
            SparseArray genreArray = new SparseArray();
            ContentResolver contentResolver = application.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id", "name"}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            long genreId = cursor.getLong(0);
                            String string = cursor.getString(1);
                            // Genres with an empty or null name are skipped and their members get
                            // no entry.
                            if (!TextUtils.isEmpty(string)) {
                                putGenreMembers(contentResolver, genreId, string, genreArray);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
            } catch (Throwable th) {
                AppUtils.closeCursor(cursor);
                throw th;
            }
            AppUtils.closeCursor(cursor);
            sparseArray = genreArray;
        } else {
            sparseArray = new SparseArray();
        }
        // Pages through the audio table by descending id, 3000 rows per query.
        int lastId = Integer.MAX_VALUE;
        // Each pass asks only for ids below the smallest id seen so far. Starting from
        // Integer.MAX_VALUE, a first page ending at id 6001 makes the next selection start at
        // 6001.
        while (true) {
            int startId = lastId;
            String[] projection = {"_id", "title", "_data", "_size", "duration", "album", "album_id", "artist", "date_added", "date_modified", "year", "is_ringtone", "is_music", "track"};

            boolean hasGenreColumn;
            // API 30 and above add "genre" as column 14 after the 14 base columns.
            if (Build.VERSION.SDK_INT >= 30) {
                hasGenreColumn = true;
                String[] extendedProjection = new String[15];
                System.arraycopy(projection, 0, extendedProjection, 0, 14);
                extendedProjection[14] = "genre";
                projection = extendedProjection;
            } else {
                hasGenreColumn = false;
            }
            // The selection is built from the pieces "_id<", startId and " and _size>0", so rows
            // of size 0 are never returned.
            String selection = com.google.android.gms.internal.ads.SmallHelpers.join("_id<", startId, " and _size>0");
            Cursor cursor2 = null;
            try {
                // API 30 queries take their selection, sort and limit through Bundle query
                // arguments rather than a sort string.
                if (Build.VERSION.SDK_INT >= 30) {
                    Bundle bundle = new Bundle();
                    bundle.putString("android:query-arg-sql-selection", selection);
                    bundle.putStringArray("android:query-arg-sql-selection-args", null);
                    bundle.putStringArray("android:query-arg-sort-columns", new String[]{"_id"});
                    // Sort direction 1 is descending, matching the "_id DESC" used on older
                    // releases.
                    bundle.putInt("android:query-arg-sort-direction", 1);
                    bundle.putInt("android:query-arg-limit", 3000);
                    cursor2 = com.google.android.gms.internal.ads.PlatformApi26.queryAudio(application.getContentResolver(), projection, bundle);
                } else {
                    // Older releases put the limit into the sort clause, giving the same 3000-row
                    // descending page.
                    cursor2 = application.getContentResolver().query(contentUri, projection, selection, null, "_id DESC LIMIT 3000");
                }
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {
                        // Updated before any per-row filtering, so a page whose rows are all
                        // skipped still moves the paging forward.
                        lastId = cursor2.getInt(0);
                        Music music = new Music();
                        music.id = lastId;
                        music.title = cursor2.getString(1);
                        String path = cursor2.getString(2);
                        // A null path becomes "", which then fails the file existence check unless
                        // skipFileCheck is set.
                        if (path == null) {
                            path = "";
                        }
                        music.folderPath = path;
                        // Fields are filled by column index, not by the field name: albumId holds
                        // _size, artistId holds duration, addedTime holds album_id, trackNumber
                        // holds year and position holds track. syncMediaLibrary relies on this
                        // when it compares albumId with a size and artistId with a duration.
                        music.albumId = cursor2.getLong(3);
                        music.artistId = cursor2.getInt(4);
                        music.album = cursor2.getString(5);
                        music.addedTime = cursor2.getLong(6);
                        music.artist = cursor2.getString(7);
                        music.position = cursor2.getInt(13);
                        music.trackNumber = cursor2.getInt(10);
                        // True only for a row flagged as a ringtone (is_ringtone 1) and not as
                        // music (is_music 0); syncMediaLibrary uses it for the ringtone exclusion.
                        music.favorite = cursor2.getInt(11) == 1 && cursor2.getInt(12) == 0;
                        music.fileSize = MusicUtil.toMillis(cursor2.getLong(8));
                        music.duration = MusicUtil.toMillis(cursor2.getLong(9));
                        // Skipped when skipFileCheck is true, which also leaves the two
                        // column-derived times in place.
                        if (!skipFileCheck) {
                            File file = new File(music.folderPath);
                            if (file.isDirectory() || !file.exists()) {
                                // In a do-while, continue jumps to the moveToNext condition, so
                                // this row is left out and the loop moves to the next one.
                                continue;
                            }
                            long lastModified = file.lastModified();
                            // A zero fileSize is replaced by the file's last-modified time;
                            // duration is always replaced by it.
                            if (music.fileSize == 0L) {
                                music.fileSize = lastModified;
                            }
                            music.duration = lastModified;
                        }
                        // An empty genre column, or the literal text "null", becomes "unknown"; a
                        // track with no entry in the pre-30 map becomes "Unknown".
                        if (hasGenreColumn) {
                            String genre = cursor2.getString(14);
                            if (!TextUtils.isEmpty(genre) && !"null".equals(genre)) {
                                music.genre = genre;
                            } else {
                                music.genre = "unknown";
                            }
                        } else {
                            String genre = (String) sparseArray.get(music.id);
                            if (genre != null) {
                                music.genre = genre;
                            } else {
                                music.genre = "Unknown";
                            }
                        }
                        // Every scanned track starts with repeatMode 1, which syncMediaLibrary
                        // compares against the stored record.
                        music.repeatMode = 1;
                        musicList.add(music);
                    } while (cursor2.moveToNext());
                } else {
                    // An empty or null page leaves lastId equal to startId, which ends the loop
                    // below.
                    lastId = startId;
                }
            } catch (Exception e3) {
                // Any query or read failure marks the scan as failed; the cursor is still closed
                // in finally.
                lastId = -1;
            } finally {
                AppUtils.closeCursor(cursor2);
            }
            // A failed page discards the rows already collected and returns null.
            if (lastId == -1) {
                return null;
            }
            // Paging stops only after a page returns no rows. Ids 9000 down to 6001 give lastId
            // 6001, the next query uses _id<6001, and an empty answer returns the list.
            if (lastId == startId) {
                return musicList;
            }
        }
    }

    /**
     * Builds a mode 4 instance with a copy of the names in primary and an okio Options in
     * secondary. Each option's bytes are the JSON-escaped name followed by its closing quote, so
     * reading just past an opening quote can be matched against them.
     */
    public static ModeHelper compileStrings(String... array) {
        try {
            ByteString[] encoded = new ByteString[array.length];
            // One buffer is shared by all names; readByteString drains it at the end of each pass,
            // so every name starts from an empty buffer.
            Buffer buffer = new Buffer();
            for (int k = 0; k < array.length; k++) {
                String str = array[k];
                String[] replacements = JsonEscapes.REPLACEMENTS;
                // Writes the string as a quoted, escaped JSON string.
                buffer.writeByte(34);
                int start = 0;
                for (int index = 0; index < str.length(); index++) {
                    String replacement;
                    char charAt = str.charAt(index);
                    // ASCII characters use the replacement table; a null entry means the character
                    // is written as is and is copied later as part of a run.
                    if (charAt < 128) {
                        replacement = replacements[charAt];
                        if (replacement == null) {
                            continue;
                        }
                    } else if (charAt == 8232) {
                        replacement = "\\u2028";
                    } else if (charAt == 8233) {
                        replacement = "\\u2029";
                    } else {
                        continue;
                    }
                    // Flushes the plain run between the last escape and this character before
                    // writing the escape.
                    if (start < index) {
                        buffer.writeUtf8(str, start, index);
                    }
                    buffer.writeUtf8(replacement, 0, replacement.length());
                    // The next plain run starts just after the escaped character. For a"b this
                    // writes a, then \", then leaves b for the tail.
                    start = index + 1;
                }
                // Copies any plain characters after the last escape; a name with no escapes is
                // written whole here.
                if (start < str.length()) {
                    buffer.writeUtf8(str, start, str.length());
                }
                // 0x22 is the same double quote as the 34 written above. For a"b the buffer now
                // holds "a\"b", and the stored bytes become a\"b".
                buffer.writeByte(0x22);
                // Drops the leading quote and keeps the rest.
                buffer.readByte();
                try {
                    // Takes every remaining byte, which empties the buffer for the next name.
                    encoded[k] = buffer.readByteString(buffer.size());
                } catch (EOFException e) {
                    throw new AssertionError(e);
                }
            }
            // array.clone() keeps later changes to the caller's array out of the stored names.
            return new ModeHelper(4, array.clone(), Options.of(encoded));
        } catch (Exception e2) {
            throw new AssertionError(e2);
        }
    }

    /**
     * Leaves primary and secondary null; only methods that do not read them work on such an
     * instance.
     */
    public ModeHelper(int mode) {
        this.mode = mode;
    }

    /**
     * Mode 3: the Rect is allocated once here and reused by every inset pass.
     */
    public ModeHelper(ViewPager navigation) {
        mode = 3;
        secondary = navigation;
        primary = new Rect();
    }

    /**
     * Mode 8: the app's own ViewPager, handled by the default branch of onApplyWindowInsets.
     */
    public ModeHelper(com.prisario.music.view.viewpager.ViewPager viewPager) {
        mode = 8;
        secondary = viewPager;
        primary = new Rect();
    }

    /**
     * Mode 2: attaches a change watcher and makes the EditText build its text through the shared
     * SpanEditableFactory.
     */
    public ModeHelper(EditText editText) {
        mode = 2;
        primary = editText;
        EmojiTextChangeWatcher watcher = new EmojiTextChangeWatcher(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked creation under SpanEditableFactory.lock, so concurrent first calls create
        // only one factory.
        if (SpanEditableFactory.instance == null) {
            synchronized (SpanEditableFactory.lock) {
                if (SpanEditableFactory.instance == null) {
                    SpanEditableFactory factory = new SpanEditableFactory();
                    try {
                        // A failed lookup of the platform class is swallowed; the factory is still
                        // published, with watcherClass left unset by this call.
                        SpanEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, SpanEditableFactory.class.getClassLoader());
                    } catch (Throwable th) {
                    }
                    SpanEditableFactory.instance = factory;
                }
            }
        }
        // Every EditText passed here receives the same factory instance.
        editText.setEditableFactory(SpanEditableFactory.instance);
    }

    /**
     * General form used by compileStrings and by callers that supply their own mode and slots.
     */
    public ModeHelper(int mode, Object primary, Object secondary) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Mode 6: pairs one load entry with its request, so the callbacks can tell whether that entry
     * is still the request's current one.
     */
    public ModeHelper(LoadRequest request, ModelLoader.LoadData entry) {
        mode = 6;
        secondary = request;
        primary = entry;
    }

    /**
     * Mode 5 with no folder list, so syncMediaLibrary keeps tracks from every folder.
     */
    public ModeHelper() {
        mode = 5;
        primary = new PlaylistBackup(21);
        secondary = null;
    }

    /**
     * Mode 5 restricted to the folders in the list; a null or empty list also means no
     * restriction.
     */
    public ModeHelper(ArrayList arrayList) {
        mode = 5;
        primary = new PlaylistBackup(21);
        this.secondary = arrayList;
    }

    /**
     * Mode 0: builds the framework media session and its callback. Context and tag are checked
     * after secondary is set, so the checks throw from a partly built object.
     */
    public ModeHelper(Context context, String tag, ComponentName componentName, PendingIntent pendingIntent) {
        mode = 0;
        this.secondary = new ArrayList();
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        } else if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag must not be null or empty");
        } else {
            // Without a PendingIntent, a MEDIA_BUTTON broadcast aimed at componentName is created
            // with request code 0 and no flags.
            if (pendingIntent == null) {
                Intent intent = new Intent("android.intent.action.MEDIA_BUTTON");
                intent.setComponent(componentName);
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            }
            // API 28 and above use the API 28 implementation with SessionCallback(0); older
            // releases use the API 21 one with SessionCallback(1).
            if (Build.VERSION.SDK_INT >= 28) {
                this.primary = new MediaSessionImplApi28(context, tag, null, null);
                // primary must be assigned before this call, because setCallback casts primary to
                // reach the session.
                setCallback(new SessionCallback(0));
                ((MediaSessionImplApi21) this.primary).mSessionFwk.setMediaButtonReceiver(pendingIntent);
            } else {
                this.primary = new MediaSessionImplApi21(context, tag, null, null);
                setCallback(new SessionCallback(1));
                ((MediaSessionImplApi21) this.primary).mSessionFwk.setMediaButtonReceiver(pendingIntent);
            }
            new MediaControllerCompat(context, ((MediaSessionImplApi21) this.primary).mToken);
            // 320 dp in pixels, rounded half up and computed once per process; unit 1 is the
            // density-independent pixel unit. At density 3.0 it is 960 px.
            if (defaultDisplayWidth == 0) {
                defaultDisplayWidth = (int) ((TypedValue.applyDimension(1, 320.0f, context.getResources().getDisplayMetrics()) + 0.5f));
            }
        }
    }


    /**
     * Reads the MediaStore, applies folder and preference filters, then inserts new tracks and
     * updates changed ones in MusicDao. Counts go into the returned ScanResult, and the finally
     * block always clears the scanning flag and refreshes the play queue.
     */
    public ScanResult syncMediaLibrary(android.content.Context context, boolean verify) {
        QueueResult queueResult = QueueResult.DEFAULT;
        ArrayList arrayList = new ArrayList();
        SparseArray sparseArray = new SparseArray();
        try {
            ScanResult result = new ScanResult();
            // Without mounted external storage, or when the MediaStore query fails, an empty
            // result is returned; the finally block still runs.
            if (!"mounted".equals(Environment.getExternalStorageState())) {
                return result;
            }
            ArrayList scanned = queryMusicList((Application) context, verify);
            if (scanned == null) {
                return result;
            }
            ArrayList folders = (ArrayList) secondary;
            // A null or empty folder list keeps every scanned track.
            if (folders != null && !folders.isEmpty()) {
                Iterator it = scanned.iterator();
                while (it.hasNext()) {
                    if (!FolderFilter.isInFolders(((Music) it.next()).folderPath, folders)) {
                        it.remove();
                    }
                }
            }
            // Counted after the folder filter and before the preference filters.
            result.totalCount = scanned.size();
            // Defaults: the short-track filter is off with a 60000 limit, the size filter is on
            // with a 51200 limit, and the ringtone filter is off.
            boolean ignoreShort = Preferences.getInstance().getBoolean("pref_ignore_duration_enable", false);
            int minDuration = Preferences.getInstance().getInt("pref_exclude_music_duration", 60000);
            boolean ignoreSmall = Preferences.getInstance().getBoolean("pref_exclude_music_by_size", true);
            int minSize = Preferences.getInstance().getInt("pref_exclude_music_size", 51200);
            boolean ignoreRingtones = Preferences.getInstance().getBoolean("pref_ignore_rington", false);
            Iterator it2 = scanned.iterator();
            int i = 0;
            while (it2.hasNext()) {
                Music music = (Music) it2.next();
                // artistId holds the duration column and albumId holds the size column, as filled
                // in queryMusicList; favorite is that method's ringtone flag. A 40000 duration
                // with the short-track filter on is removed and counted.
                if ((ignoreShort && music.artistId < minDuration) || (ignoreSmall && music.albumId < minSize) || (ignoreRingtones && music.favorite)) {
                    it2.remove();
                    i++;
                }
            }
            result.ignoreCount = i;
            // Visible count before any database change; it is compared after cleanup to compute
            // addCount.
            int countBefore = MusicDao.getInstance().countVisibleMusics(folders);
            // Stored tracks keyed by path, since scanned tracks are looked up by folderPath.
            HashMap pathMap = MusicDao.getInstance().getMusicMap();
            // Stored records are limited to the same folders as the scan, so tracks outside them
            // are never matched or updated.
            if (folders != null && !folders.isEmpty()) {
                Iterator it3 = pathMap.entrySet().iterator();
                while (it3.hasNext()) {
                    if (!FolderFilter.isInFolders(((Music) ((Map.Entry) it3.next()).getValue()).folderPath, folders)) {
                        it3.remove();
                    }
                }
            }
            // sparseArray is still empty here; entries for which filter.test returns true are
            // removed before matching.
            MusicFilter filter = new MusicFilter(sparseArray);
            Iterator it4 = pathMap.entrySet().iterator();
            while (it4.hasNext()) {
                if (filter.test((Map.Entry) it4.next())) {
                    it4.remove();
                }
            }
            // A path not stored yet is a new track; a stored path is checked for changes.
            for (Music music : (ArrayList<Music>) scanned) {
                Music existing = (Music) pathMap.get(music.folderPath);
                if (existing == null) {
                    arrayList.add(music);
                } else {
                    // Updates on a changed id, a size that went from 0 to positive, or a differing
                    // duration, added time or repeatMode. Stored size 0 with scanned size 1024
                    // triggers an update.
                    if (existing.id != music.id || (existing.fileSize == 0 && music.fileSize > 0) || existing.duration != music.duration || existing.addedTime != music.addedTime || existing.repeatMode != music.repeatMode) {
                        // A repeatMode of 0 on the stored record is carried over to the new data
                        // instead of the scanned 1.
                        if (existing.repeatMode == 0) {
                            music.repeatMode = 0;
                        }
                        // Keyed by the stored id, so the record can be found even when the
                        // MediaStore id has changed.
                        sparseArray.put(existing.id, music);
                    }
                }
            }
            // Each entry is one changed stored record.
            result.updateCount = sparseArray.size();
            if (!arrayList.isEmpty()) {
                MusicDao.getInstance().insertMusics(arrayList);
            }
            if (sparseArray.size() > 0) {
                MusicDao.getInstance().updateMusicIds(sparseArray);
            }
            ((PlaylistBackup) primary).scanPlaylists(context, verify);
            // Runs after inserts, updates and playlist scanning, so the visible count below
            // reflects the final table.
            MusicDao.getInstance().cleanInvalidRecords();
            int countAfter = MusicDao.getInstance().countVisibleMusics(folders);
            // Clamped at zero because cleanup can remove more rows than were inserted: 100 before
            // and 95 after gives 0.
            result.addCount = Math.max(0, countAfter - countBefore);
            LibraryRefresher.getInstance().request(verify);
            return result;
        } finally {
            MusicUtil.setScanning(false);
            app.util.Callback callback = result -> notifyIfPending((QueueResult) result);
            // With no inserts or updates, listeners are told with the default queue result;
            // otherwise the player keeps only tracks in the full list from getMusics(-1) and
            // notifies through the callback when done.
            if (arrayList.isEmpty() && sparseArray.size() <= 0) {
                notifyIfPending(queueResult);
            } else {
                PlayerManager.getInstance().keepOnly(MusicDao.getInstance().getMusics(-1), callback);
            }
        }
    }

}
