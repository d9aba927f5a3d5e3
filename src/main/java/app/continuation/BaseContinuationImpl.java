package app.continuation;

import app.function.CoroutineBlock;

/**
 * A compiled suspending block, which can be invoked directly instead of through a new coroutine.
 */
public abstract class BaseContinuationImpl implements CoroutineBlock {
}
