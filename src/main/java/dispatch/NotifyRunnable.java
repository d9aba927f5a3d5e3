package dispatch;

import app.ads3.TaskHelper;

/**
 * Runs one of a TaskHelper's listener notifications on the main thread: code 0 tells the setting
 * listeners the data changed, 1 tells the state listeners of a start and 2 of a stop.
 */
public final class NotifyRunnable implements Runnable {
    public final TaskHelper helper;
    public final int code;

    public NotifyRunnable(TaskHelper helper, int code) {
        this.helper = helper;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 1:
                helper.notifyStart();
                return;
            case 2:
                helper.notifyStop();
                return;
            default:
                helper.notifyDataChanged();
        }
    }
}
