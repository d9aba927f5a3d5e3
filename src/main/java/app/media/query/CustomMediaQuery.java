/*
 * A media-table query whose SQL and arguments are assigned by the caller, plus a helper that maps
 * the video size setting to a size limit.
 */
package app.media.query;

import app.settings2.VideoSettings;

public final class CustomMediaQuery extends MediaItemQuery {
    public String sql;
    public String[] args;

    public static int getVideoSizeLimit() {
        int i = VideoSettings.getInstance().prefs.getInt("setting_video_size", 0);
        // Settings 1 to 4 map to one less than 5, 10, 20 and 30 times 1048576; for example, 2
        // gives 10485760 − 1 = 10485759. Any other value, including the default 0, gives -1.
        if (i == 1) {
            return 5242879;
        }
        if (i == 2) {
            return 10485759;
        }
        if (i == 3) {
            return 20971519;
        }
        if (i != 4) {
            return -1;
        }
        return 31457279;
    }

    @Override
    public final String getQuery() {
        return this.sql;
    }

    @Override
    public final String[] getArgs() {
        return this.args;
    }
}
