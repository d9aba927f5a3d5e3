/*
 * Keeps the local music table in step with the files on disk and the system media store, in passes
 * that run on the IO executor from one shared instance. request starts a pass or marks a running
 * pass to repeat, and run loops while that mark is set. A pass may first check each tracked file
 * on disk and store what changed. It then replaces placeholder genre values with names from
 * MediaStore and saves the play queue. The state field is read and written under the instance
 * monitor: 0 when idle, 1 while a pass runs, 2 when one more pass is owed.
 */
package app.library;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import app.concurrent.ResourceHelper;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;

import com.prisario.music.entity.Music;

import app.ui.music.MusicIndexController;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class LibraryRefresher implements Runnable {
    /**
     * Volatile so that the double-checked lock in getInstance never hands another thread a
     * reference before construction is visible to it.
     */
    public static volatile LibraryRefresher instance;
    /**
     * 0 means no pass is running, 1 means a pass is running, and 2 means a pass is running and
     * another must follow.
     */
    public int state;

    /**
     * Read at the start of each pass and cleared after the disk check. It is only stored when
     * request queues a new pass, so a request made while a pass runs reuses whatever value the
     * flag holds then.
     */
    public boolean needsScan;

    public static LibraryRefresher getInstance() {
        if (instance == null) {
            synchronized (LibraryRefresher.class) {
                if (instance == null) {
                    instance = new LibraryRefresher();
                }
            }
        }
        return instance;
    }

    public final synchronized int getState() {
        return state;
    }

    public final synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Asks for a pass: a running pass (1) is marked to run once more (2), a pass already marked is
     * left alone, and otherwise a new pass is queued on the executor. The state is read and set
     * under one lock, so a pass that ends meanwhile cannot leave it at 2 with nothing running.
     */
    public final synchronized void request(boolean needsScan) {
        if (state == 1) {
            setState(2);
        } else if (state != 2) {
            this.needsScan = needsScan;
            setState(1);
            ResourceHelper.getIoExecutor().execute(this);
        }
    }

    @Override
    public final void run() {
        while (true) {
            // 执行具体任务
            setState(1);
            if (needsScan) {
                if (Logger.inCompany) {
                }
                ArrayList musics = MusicDao.getInstance().getMusics(-1);
                // Keyed by id, so a row changed by both the fileSize step and the duration step is
                // written once. For example, fileSize 0 with an old duration puts the same row
                // twice under one key.
                SparseArray musicArray = new SparseArray();
                for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
                    Music music = (Music) iterator.next();
                    // Only rows whose repeatMode is 1 are checked. A missing file moves the row to
                    // repeatMode 2. An existing file copies its lastModified time into fileSize
                    // when that is still 0, and into duration when the two differ.
                    if (music.repeatMode == 1) {
                        File file = new File(music.folderPath);
                        if (!file.exists()) {
                            music.repeatMode = 2;
                            musicArray.put(music.id, music);
                        } else {
                            long lastModified = file.lastModified();
                            if (music.fileSize == 0L) {
                                music.fileSize = lastModified;
                                musicArray.put(music.id, music);
                            }
                            if (music.duration != lastModified) {
                                music.duration = lastModified;
                                musicArray.put(music.id, music);
                            }
                        }
                    }
                }
                if (musicArray.size() > 0) {
                    MusicDao.getInstance().updateMusicIds(musicArray);
                }
                needsScan = false;
            }
            // Without an application context the genre pass is skipped, but the state handling at
            // the end still runs, so the refresher does not stay marked as running.
            Context app = ActivityTracker.getInstance().getApplication();
            if (app != null) {
                ContentResolver contentResolver = app.getContentResolver();
                if (contentResolver != null) {
                    ArrayList genres = new ArrayList();
                    DataHolder dataHolder;
                    Cursor rawQuery = null;
                    try {
                        // Collects rows whose genre is one of the two placeholder spellings and
                        // whose show value is not 2; the _id goes into index and the current genre
                        // into label.
                        SQLiteDatabase database = ((MusicIndexController) MusicDao.getInstance().target).openDatabase();
                        // 查询流派未知的歌曲
                        rawQuery = database.rawQuery("SELECT _id, data, genres FROM musictbl WHERE show != 2 and (genres IN (?,?))", new String[]{"Unknow", "Unknown"});
                        if (rawQuery != null) {
                            while (rawQuery.moveToNext()) {
                                dataHolder = new DataHolder();
                                dataHolder.index = rawQuery.getInt(0);
                                rawQuery.getString(1);
                                dataHolder.label = rawQuery.getString(2);
                                genres.add(dataHolder);
                            }
                        }
                    } catch (Exception e) {
                        if (Logger.inCompany) {
                        }
                    } finally {
                        // Cursor and database are released even when the query throws, and any
                        // rows read before the failure are still processed below.
                        AppUtils.closeCursor(rawQuery);
                        MusicDao.getInstance().releaseDatabase();
                    }

                    if (!genres.isEmpty()) {
                        // 从媒体库读取流派名称
                        Iterator iterator1 = genres.iterator();
                        while (iterator1.hasNext()) {
                            dataHolder = (DataHolder) iterator1.next();
                            Cursor query = null;
                            String string = null;
                            try {
                                // Each collected _id is used as the audio id for the external
                                // volume's genre lookup; a failed or empty lookup leaves the name
                                // null.
                                query = contentResolver.query(MediaStore.Audio.Genres.getContentUriForAudioId("external", dataHolder.index), new String[]{"name"}, null, null, null);
                                if (query != null && query.moveToFirst()) {
                                    string = query.getString(0);
                                }
                            } catch (Exception e) {
                                if (Logger.inCompany) {
                                }
                            } finally {
                                AppUtils.closeCursor(query);
                            }
                            // Blank names and the literal text null both become lower-case
                            // unknown. Under SQLite's default case-sensitive comparison this
                            // matches neither queried spelling, so these rows are not collected
                            // again.
                            if (TextUtils.isEmpty(string) || "null".equals(string)) {
                                string = "unknown";
                            }
                            dataHolder.label = string;
                        }

                        // 写回数据库
                        SQLiteDatabase database = null;
                        try {
                            database = ((MusicIndexController) MusicDao.getInstance().target).openDatabase();
                            // All updates share one transaction. If any update throws,
                            // setTransactionSuccessful is skipped, so the transaction ends without
                            // being marked successful.
                            database.beginTransaction();
                            ContentValues contentValues = new ContentValues();
                            Iterator iterator2 = genres.iterator();
                            while (iterator2.hasNext()) {
                                dataHolder = (DataHolder) iterator2.next();
                                contentValues.clear();
                                contentValues.put("genres", dataHolder.label);
                                database.update("musictbl", contentValues, "_id = " + dataHolder.index, null);
                            }
                            database.setTransactionSuccessful();
                        } catch (Exception e) {
                            if (Logger.inCompany) {
                            }
                        } finally {
                            AppUtils.endTransactionSafely(database);
                            MusicDao.getInstance().releaseDatabase();
                        }
                        // The queue is saved whenever at least one placeholder row was found,
                        // whether or not the write-back succeeded.
                        PlayerManager.getInstance().saveQueue();
                    }
                }
            }

            // 恢复状态；状态为 2 时再执行一次
            synchronized (this) {
                // Checked under the same monitor as request. A state of 1 returns to idle and ends
                // the run, while 2 sends the loop round again, and the loop's first step sets the
                // state back to 1.
                if (getState() == 1) {
                    setState(0);
                }
                if (getState() != 2) {
                    return;
                }
            }
        }
    }
}
