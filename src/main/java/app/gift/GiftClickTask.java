package app.gift;

import com.prisario.appwall.GiftEntity;

import app.concurrent.ResourceHelper;
import app.dispatch.TaskRunner;

/**
 * Stores a gift's click count in the gift table off the main thread (TaskRunner kind 10).
 */
public final class GiftClickTask extends GiftTask {
    public final GiftEntity gift;

    public GiftClickTask(GiftEntity gift) {
        this.gift = gift;
    }

    public void save() {
        ResourceHelper.getIoExecutor().execute(new TaskRunner(this, 10));
    }
}
