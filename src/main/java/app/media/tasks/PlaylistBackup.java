/*
 * Bundles many small callback implementations in one class; kind matters only to load. Most of the
 * class is static playlist backup and restore. backupPlaylists groups every playlist's song paths
 * and cover into a new SQLite file in the Backups folder, and trimBackups then cuts the list from
 * listBackupFiles down to five files. listBackups opens each of those files to build BackupFile
 * entries. restorePlaylists takes one of them, recreates missing playlists, restores covers and
 * adds only the song links the library lacks. scanPlaylists separately imports MediaStore
 * playlists that are newer than a saved date_added value.
 */
package app.media.tasks;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.ads.AdManager;
import app.backup.BackupData;
import com.bumptech.glide.load.Option;

import app.backup.BackupFile;
import app.backup.BackupFileFilter;
import app.backup.DatabaseDirContext;
import app.backup.IntPair;
import app.concurrent.DelayProvider;
import app.datasource.DataSource;
import app.ui.music.MusicIndexController;
import app.delete.FileOperation;
import app.source.MusicFilter;
import app.glue.ConnectionResult;
import app.library.MusicDao;
import appwall.loader.GiftLoader;
import app.media.db.MediaDatabaseHelper;
import app.media.DatabaseAction;
import app.file.MediaFilePath;
import app.player3.PlayerManager;
import toast.ToastLayoutParams;
import toast.ToastView;
import app.uri.UriResolver;
import app.util.ActivityTracker;
import app.util.AppUtils;
import app.util.Logger;
import app.util2.FileStorage;
import app.util2.Preferences;
import app.util2.StoragePaths;
import app.viewmodel.EmptyViewModel;
import music.scan.ScanResult;
import util.sort.ItemComparator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class PlaylistBackup implements ItemVisitor, MusicFilter, ToastLayoutParams, ViewModelProvider.Factory, GiftLoader, DelayProvider, DatabaseAction, DataSource, Option.CacheKeyUpdater {
    /**
     * Read only in load: 8 removes a URI mapping on success, and any other value adds one.
     */
    public final int kind;

    public PlaylistBackup(int i) {
        this.kind = i;
    }

    /**
     * Drops files from the end of the sorted list until five are left. With seven files, index 6
     * goes first, then index 5. Each database file is deleted along with its SQLite "-journal"
     * companion.
     */
    public static void trimBackups() {
        ArrayList<File> listBackupFiles = listBackupFiles();
        while (listBackupFiles.size() > 5) {
            File remove = listBackupFiles.remove(listBackupFiles.size() - 1);
            AppUtils.deleteRecursively(remove);
            AppUtils.deleteRecursively(new File(remove.getParent(), remove.getName() + "-journal"));
        }
    }

    /**
     * Returns false when the query yields no playlists or savePlaylists fails. It returns true
     * once the backup is written and trimming has run.
     */
    public static boolean backupPlaylists(Application app) {
        SparseArray sparseArray2 = new SparseArray();
        SQLiteDatabase openDatabase = ((MusicIndexController) MusicDao.getInstance().target).openDatabase();
        MediaDatabaseHelper dbHelper = null;
        Cursor cursor = null;
        try {
            // The left joins keep a row for every playlist even when it has no songs. The subquery
            // keeps only songs with hide_time 0 and show 1 whose folder is not in hide_folder, so
            // hidden songs come back with a null path. Rows are ordered by the playlist sort
            // column.
            cursor = openDatabase.rawQuery("select p.[_id], p.[name], m.[data], ap.[s_pic] from playlist p left join music_playlist mp on p.[_id] = mp.[p_id] left join (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as m on m.[_id] = mp.[m_id] left join album_picture ap on p.[_id] = ap.[s_id] order by p.[sort]", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int i = cursor.getInt(0);
                    // Rows are grouped by playlist id. The first row for an id creates its
                    // BackupData, and every later row only adds a path.
                    BackupData data2 = (BackupData) sparseArray2.get(i);
                    if (data2 == null) {
                        data2 = new BackupData();
                        // Playlist id 1 is always stored as "My favorite". restorePlaylists names
                        // id 1 the same way, so the two match by name.
                        data2.name = i == 1 ? "My favorite" : cursor.getString(1);
                        data2.albumPicture = cursor.getString(3);
                        sparseArray2.put(i, data2);
                    }
                    // Null paths from the left join are added as well, so an empty playlist ends
                    // up with one null entry.
                    data2.list.add(cursor.getString(2));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.closeCursor(cursor);
            // Releases the database opened above, even when the query threw.
            MusicDao.getInstance().releaseDatabase();
        }
        // If nothing was read, no backup file is created.
        if (sparseArray2.size() == 0) {
            boolean inCompany = Logger.inCompany;
            return false;
        }
        try {
            // The file is named backup_ plus the current time in milliseconds, with a .db suffix,
            // inside the resolved Backups folder.
            DatabaseDirContext databaseDirContext = new DatabaseDirContext(app, FileStorage.resolveDir(StoragePaths.backupsPath, "Backups"));
            StringBuilder sb = new StringBuilder();
            sb.append("backup_");
            sb.append(System.currentTimeMillis());
            sb.append(".db");
            dbHelper = new MediaDatabaseHelper(databaseDirContext, sb.toString());
            if (!dbHelper.savePlaylists(sparseArray2)) {
                return false;
            }
            // Trimming runs only after a successful save, so a failed save never removes older
            // backups.
            trimBackups();
        } finally {
            // Also runs on the early false return above.
            AppUtils.closeSilently(dbHelper);
        }
        return true;
    }

    /**
     * Returns false when the backup has no items, the music map is empty, the backup file cannot
     * be read, or the link transaction throws. Otherwise it returns true, even if no link was
     * added.
     */
    public static boolean restorePlaylists(Application app, BackupFile backupFile) {
        ArrayList items = backupFile.items;
        if (!AppUtils.isEmpty(items)) {
            // Keyed by the same path strings stored in backups, and looked up with them further
            // down.
            HashMap<String, Music> musicMap = (HashMap) MusicDao.getInstance().getMusicMap();
            if (musicMap.isEmpty()) {
                return false;
            }
            ArrayList<MusicSet> playlists = MusicDao.getInstance().getPlaylists(true);
            HashMap hashMap = new HashMap();
            Iterator<MusicSet> it = playlists.iterator();
            while (it.hasNext()) {
                MusicSet next = it.next();
                // Existing playlists are indexed by name, with id 1 under "My favorite", the same
                // way backups store it.
                hashMap.put(next.id == 1 ? "My favorite" : next.name, next);
            }
            Iterator it2 = items.iterator();
            while (it2.hasNext()) {
                BackupData backupData = (BackupData) it2.next();
                MusicSet musicSet = (MusicSet) hashMap.get(backupData.name);
                if (musicSet == null) {
                    // A playlist that is missing gets created and indexed by its returned name, so
                    // later backup entries with that name reuse it.
                    musicSet = MusicDao.getInstance().createPlaylist(backupData.name);
                    hashMap.put(musicSet.name, musicSet);
                }
                int playlistId = musicSet.id;
                // The version field carries the target playlist id into the link pass below, where
                // only values above 0 are used.
                backupData.version = playlistId;
                String playlistName = musicSet.name;
                MusicIndexController databaseAccess = (MusicIndexController) MusicDao.getInstance().target;
                Cursor cursor = null;
                try {
                    // The database is opened and closed for each playlist. An error in the cover
                    // step is swallowed, and the loop goes on with the next playlist.
                    SQLiteDatabase database = databaseAccess.openDatabase();
                    cursor = database.rawQuery("select count([_id]) from album_picture where [s_id] = ? and [s_name] = ?",
                            new String[]{String.valueOf(playlistId), playlistName});
                    // Update the stored cover when the playlist already has one, otherwise insert it
                    database.execSQL(cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0
                            ? "update album_picture set [s_pic] = ? where [s_id] = ? and [s_name] = ?"
                            : "insert into album_picture ([s_pic], [s_id], [s_name]) values (?, ?, ?)",
                            new String[]{backupData.albumPicture, String.valueOf(playlistId), playlistName});
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                } finally {
                    AppUtils.closeCursor(cursor);
                    databaseAccess.closeDatabase();
                }
            }
            Map<String, List<String>> map;
            List<String> list;
            MediaDatabaseHelper mediaDatabaseHelper = null;
            try {
                // The backup file is opened as its own database, through a context pointing at the
                // file's folder. getPlaylistMap maps each playlist name to its stored paths.
                mediaDatabaseHelper = new MediaDatabaseHelper(new DatabaseDirContext(app, backupFile.file.getParent()), backupFile.file.getName());
                map = mediaDatabaseHelper.getPlaylistMap();
            } catch (Exception unused) {
                boolean inCompany = Logger.inCompany;
                // If the backup cannot be read, no songs are added and the method returns false.
                return false;
            } finally {
                AppUtils.closeSilently(mediaDatabaseHelper);
            }
            // Holds (music id, playlist id) pairs. Duplicates, and the removals below that build a
            // new IntPair, both depend on IntPair's equals and hashCode.
            LinkedHashSet linkedHashSet2 = new LinkedHashSet();
            if (map != null) {
                for (BackupData backupData2 : (ArrayList<BackupData>) items) {
                    if (backupData2.version > 0 && (list = map.get(backupData2.name)) != null) {
                        for (String path : list) {
                            Music music = musicMap.get(path);
                            // Songs not in the current library are skipped. If a backup playlist
                            // lists three paths and two exist, two pairs are added.
                            if (music != null) {
                                linkedHashSet2.add(new IntPair(music.id, backupData2.version));
                            }
                        }
                    }
                }
            }
            if (!linkedHashSet2.isEmpty()) {
                Cursor cursor = null;
                SQLiteDatabase openDatabase2 = ((MusicIndexController) MusicDao.getInstance().target).openDatabase();
                try {
                    // Pairs already present in music_playlist are removed first, so only new links
                    // are inserted. The transaction is marked successful only after every insert,
                    // so an exception before that leaves it unmarked and the method returns false.
                    openDatabase2.beginTransaction();
                    cursor = openDatabase2.rawQuery("select [m_id], [p_id] from music_playlist", null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            linkedHashSet2.remove(new IntPair(cursor.getInt(0), cursor.getInt(1)));
                        } while (cursor.moveToNext());
                    }
                    Iterator it3 = linkedHashSet2.iterator();
                    while (it3.hasNext()) {
                        IntPair intPair = (IntPair) it3.next();
                        openDatabase2.execSQL("insert into music_playlist (m_id, p_id) values (?,?)", new String[]{String.valueOf(intPair.first), String.valueOf(intPair.second)});
                    }
                    openDatabase2.setTransactionSuccessful();
                } catch (Exception e) {
                    boolean inCompany = Logger.inCompany;
                    return false;
                } finally {
                    AppUtils.closeCursor(cursor);
                    AppUtils.endTransactionSafely(openDatabase2);
                    MusicDao.getInstance().releaseDatabase();
                }
            }
            // Also reached when every pair already existed or none matched.
            return true;
        }
        return false;
    }

    /**
     * connect() does the network request right away, so on Android this must not run on the main
     * thread.
     */
    public static ConnectionResult openHttpConnection(String url) throws IOException {
        HttpURLConnection openConnection = (HttpURLConnection) new URL(url).openConnection();
        openConnection.setRequestMethod("GET");
        openConnection.connect();
        return new ConnectionResult(openConnection);
    }

    /**
     * listFiles returns null when the folder is missing or unreadable, and then an empty list is
     * returned. The order comes from ItemComparator(3).
     */
    public static ArrayList<File> listBackupFiles() {
        ArrayList<File> arrayList = new ArrayList<>();
        File file = new File(FileStorage.resolveDir(StoragePaths.backupsPath, "Backups"));
        File[] listFiles = file.listFiles(new BackupFileFilter());
        if (listFiles != null && listFiles.length != 0) {
            Collections.addAll(arrayList, listFiles);
        }
        Collections.sort(arrayList, new ItemComparator(3));
        return arrayList;
    }

    /**
     * Builds one entry per file, in the order listBackupFiles returns.
     */
    public static ArrayList<BackupFile> listBackups(Application application) {
        ArrayList<BackupFile> arrayList = new ArrayList<>();
        Iterator<File> it = listBackupFiles().iterator();
        while (it.hasNext()) {
            File next = it.next();
            BackupFile backupFile = new BackupFile();
            backupFile.file = next;
            boolean lowerCase = false;
            // Display name is the file name with its first letter upper-cased
            char[] charArray = AppUtils.getFileNameOnly(next.getPath(), false).toCharArray();
            char c = charArray[0];
            // Only ASCII a to z is changed. XOR with a space (0x20) clears the lowercase bit, so
            // 'b' (0x62) becomes 'B' (0x42).
            if ('a' <= c && c <= 'z') {
                lowerCase = true;
            }
            if (lowerCase) {
                c = (char) (c ^ ' ');
            }
            charArray[0] = c;
            backupFile.name = String.valueOf(charArray);
            // The size field gets the file's last-modified time in milliseconds.
            backupFile.size = next.lastModified();
            MediaDatabaseHelper mediaDatabaseHelper = null;
            try {
                // Each file is opened as a database to read its playlists. This try has no catch,
                // so a failure leaves listBackups after the helper is closed.
                mediaDatabaseHelper = new MediaDatabaseHelper(new DatabaseDirContext(application, next.getParent()), next.getName());
                backupFile.items = mediaDatabaseHelper.getPlaylists();
            } finally {
                AppUtils.closeSilently(mediaDatabaseHelper);
            }
            arrayList.add(backupFile);
        }
        boolean z3 = Logger.inCompany;
        return arrayList;
    }

    /**
     * 0 turns ads on; 1 finishes all tracked activities and stops playback; any other value does
     * nothing.
     */
    public static void runAction(int i) {
        if (i == 0) {
            AdManager.getInstance().ads.setEnabled(true);
        } else if (i == 1) {
            ActivityTracker.getInstance().finishAllActivities();
            PlayerManager.getInstance().stopPlayback();
        }
    }

    @Override
    public Object execute(SQLiteDatabase sQLiteDatabase) {
        SparseArray sparseArray = new SparseArray();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.rawQuery("SELECT _id FROM mediatbl WHERE type = 0 and genres IN (?,?)", new String[]{"Unknow", "Unknown"});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    sparseArray.put(cursor.getInt(0), null);
                }
            }
        } catch (Exception e) {
            boolean z = Logger.inCompany;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return sparseArray;
    }

    @Override
    public void update(byte[] bArr, Object obj, MessageDigest messageDigest) {
    }

    private final void onNothing(Object obj) {
    }

    @Override
    public void accept(Object target, Object source) {
        ((MediaItem) target).copyFrom((MediaItem) source);
    }

    @Override
    public boolean isTransactional() {
        return false;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        throw new IOException("ErrorLyricResource can not open file!");
    }

    @Override
    public ViewModel create(Class cls, CreationExtras extras) {
        return create(cls);
    }

    @Override
    public void load(Context context, FileOperation task, boolean success) {
        switch (this.kind) {
            case 8:
                if (success) {
                    UriResolver.getInstance().removeUri(task.source.getPath());
                    return;
                }
                return;
            default:
                if (success) {
                    MediaFilePath mediaFilePath = (MediaFilePath) task.source;
                    UriResolver.getInstance().addUri(mediaFilePath.getPath(), mediaFilePath.getMediaUri(0));
                    return;
                }
                return;
        }
    }

    public void showProgressDialog(Context context, int taskId, int progress, int total) {
        Intent intent = new Intent(context, DialogProgress.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_task_id", taskId);
        intent.putExtra("key_progress", progress);
        intent.putExtra("key_total", total);
        context.startActivity(intent);
    }

    /**
     * Every return path returns null, and the work happens through side effects. The selection is
     * built from the saved maximum date_added, so a saved value of 0 takes all playlists, and
     * later scans see only newer ones.
     */
    public ScanResult scanPlaylists(Context context, boolean z) {
        ArrayList arrayList = new ArrayList();
        long maxPlaylistTime = Preferences.getInstance().getLong("preference_max_playlist_time", 0L);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"_id", "name", "date_added"}, "date_added>" + maxPlaylistTime, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    MusicSet musicSet = new MusicSet();
                    musicSet.id = cursor.getInt(0);
                    musicSet.name = cursor.getString(1);
                    // The maximum is raised even for playlists that are skipped, so they are not
                    // scanned again.
                    maxPlaylistTime = Math.max(cursor.getLong(2), maxPlaylistTime);
                    if (!MusicDao.getInstance().hasPlaylist(musicSet.name)) {
                        Iterator it = arrayList.iterator();
                        // Names already in the library are skipped. A name repeated within this
                        // scan is added once, keeping its first MediaStore id.
                        while (true) {
                            if (it.hasNext()) {
                                String name = ((MusicSet) it.next()).name;
                                if (name != null && name.equals(musicSet.name)) {
                                    break;
                                }
                            } else {
                                arrayList.add(musicSet);
                                break;
                            }
                        }
                    }
                }
                cursor.close();
            }
            SharedPreferences prefs = Preferences.getInstance().getPrefs();
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                // Saved before the import below, so if the import fails, these playlists are not
                // retried on the next scan.
                edit.putLong("preference_max_playlist_time", maxPlaylistTime);
                edit.apply();
            }
            if (arrayList.isEmpty()) {
                return null;
            }
            ArrayList arrayList2 = new ArrayList();
            ArrayList<Music> musics = MusicDao.getInstance().getMusics(-1);
            Iterator it2 = arrayList.iterator();
            while (it2.hasNext()) {
                MusicSet musicSet2 = (MusicSet) it2.next();
                int id = MusicDao.getInstance().createPlaylist(musicSet2.name).id;
                // The member list is reused, so it is cleared for each playlist.
                arrayList2.clear();
                // Members are read with the MediaStore playlist id, but added to the newly created
                // library playlist id.
                Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", musicSet2.id);
                cursor = context.getContentResolver().query(contentUri, new String[]{"audio_id"}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Music music = new Music();
                        music.id = cursor.getInt(0);
                        // A member is added only if it matches an entry of getMusics(-1) through
                        // Music's equals, with only the id set.
                        if (musics.contains(music)) {
                            arrayList2.add(music);
                        }
                    }
                    cursor.close();
                    MusicDao instance = MusicDao.getInstance();
                    instance.addMusicsToPlaylist(arrayList2, AppUtils.singletonList(new MusicSet(id)));
                }
            }
        } catch (Exception e) {
            boolean inCompany = Logger.inCompany;
            return null;
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return null;
    }

    @Override
    public ViewModel create(Class cls) {
        return new EmptyViewModel();
    }

    @Override
    public long getDelay(int i) {
        return 1000;
    }

    @Override
    public FrameLayout.LayoutParams computeParams(FrameLayout frameLayout, ToastView toastView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.leftMargin = AppUtils.dpToPx(frameLayout.getContext(), 16.0f);
        layoutParams.rightMargin = layoutParams.leftMargin;
        layoutParams.gravity = 81;
        layoutParams.bottomMargin = AppUtils.dpToPx(frameLayout.getContext(), 120.0f);
        return layoutParams;
    }

    @Override
    public Object createEmptyList() {
        return new ArrayList();
    }
}
