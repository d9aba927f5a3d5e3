package app.coroutine;

/**
 * Starts jobs in a scope.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void launch(Scope scope, Runnable job) {
        scope.execute(job);
    }
}
