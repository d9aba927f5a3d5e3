/*
 * Holds two untyped slots, primary and secondary, whose contents depend on the constructor used
 * and on kind, and every method casts them to the types it needs, so each method relies on the
 * holder having been built for it. Kind 3 pairs an ordered tag list with a tag-to-list map for
 * getOrCreateList and findRegisteredClasses. Kind 4 pairs a MutableLiveData with a SettableFuture
 * for dispatchEvent, getState and getResult. Kind 6 pairs a WorkDatabase_Impl with an
 * EntityInserter for the preference methods, and kind 7 pairs a key-to-KeyLock map with a LockPool
 * for unlockKey.
 */
package app.storage;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;

import android.support.v4.media.session.MediaSessionCompat;

import androidx.constraintlayout.core.GoalRow;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Operation;
import androidx.work.impl.WorkDatabase_Impl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.utils.futures.SettableFuture;

import app.common.StrengthVector;
import app.db.EntityInserter;
import app.loader.LoaderKey;
import app.lock.KeyLock;
import app.lock.LockPool;
import app.player3.MusicPredicate;
import app.text.StorageUtils;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ObjectHolder implements MusicPredicate, Operation, ResourceEncoder<BitmapDrawable> {
    /**
     * Shared holder that getInstance creates on first use.
     */
    public static ObjectHolder instance;
    public int kind;
    public Object primary;
    public Object secondary;

    public ObjectHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one holder; kind 0 matches
     * no case in the int constructor, so both slots start null.
     */
    public static synchronized ObjectHolder getInstance() {
        if (instance == null)
            instance = new ObjectHolder(0);

        return instance;
    }

    /**
     * Both slots end up referencing the same callback.
     */
    public ObjectHolder(MediaSessionCompat.Callback session) {
        kind = 1;
        this.secondary = session;
        kind = 1;
        primary = session;
    }

    @Override
    public boolean test(Music music) {
        // primary is the album name to match and secondary the replacement; primary must be
        // non-null, while a null music.album simply fails the match and returns false.
        if (((String) primary).equals(music.album)) {
            music.album = (String) secondary;
            return true;
        }
        return false;
    }

    @Override
    public boolean encode(Resource<BitmapDrawable> data, File file, Options options) {
        Resource resource = (Resource) data;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource.get();
        BitmapEncoder encoder = (BitmapEncoder) secondary;
        // The drawable's bitmap is rewrapped as a BitmapResource using primary as the pool, so the
        // BitmapEncoder in secondary can write it; its result is returned unchanged.
        BitmapResource resource2 = new BitmapResource(bitmapDrawable.getBitmap(), (BitmapPool) primary);
        return encoder.encode(resource2, file, options);
    }

    public Long getLongPreference(String key) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        // Binds key to the query's single placeholder, index 1.
        acquire.bindString(1, key);
        RoomDatabase db = (WorkDatabase_Impl) this.primary;
        db.assertNotSuspendingTransaction();
        Long value = null;
        Cursor query = db.query(acquire);
        try {
            // No matching row, or an SQL NULL in long_value, leaves the result null.
            if (query.moveToFirst()) {
                if (!query.isNull(0)) {
                    value = ((long) query.getLong(0));
                }
            }
            return value;
        } finally {
            // Runs even when reading throws, so the cursor is closed and the pooled query released
            // on every path.
            query.close();
            acquire.release();
        }
    }

    @Override
    public EncodeStrategy getEncodeStrategy(Options options) {
        return EncodeStrategy.TRANSFORMED;
    }

    public void insertEntity(Preference preferenceEntity) {
        RoomDatabase db = (WorkDatabase_Impl) this.primary;
        db.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        db.beginTransaction();
        try {
            ((EntityInserter) this.secondary).insert(preferenceEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Synchronized so the tag list and map change together. The tag is appended once, at its first
     * request, and later calls return the same list, so entries added to it stay visible to
     * findRegisteredClasses.
     */
    public synchronized List getOrCreateList(String tag) {
        ArrayList<String> logTags = (ArrayList<String>) primary;
        if (!logTags.contains(tag)) {
            logTags.add(tag);
        }

        HashMap<String, List> tagToList = (HashMap<String, java.util.List>) secondary;
        List logs = tagToList.get(tag);
        if (logs == null) {
            logs = new ArrayList();
            tagToList.put(tag, logs);
        }
        return logs;
    }

    public synchronized ArrayList findRegisteredClasses(Class modelClass, Class resourceClass) {
        ArrayList<Class> result = new ArrayList<>();

        // Walks tags in first-registration order, then each tag's entries in list order, so the
        // result keeps that order.
        Iterator<String> entriesIterator = ((ArrayList<String>)primary).iterator();
        while (entriesIterator.hasNext()) {
            List<LoaderKey> entries = ((HashMap<String, List>)secondary).get(entriesIterator.next());
            if (entries == null) {
                continue;
            }
            Iterator<LoaderKey> entryIterator = entries.iterator();
            while (entryIterator.hasNext()) {
                LoaderKey entry = entryIterator.next();
                // An entry matches when its model class is modelClass or a supertype of it and its
                // resource class is resourceClass or a subtype. For example, an entry for Object
                // to Bitmap matches a String model with an Object resource.
                if (entry.modelClass.isAssignableFrom(modelClass) && resourceClass.isAssignableFrom(entry.resourceClass)
                        && !result.contains(entry.resourceClass)) {
                    result.add(entry.resourceClass);
                }
            }
        }

        return result;
    }

    public void unlockKey(String safeKey) {
        KeyLock positiveWrapper;

        // The holder's monitor guards the key map and every lock's interestedThreads count.
        synchronized (this) {
            positiveWrapper = (KeyLock) ((HashMap<String, KeyLock>)primary).get(safeKey);
            Preconditions.checkNotNull(positiveWrapper, "Argument must not be null");
            // A key with a count below 1 is not held, so releasing it is rejected rather than
            // letting the count go negative.
            if (positiveWrapper.interestedThreads < 1) {
                throw new IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey + ", interestedThreads: " + positiveWrapper.interestedThreads);
            }

            positiveWrapper.interestedThreads -= 1;
            // At zero no thread still needs the lock, so it leaves the map and goes back to the
            // pool for reuse.
            if (positiveWrapper.interestedThreads == 0) {
                KeyLock removed = ((HashMap<String, KeyLock>) primary).remove(safeKey);

                if (!removed.equals(positiveWrapper)) {
                    throw new IllegalStateException("Removed the wrong lock, expected to remove: " + positiveWrapper + ", but actually removed: " + removed + ", safeKey: " + safeKey);
                }

                ((LockPool) secondary).offer(removed);
            }
        }
        // The key's own lock is released after leaving the synchronized block, using the reference
        // taken inside it.
        positiveWrapper.lock.unlock();
    }

    /**
     * Every event reaches primary. Only SUCCESS completes the result with the event, and FAILURE
     * fails it with the value it carries. Other types leave the result pending.
     */
    public void dispatchEvent(Operation.State event) {
        ((MutableLiveData) primary).postValue(event);

        // postValue can be called from any thread; the value reaches observers later on the main
        // thread, and only the last of several quick posts may be seen.
        SettableFuture receiver = (SettableFuture) secondary;
        if (event instanceof Operation.State.SUCCESS) {
            receiver.set((Operation.State.SUCCESS) event);
        } else if (event instanceof Operation.State.FAILURE) {
            receiver.setException(((Operation.State.FAILURE) event).getThrowable());
        }
    }

    @Override
    public LiveData<Operation.State> getState() {
        return (MutableLiveData) primary;
    }

    @Override
    public ListenableFuture<Operation.State.SUCCESS> getResult() {
        return (SettableFuture) secondary;
    }

    /**
     * Kinds other than 3, 4 and 7 leave both slots null.
     */
    public ObjectHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                primary = new ArrayList();
                secondary = new HashMap();
                break;
            case 4:
                primary = new MutableLiveData();
                secondary = SettableFuture.create();
                // Dispatched from the constructor, so a kind 4 holder starts out having reported
                // IN_PROGRESS.
                dispatchEvent(Operation.IN_PROGRESS);
                break;
            case 7:
                primary = new HashMap();
                secondary = new LockPool(8);
                break;
        }
    }

    /**
     * Only secondary is set here; primary stays null.
     */
    public ObjectHolder(GoalRow goalRow) {
        kind = 8;
        secondary = goalRow;
    }

    /**
     * The inserter is built around the same database that primary holds, so insertEntity writes
     * inside that database's transaction.
     */
    public ObjectHolder(WorkDatabase_Impl workDatabase_Impl) {
        kind = 6;
        primary = workDatabase_Impl;
        secondary = new EntityInserter(workDatabase_Impl, 1);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 8:
                // Prints the nine strengths of primary followed by primary itself; a null primary
                // gives "[ ] null".
                StringBuilder builder = StorageUtils.newBuilder("[ ");
                StrengthVector vector = ((StrengthVector) this.primary);
                if (vector != null) {
                    for (int i = 0; i < 9; i++) {
                        builder.append(((StrengthVector) this.primary).strengths[i]).append(" ");
                    }
                }
                builder.append("] ").append(((StrengthVector) this.primary));
                return builder.toString();
            default:
                return super.toString();
        }
    }
}
