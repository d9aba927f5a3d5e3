package app.media.tasks;

import app.player3.SleepTimer;

public final class IntLongRunnable implements Runnable {
    public final int kind;
    public final long longValue;
    public final Object target;
    public final int intValue;

    /**
     * The argument order differs from the fields: intValue comes before kind.
     */
    public IntLongRunnable(Object target, int intValue, int kind, long longValue) {
        this.kind = kind;
        this.target = target;
        this.intValue = intValue;
        this.longValue = longValue;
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
