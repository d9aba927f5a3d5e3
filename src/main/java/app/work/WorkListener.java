package app.work;

/**
 * Told when the work of one spec has finished, and whether it must be scheduled again.
 */
public interface WorkListener {
    void onWorkFinished(String workSpecId, boolean needsReschedule);
}
