package work;

import androidx.work.Data;

/**
 * What a piece of background work is and how it runs: its id and worker class, its state, input
 * and output, timing, constraints and retry policy. The enums are stored as ints (state 1 is
 * enqueued, backoff policy 1 is exponential, out-of-quota policy 1 runs as normal work).
 */
public final class WorkSpec {
    public String id;
    public int state = 1;
    public String workerClassName;
    public String inputMergerClassName;
    public Data input = Data.EMPTY;
    public Data output = Data.EMPTY;
    public long initialDelay;
    public long intervalDuration;
    public long flexDuration;
    public androidx.work.Constraints constraints = androidx.work.Constraints.NONE;
    public int runAttemptCount;
    public int backoffPolicy = 1;
    public long backoffDelayDuration = 30000;
    public long periodStartTime;
    public long minimumRetentionDuration;
    public long scheduleRequestedAt = -1;
    public boolean expedited;
    public int outOfQuotaPolicy = 1;

    public WorkSpec() {
    }

    public WorkSpec(String id, String workerClassName) {
        this.id = id;
        this.workerClassName = workerClassName;
    }
}
