package app.appwall;

import app.media.db.MediaDatabaseHelper;
import app.ui.music.MusicIndexController;
import app.util.ActivityTracker;

/**
 * The gift wall's store: the gift table of appwall.db (MediaDatabaseHelper's gift schema), opened
 * and closed through database, a MusicIndexController, as the music table is.
 */
public final class AppWallManager {
    private static volatile AppWallManager instance;

    public final MusicIndexController database;

    private AppWallManager() {
        database = new MusicIndexController(new MediaDatabaseHelper(
                ActivityTracker.getInstance().getApplication(), "appwall.db", null, 1, 0));
    }

    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }
}
