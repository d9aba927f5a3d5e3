package dispatch;

/**
 * Why an online config task stopped early; made where the task gives up, for the log.
 */
public final class TaskFailure extends Exception {
    public TaskFailure(String message) {
        super(message);
    }
}
