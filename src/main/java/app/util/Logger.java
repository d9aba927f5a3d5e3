/*
 * A log writer gated by marker files. Class initialization first makes sure Globals.shared exists.
 * It then sets two flags once, from whether two marker paths under external storage pass
 * AppUtils.isValidUri; any exception during a check counts as false. writeLog builds a timestamped
 * line and queues it on the IO executor as a TaskRunner, but only while the first flag is set.
 */
package app.util;

import app.base.Globals;
import app.dispatch.TaskRunner;
import app.concurrent.ResourceHelper;
import app.support.SharedHelper;
import app.util4.Utils;

import android.os.Environment;

public abstract class Logger {
    // The shared helper is created before the flag files are checked.
    static {
        if (Globals.shared == null) {
            Globals.shared = new SharedHelper(27);
        }
    }

    /**
     * Computed once during class initialization and final, so a marker created later has no effect
     * until the process restarts.
     */
    public static final boolean inCompany = isTestMode();

    public static final boolean useTestResource = isTestShow();

    /** Debug logging switch; read where the release build logged nothing. */
    public static boolean debug;

    public static void logError(String tag, Throwable throwable) {
    }

    private static boolean isTestMode() {
        boolean exists;
        try {
            exists = AppUtils.isValidUri(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appvendor/.isInCompany");
        } catch (Exception exception) {
            exists = false;
        }
        return exists;
    }

    private static boolean isTestShow() {
        boolean exists;
        try {
            exists = AppUtils.isValidUri(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.appvendor/.isUseTestResource");
        } catch (Exception exception) {
            exists = false;
        }
        return exists;
    }

    public static void writeLog(String tag, String message) {
        if (inCompany) {
            // The prefix holds the millisecond timestamp, the tag and separating spaces; it is
            // passed to Utils.buildTwo together with the message and a trailing newline.
            String line = Utils.buildTwo(new StringBuilder()
                    .append(TimeUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS")).append(" ").append(tag)
                    .append(" "), message, "\n");
            // The write is handed to the IO executor, so writeLog returns without waiting for it.
            ResourceHelper.getIoExecutor().execute(new TaskRunner(line, 15));
        }
    }
}
