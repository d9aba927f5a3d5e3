package app.coroutine;

import java.util.concurrent.Executor;

/**
 * Where launched jobs run.
 */
public interface Scope extends Executor {
}
