package app.loader;

/**
 * What the exit flow runs once its ad or dialog is done with: the pending exit action.
 */
public interface AdHelper {
    void run();
}
