/*
 * Bundles several unrelated helpers that share two untyped fields, delegate and target, which each
 * method casts to the types it needs, so an instance only works with the methods that match how it
 * was built. The kind-0 singleton serves theming: it lazily installs a default ThemeManager and
 * walks view trees, handing each tagged view to a custom listener or to the manager's overlay.
 * Kind 7 memoizes SHA-256 hex digests of cache keys using an LRU cache and a digest pool. Other
 * instances drive play-queue navigation against a PlayQueue and DiffCounter on the main thread,
 * Room schema migration, artist renaming, byte decoding and action-mode callbacks.
 */
package app.event.progress;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.SupportActionModeWrapper;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenu;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.IntValue;

import app.concurrent.ResourceHelper;
import app.diff.DiffCounter;
import app.parcel.TypedWrapper;
import app.playback.PlayerController;
import app.player3.ItemFilter;
import app.player3.MusicPredicate;
import app.player3.PlayQueue;
import app.player3.QueueResult;
import app.player3.UiTask;
import app.source.MusicFilter;
import app.theme.ThemeViewApplier;
import app.ui.music.MusicIndexController;
import app.util.AppUtils;
import app.util.Logger;
import app.util.MultiHolder;

import com.prisario.music.entity.Music;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;
import androidx.core.util.Pools;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DataHelper implements MusicPredicate, MusicFilter {
    /**
     * Built by getInstance with kind 0, so its target is an empty byte array used as a lock and
     * its delegate stays null until getOrCreateProvider fills it; volatile lets the unlocked read
     * in getInstance see a fully constructed object.
     */
    public static volatile DataHelper instance;

    /**
     * First untyped slot, cast differently per method: a ThemeManager, PlayQueue, LruCache, the
     * artist to match, a charset name, a stream, or a controller, depending on how the instance
     * was built.
     */
    public Object delegate;
    /**
     * Second untyped slot paired with delegate, for example a digest pool, a DiffCounter, the
     * provider lock array, the replacement artist or the bytes to decode.
     */
    public Object target;

    /**
     * Every queue mutator calls this first, so it throws rather than touching the queue off the
     * main thread.
     */
    public static void assertMainThread() {
        if (!ResourceHelper.isMainThread()) {
            throw new IllegalThreadStateException("Cannot run in work thread!");
        }
    }

    public static void deleteDatabaseFile(String absolutePath) {
        // An in-memory database has no file, and a blank path (after trimming) names none, so both
        // return without deleting anything.
        if (absolutePath.equalsIgnoreCase(":memory:") || absolutePath.trim().length() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder("deleting the database file: ");
        sb.append(absolutePath);
        Log.w("SupportSQLite", sb.toString());
        // A failure is only logged, so the caller carries on even if the file is still there.
        try {
            SQLiteDatabase.deleteDatabase(new File(absolutePath));
            return;
        } catch (Exception ex) {
            Log.w("SupportSQLite", "delete failed: ", ex);
            return;
        }
    }

    public static DataHelper getInstance() {
        // The unlocked check skips locking once the instance exists; the second check under the
        // class lock stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DataHelper.class) {
                if (instance == null) {
                    instance = new DataHelper(0);
                }
            }
        }

        return instance;
    }

    public void createRoomMasterTable(SupportSQLiteDatabase sqLiteDatabase) {
        // Room reads identity_hash from this table to check the schema; INSERT OR REPLACE keeps a
        // single row under the fixed id, so repeated calls do not add rows.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        sqLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
    }

    /**
     * Renames matching tracks: when delegate equals the artist exactly, case included, the artist
     * is overwritten with target and the track passes. For example, delegate "A" and target "B"
     * turn artist "A" into "B"; a null artist never matches.
     */
    @Override
    public boolean test(Music music) {
        String artist = music.artist;
        if (((String) this.delegate).equals(artist)) {
            music.artist = (String) this.target;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The custom modifier gets first try, and the provider's overlay runs only when the modifier
     * is null or returns false. A null overlay leaves the view unstyled, and a non-null one must
     * also be a ThemeViewApplier because it is cast to one.
     */
    public void dispatchToHandler(View target, BaseThemeStyle theme, ViewActionListener customModifier, Object spec) {
        if (customModifier == null || !customModifier.apply(theme, spec, target)) {
            // delegate must already hold a ThemeManager; applyToViews, traverseWithHandler and
            // dispatchTagHandler ensure this by calling getOrCreateProvider first.
            ViewActionListener defaultModifier = ((ThemeManager) this.delegate).createOverlay();
            if (defaultModifier != null) {
                ((ThemeViewApplier) defaultModifier).apply(theme, spec, target);
            }
        }
    }

    @Override
    public BufferedReader openReader() throws UnsupportedEncodingException {
        // Decodes the bytes in target using the charset named by delegate; an unknown name throws
        // UnsupportedEncodingException here.
        return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(((byte[]) this.target)), (String) this.delegate));
    }

    /**
     * Styles a whole hierarchy with the current theme and no custom modifier, so each tagged view
     * goes straight to the overlay.
     */
    public void applyToViews(View rootView) {
        BaseThemeStyle current = getOrCreateProvider();
        traverseViewTree(rootView, current, null);
    }

    /**
     * Depth-first, with each parent handled before its children.
     */
    public void traverseViewTree(View currentView, BaseThemeStyle theme, ViewActionListener customModifier) {
        if (currentView == null) return;

        Object decorKey = currentView.getTag();
        // A view tagged "ignore" is skipped together with its entire subtree.
        if ("ignore".equals(decorKey)) return;

        // An untagged view is not styled, but its children are still visited; the tag object
        // itself becomes the spec.
        if (decorKey != null) {
            dispatchToHandler(currentView, theme, customModifier, decorKey);
        }

        if (currentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) currentView;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                traverseViewTree(viewGroup.getChildAt(i), theme, customModifier);
            }
        }
    }

    /**
     * Unlike dispatchToHandler, a custom modifier here replaces the overlay outright: its boolean
     * result is ignored and the overlay is never tried as a fallback.
     */
    public void dispatchOrDefault(View target, BaseThemeStyle theme, ViewActionListener customModifier, Object spec) {
        ViewActionListener effectiveOverlay = (customModifier != null) ? customModifier : ((ThemeManager) this.delegate).createOverlay();
        if (effectiveOverlay != null) {
            effectiveOverlay.apply(theme, spec, target);
        }
    }

    /**
     * Same walk as applyToViews, but each tagged view offers the spec to customModifier before the
     * overlay.
     */
    public void traverseWithHandler(View rootView, ViewActionListener customModifier) {
        BaseThemeStyle current = getOrCreateProvider();
        traverseViewTree(rootView, current, customModifier);
    }

    /**
     * Styles one view with tag as the spec and does not visit its children.
     */
    public void dispatchTagHandler(View target, ViewActionListener customModifier, String tag) {
        BaseThemeStyle current = getOrCreateProvider();
        dispatchToHandler(target, current, customModifier, tag);
    }

    /**
     * Borrows a SHA-256 digest from the pool in target and returns it in finally, even when
     * hashing throws. Each digest byte becomes two hex chars, high nibble first (Glide's
     * sha256BytesToHex).
     */
    public String computeDigestHex(Key key) {
        Pools.Pool<MessageDigest> pool = (Pools.Pool<MessageDigest>) this.target;
        MessageDigest session = pool.acquire();
        try {
            // An empty pool yields null, so a fresh digest is created; releasing it in finally is
            // how the pool fills up to its ten slots. digest() resets the instance, so the next
            // key starts clean.
            if (session == null) {
                session = MessageDigest.getInstance("SHA-256");
            }
            key.updateDiskCacheKey(session);
            return Util.sha256BytesToHex(session.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only wraps the checked exception
            // as an unchecked one.
            throw new RuntimeException(e);
        } finally {
            if (session != null) {
                pool.release(session);
            }
        }
    }

    public void fixMarkLimit() {
        // The stream widens its mark limit to the whole buffer under its own lock.
        ((RecyclableBufferedInputStream) this.delegate).fixMarkLimit();
    }

    /**
     * An empty queue returns DEFAULT with nothing touched.
     */
    public QueueResult clearQueue() {
        assertMainThread();
        PlayQueue queue = (PlayQueue) this.delegate;
        if (queue.isEmpty()) {
            return QueueResult.DEFAULT;
        } else {
            queue.clear();
            queue.setCurrentIndex(0);
            DiffCounter counter = (DiffCounter) this.target;
            IntValue repeat = counter.counter;
            // Drops any pending count that moveNext would otherwise keep consuming; both result
            // flags are then reported as true.
            if (repeat.value > 0) {
                repeat.value = 0;
            }

            return QueueResult.create(true, true);
        }
    }

    /**
     * Called after a decode to surface an IOException the stream recorded but did not throw.
     */
    public void onDecodeComplete(Bitmap src, BitmapPool resizer) {
        try {
            ExceptionPassthroughInputStream object = (ExceptionPassthroughInputStream) this.target;
            IOException cause = object.getException();
            // With no recorded exception the decoded bitmap is left to the caller.
            if (cause == null) {
                return;
            }

            // The partly decoded bitmap is handed back to the Glide pool for reuse before the
            // exception escapes.
            if (src != null) {
                resizer.put(src);
            }
            throw cause;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the IOException unchanged even though this method declares no
            // checked exceptions.
            throw sneakyThrow(thrown);
        }

    }

    public BaseThemeStyle getOrCreateProvider() {
        // Double-checked under the byte-array lock in target, which setProvider also holds, so a
        // provider set concurrently is never overwritten by the DefaultProvider. The theme comes
        // from whichever provider is current when the method returns.
        if ((ThemeManager) this.delegate == null) {
            synchronized (((byte[]) this.target)) {
                if ((ThemeManager) this.delegate == null) {
                    this.delegate = new DefaultProvider();
                }
            }

        }

        return ((ThemeManager) this.delegate).getTheme();
    }

    public BaseThemeStyle getCurrentTheme() {
        return getOrCreateProvider();
    }

    public String getCachedDigest(Key key) {
        String result;
        // The lock is held only for the lookup and the store, not while hashing, so two threads
        // missing the same key may both hash it; both then store the same string.
        synchronized (((LruCache) this.delegate)) {
            result = (String) ((LruCache) this.delegate).get(key);
        }
        // A miss computes the hex digest; with kind 7 the cache keeps up to 1000 entries.
        if (result == null) {
            result = this.computeDigestHex(key);
        }
        synchronized (((LruCache) this.delegate)) {
            ((LruCache) this.delegate).put(key, result);
            return result;
        }
    }

    /**
     * Takes the same lock as the lazy default in getOrCreateProvider.
     */
    public void setProvider(ThemeManager custom) {
        synchronized (((byte[]) this.target)) {
            this.delegate = custom;
        }

    }

    /**
     * Advances the current index according to the mode and pending count in target's DiffCounter.
     * Passing allowWrap as false forces a plain advance that wraps to 0 whatever the mode.
     */
    public QueueResult moveNext(boolean allowWrap) {
        assertMainThread();
        boolean inCompany = Logger.inCompany;

        PlayQueue queue = (PlayQueue) this.delegate;
        if (queue.isEmpty()) {
            return QueueResult.DEFAULT;
        } else {
            int originalPos = queue.currentIndex;

            DiffCounter counter = (DiffCounter) this.target;
            int lastIndex = queue.size() - 1;

            final IntValue repeat = counter.counter;
            final int repeatRemaining = repeat.value;
            // While the count is positive, it decides the branch instead of the mode. With a count
            // of 2 in mode 3, two calls advance (2 to 1, then 1 to 0) and the third stays put.
            final boolean hasRepeatCount = (repeatRemaining > 0);

            final int mode = counter.end;

            boolean boundaryReached = false;
            int nextPos;

            // mode 1 always advances and wraps, 2 stops after the last item, 3 stays on the current item
            if (hasRepeatCount || mode == 1 || !allowWrap) {
                if (repeatRemaining > 0) {
                    repeat.value = repeatRemaining - 1;
                }
                nextPos = originalPos + 1;

                // Wrapping is an ordinary success here: in a three-item queue, index 2 goes to 0.
                if (nextPos > lastIndex) {
                    nextPos = 0;
                    boundaryReached = false;
                }
            } else if (mode == 2) {
                // In mode 2, the last item (or a one-item queue) rewinds to 0 but reports failure.
                if (lastIndex == 0 || originalPos == lastIndex) {
                    boundaryReached = true;
                    nextPos = 0;
                } else {
                    nextPos = originalPos + 1;
                }
            } else if (mode == 3) {
                boundaryReached = true;
                nextPos = originalPos;
            } else {
                nextPos = originalPos;
                boundaryReached = false;
            }

            queue.setCurrentIndex(nextPos);
            // dataChanged tells whether the index actually moved: true for 2 to 0 in a three-item
            // queue, false for a one-item queue at 0 or for mode 3.
            if (boundaryReached) {
                QueueResult result = new QueueResult();
                result.succeed = false;
                result.dataChanged = (queue.currentIndex != originalPos);
                result.queueChanged = false;
                return result;
            }

            return QueueResult.create(true, false);
        }
    }

    public QueueResult movePrevious() {
        assertMainThread();
        PlayQueue queue = (PlayQueue) this.delegate;
        if (queue.isEmpty()) {
            return QueueResult.DEFAULT;
        } else {
            int originalIndex = queue.currentIndex;

            int predecessor;
            // Steps back one, wrapping from 0 to the last index (0 goes to 2 in three items). The
            // mode and pending count are neither read nor changed, and a non-empty queue always
            // reports success.
            int destination = originalIndex - 1;
            if (destination < 0) {
                predecessor = queue.size() - 1;
            } else {
                predecessor = destination;
            }

            queue.setCurrentIndex(predecessor);
            return QueueResult.create(true, false);
        }
    }

    /**
     * Ends the action mode through the wrapped callback. AppCompat's own delegate, whose fields are
     * private to the library, hides the mode bar and clears its state itself.
     */
    public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
        MusicIndexController delegate = (MusicIndexController) this.delegate;
        // Maps the AppCompat mode to its framework ActionMode wrapper so the framework callback
        // held in hostView can receive it.
        SupportActionModeWrapper wrapper = delegate.getActionModeWrapper(mode);
        ((ActionMode.Callback) delegate.hostView).onDestroyActionMode(wrapper);
    }

    public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
        MusicIndexController delegate = (MusicIndexController) this.delegate;
        SupportActionModeWrapper wrapper = delegate.getActionModeWrapper(mode);
        // handler caches one framework wrapper per support menu, so repeated prepares reuse the
        // same MenuWrapperICS instead of building a new one each time.
        SimpleArrayMap menus = (SimpleArrayMap) delegate.handler;
        Menu wrappedMenu = (Menu) menus.getOrDefault(menu, null);
        if (wrappedMenu == null) {
            // The cast requires the menu to be a SupportMenu; sourceRef supplies the Context.
            wrappedMenu = new MenuWrapperICS((Context) delegate.sourceRef, (SupportMenu) menu);
            menus.put(menu, wrappedMenu);
        }

        return ((ActionMode.Callback) delegate.hostView).onPrepareActionMode(wrapper, wrappedMenu);
    }

    public void migrate(SupportSQLiteDatabase db, int startVersion, int endVersion) {
        PlayerController config = (PlayerController) this.delegate;
        TypedWrapper openHelper = (TypedWrapper) this.target;
        int curr = 0;
        boolean valid = false;
        if (config != null) {
            // handler's target maps each start version to a TreeMap from end version to Migration.
            MultiHolder container = (MultiHolder) config.handler;
            List path;
            if (startVersion != endVersion) {
                boolean upgrade = endVersion > startVersion;
                ArrayList migrations = new ArrayList();
                int version = startVersion;
                path = migrations;
                // Greedy search: from the current version, an upgrade takes the largest target not
                // past endVersion and a downgrade the smallest not below it, then the search
                // continues from there. Example: start 1, end 4, with steps 1→2, 1→3 and 3→4,
                // gives 1→3 followed by 3→4.
                while (true) {
                    if (upgrade) {
                        if (version >= endVersion) {
                            break;
                        }
                    } else if (version <= endVersion) {
                        break;
                    }

                    TreeMap map = (TreeMap) ((HashMap) container.target).get(version);
                    boolean found = false;
                    if (map != null) {
                        Iterator iter;
                        if (upgrade) {
                            iter = map.descendingKeySet().iterator();
                        } else {
                            iter = map.keySet().iterator();
                        }

                        while (iter.hasNext()) {
                            Integer key = (Integer) iter.next();
                            if (upgrade) {
                                if (key.intValue() <= endVersion && key.intValue() > version) {
                                    version = key.intValue();
                                    migrations.add(map.get(key));
                                    found = true;
                                    break;
                                }
                            } else if (key.intValue() >= endVersion && key.intValue() < version) {
                                version = key.intValue();
                                migrations.add(map.get(key));
                                found = true;
                                break;
                            }
                        }
                    }

                    // no migration step continues the path from this version
                    if (!found) {
                        // A dead end discards the whole path, so control falls to the
                        // destructive-or-throw decision below.
                        path = null;
                        break;
                    }
                }
            } else {
                // Equal versions need no steps but still drop triggers, validate and rewrite the
                // master row.
                path = Collections.EMPTY_LIST;
            }

            if (path != null) {
                ArrayList triggers = new ArrayList();
                // Names are collected and the cursor closed before any DROP runs, so no statement
                // executes while the query is open.
                Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE type = \'trigger\'");

                try {
                    while (cursor.moveToNext()) {
                        triggers.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }

                Iterator triggerIter = triggers.iterator();

                while (triggerIter.hasNext()) {
                    String trigger = (String) triggerIter.next();
                    // Only Room's FTS content-sync triggers are dropped before the steps run; all
                    // other triggers are kept.
                    if (trigger.startsWith("room_fts_content_sync_")) {
                        db.execSQL("DROP TRIGGER IF EXISTS " + trigger);
                    }
                }

                int count = path.size();

                // Steps run in path order; an exception from one stops the rest and propagates to
                // the caller.
                for (curr = 0; curr < count; ++curr) {
                    ((Migration) path.get(curr)).migrate(db);
                }

                // A schema that does not match after the steps throws with the
                // expected-versus-found message, and the master row is not written.
                RoomOpenHelper.ValidationResult validation = TypedWrapper.validateTables(db);
                if (validation.isValid) {
                    createRoomMasterTable(db);
                    return;
                } else {
                    throw new IllegalStateException("Migration didn\'t properly handle: " + validation.expectedFoundMsg);
                }
            }
        }

        // With no path, a destructive rebuild is chosen when layoutDirty is false, or when this is
        // a downgrade with preparing set. A null config skips the path search entirely and always
        // ends in the exception.
        if (config != null && (startVersion > endVersion && config.preparing || !config.layoutDirty)) {
            valid = true;
        } else {
            valid = false;
        }

        if (valid) {
            // IF EXISTS keeps a missing table from failing the drop; createTables then rebuilds
            // them empty, so their data is lost.
            db.execSQL("DROP TABLE IF EXISTS `Dependency`");
            db.execSQL("DROP TABLE IF EXISTS `WorkSpec`");
            db.execSQL("DROP TABLE IF EXISTS `WorkTag`");
            db.execSQL("DROP TABLE IF EXISTS `SystemIdInfo`");
            db.execSQL("DROP TABLE IF EXISTS `WorkName`");
            db.execSQL("DROP TABLE IF EXISTS `WorkProgress`");
            db.execSQL("DROP TABLE IF EXISTS `Preference`");
            TypedWrapper.createTables(db);
            return;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("A migration from ");
            sb.append(startVersion);
            sb.append(" to ");
            sb.append(endVersion);
            sb.append(" was required but not found. Please provide the necessary Migration path via RoomDatabase.Builder.addMigration(Migration ...) or allow for destructive migrations via one of the RoomDatabase.Builder.fallbackToDestructiveMigration* methods.");
            throw new IllegalStateException(sb.toString());
        }
    }

    /**
     * Removes every item the filter matches, passing it each item's original position, and shifts
     * the current index so it keeps pointing at the same track if that track survives.
     */
    public QueueResult removeMatching(ItemFilter filter) {
        assertMainThread();

        PlayQueue queue = (PlayQueue) this.delegate;
        if (queue.isEmpty()) {
            return QueueResult.DEFAULT;
        } else {
            Music currentTrack = queue.currentMusic;

            ArrayList removedList = new ArrayList();
            AtomicInteger traversalIndex = new AtomicInteger(0);
            AtomicInteger currentIndexPointer = new AtomicInteger(queue.currentIndex);
            final int originalCurrentIndex = queue.currentIndex;
            AtomicBoolean indicesChanged = new AtomicBoolean(false);

            for (Iterator itr = queue.iterator(); itr.hasNext(); ) {
                Object next = itr.next();
                Music currentItem = (Music) next;

                int i = traversalIndex.get();
                boolean shouldRemove = filter.matches(i, currentItem);

                if (shouldRemove) {
                    int currIdx = originalCurrentIndex;
                    // Each removal before the current position moves the index down one. Example:
                    // with current 3 in five items, removing positions 1 and 3 leaves index 2,
                    // which now names the old item 4.
                    if (i < currIdx) {
                        currentIndexPointer.decrementAndGet();
                        indicesChanged.set(true);
                    } else if (i == currIdx && !indicesChanged.get()) {
                        // Removing only the current item still marks the index, so setCurrentIndex
                        // is called with the unchanged number.
                        indicesChanged.set(true);
                    }
                }

                // The position counts original indices, so it advances past removed items too.
                traversalIndex.incrementAndGet();

                if (shouldRemove) {
                    removedList.add(next);
                    // Removal goes through the iterator so the loop does not hit a
                    // ConcurrentModificationException.
                    itr.remove();
                }
            }

            boolean adjustedIndex = indicesChanged.get();
            boolean hasChanges = !removedList.isEmpty();

            if (adjustedIndex) {
                queue.setCurrentIndex(currentIndexPointer.get());
            }

            DiffCounter playbackTracker = (DiffCounter) this.target;
            Music newTrack = queue.currentMusic;

            IntValue counter = playbackTracker.counter;
            // As in clearQueue, any pending count is dropped after a removal pass.
            if (counter.value > 0) {
                counter.value = 0;
            }

            // The current music before and after is compared with AppUtils.objectEquals, so a
            // track that survives at a new index does not by itself set the first flag.
            boolean trackChanged = !AppUtils.objectEquals(currentTrack, newTrack);
            return QueueResult.create(trackChanged, hasChanges);
        }
    }

    /**
     * On the main thread the theme is applied directly, with true as the second argument.
     */
    public void runOnMainThread(BaseThemeStyle theme) {
        if (ResourceHelper.isMainThread()) {
            ((ThemeManager) this.delegate).setTheme(theme, true);
        } else {
            // Off the main thread, a UiTask built with 24, this helper and the theme is posted
            // through MultiHolder's instance.
            MultiHolder.getInstance().post(new UiTask(24, this, theme));
        }
    }

    public QueueResult insertAll(int idx, List list, boolean replace) {
        assertMainThread();
        // replace is passed to updateQueue negated; the first result flag is always true, and the
        // second is whatever updateQueue returns.
        boolean changed = ((PlayQueue) this.delegate).updateQueue(idx, list, !replace);

        return QueueResult.create(true, changed);
    }

    /**
     * Takes target first and then delegate; the three-argument form takes delegate first and
     * ignores its boolean, so the two differ only in argument order.
     */
    public DataHelper(Object target, Object delegate) {
        super();
        this.target = target;
        this.delegate = delegate;
    }

    public DataHelper(Object delegate, Object target, boolean swapped) {
        super();
        this.delegate = delegate;
        this.target = target;
    }

    /**
     * Only kind 7 gets its own case; getInstance uses 0, which takes the default case.
     */
    public DataHelper(int kind) {
        super();
        switch (kind) {
            case 7: {
                // Prepares the digest cache for getCachedDigest: 1000 entries plus a pool of up to
                // ten SHA-256 digests.
                this.delegate = new LruCache(1000L);
                this.target = new Pools.SynchronizedPool<MessageDigest>(10);
                break;
            }
            // Leaves delegate null and stores an empty array whose only role is as the lock for
            // the theme-provider methods.
            default: {
                new HashSet<>();
                this.target = new byte[0];
            }
        }
    }

    /**
     * Leaves both fields null; they are public and must be set before any method that casts them.
     */
    public DataHelper() {
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler demands no throws
        // clause while the original checked exception is thrown unchanged; the return type exists
        // only so callers can write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
