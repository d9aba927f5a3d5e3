package scanner;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import app.event.EventBus;
import app.event.factory.Span;
import app.library.MusicDao;
import app.media.MediaManager;
import app.task.TaskRunnable;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video library scan, run after each media sync (MediaScanHandler). scan() runs start() off the calling thread
 * through TaskRunnable kind 28; start() adds the MediaStore's new videos to mediatbl, drops the rows whose file is
 * gone, and tells the video lists to reload. The lists show their spinner while scanning is set.
 */
public final class ScanManager {
    private static ScanManager instance;
    public volatile boolean scanning;

    public static synchronized ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    public void scan(Application application) {
        if (application == null || this.scanning) {
            return;
        }
        this.scanning = true;
        new Thread(new TaskRunnable(28, this, application)).start();
    }

    public void start(Application application) {
        try {
            // Stored rows by path; a row left here after the MediaStore pass is removed if its file is gone.
            HashMap<String, Integer> stored = (HashMap<String, Integer>) MediaManager.getInstance().execute(db -> {
                HashMap<String, Integer> map = new HashMap<>();
                try (Cursor c = db.rawQuery("select _id, path from mediatbl", null)) {
                    while (c.moveToNext()) {
                        map.put(c.getString(1), c.getInt(0));
                    }
                }
                return map;
            }).value;
            if (stored == null) {
                return;
            }
            ArrayList<MediaItem> added = new ArrayList<>();
            try (Cursor c = application.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "title", "duration", "_size", "date_added", "_data", "width", "height"},
                    "_size > 0", null, null)) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(5);
                    if (path == null || stored.remove(path) != null) {
                        continue;
                    }
                    MediaItem item = new MediaItem();
                    item.position = c.getInt(0);
                    item.title = c.getString(1) != null ? c.getString(1) : new File(path).getName();
                    item.duration = c.getLong(2);
                    item.size = c.getLong(3);
                    item.dateAdded = c.getLong(4) * 1000;
                    item.path = path;
                    item.playCount = c.getInt(6);
                    item.orderIndex = c.getInt(7);
                    added.add(item);
                }
            }
            MediaManager.getInstance().execute(new MusicDao(added));
            MediaManager.getInstance().execute(db -> {
                for (java.util.Map.Entry<String, Integer> row : stored.entrySet()) {
                    if (!new File(row.getKey()).exists()) {
                        db.delete("mediatbl", "_id = ?", new String[]{String.valueOf(row.getValue())});
                    }
                }
                return Boolean.TRUE;
            });
        } finally {
            this.scanning = false;
            EventBus.getInstance().post(Span.create(1, -1));
        }
    }
}
