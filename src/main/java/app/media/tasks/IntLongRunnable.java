package app.media.tasks;

import app.player3.SleepTimer;

public final class IntLongRunnable implements Runnable {
    public final int kind;
    public final long longValue;
    public final Object target;
    public final int intValue;

    /**
     * The argument order differs from the fields: i is intValue and i2 is kind.
     */
    public IntLongRunnable(Object obj, int i, int i2, long j) {
        this.kind = i2;
        this.target = obj;
        this.intValue = i;
        this.longValue = j;
    }

    @Override
    public final void run() {
        // target must match kind: AlbumPageHolder for 0, the music SleepTimer for any other value. Otherwise
        // the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                ((AlbumPageHolder) this.target).apply(this.intValue, this.longValue);
                return;
            default:
                ((app.player3.SleepTimer) this.target).notifyListeners(this.intValue, this.longValue);
                return;
        }
    }
}
