package app.function;

/**
 * A suspending block started with its receiver and the coroutine that completes with its result.
 */
public interface CoroutineBlock {
    Object invoke(Object receiver, Object completion);
}
