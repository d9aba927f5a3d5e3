package contract;

/**
 * Marks the shared task helper (app.ads3.TaskHelper) as one of the app's task objects.
 */
public interface TaskContract {
}
