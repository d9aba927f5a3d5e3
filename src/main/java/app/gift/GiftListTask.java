package app.gift;

import app.concurrent.ResourceHelper;
import app.dispatch.TaskRunner;

/**
 * Reads the gift table off the main thread (TaskRunner kind 9); the gifts then go to this task on
 * its activity's UI thread.
 */
public abstract class GiftListTask extends GiftTask {

    public final void load() {
        ResourceHelper.getIoExecutor().execute(new TaskRunner(this, 9));
    }
}
