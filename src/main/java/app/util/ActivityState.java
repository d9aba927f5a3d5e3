/*
 * Snapshot of one lifecycle event together with the tracker's counts.
 */
package app.util;

import android.content.Context;

public final class ActivityState {
    public Context context;
    public int eventType;
    public int stackSize;
    public int startCount;
    public int changedCount;

}
