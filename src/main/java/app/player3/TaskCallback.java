/*
 * Checker that takes a QueueResult and saves the PlayerManager's queue only when the result
 * reports no queue change. It returns true in every case.
 */
package app.player3;

import app.util.Checker;

public final class TaskCallback implements Checker {
    public final int type;
    public final PlayerManager target;

    public TaskCallback(PlayerManager target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean check(Object queueResult) {
        int i = this.type;
        QueueResult result = (QueueResult) queueResult;
        // All three branches act the same, so the type value does not change the outcome. An
        // argument that is not a QueueResult already throws ClassCastException at the cast above.
        switch (i) {
            case 0:
                PlayerManager musicPlayer = this.target;
                if (!result.queueChanged) {
                    musicPlayer.saveQueue();
                }
                return true;
            case 1:
                PlayerManager musicPlayer2 = this.target;
                if (!result.queueChanged) {
                    musicPlayer2.saveQueue();
                }
                return true;
            default:
                PlayerManager musicPlayer3 = this.target;
                if (!result.queueChanged) {
                    musicPlayer3.saveQueue();
                }
                return true;
        }
    }
}
