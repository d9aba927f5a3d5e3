package app.coroutine;

/**
 * A coroutine that runs a block in its own scope and completes once with the block's result.
 */
public class ScopeCoroutine {
    private boolean completing;
    public Object state;

    /**
     * Takes the final state; a second completion is a fault of the caller.
     */
    public synchronized Object makeCompletingOnce(Object proposedUpdate) {
        if (completing) {
            throw new IllegalStateException("Job " + this + " is already complete or completing");
        }
        completing = true;
        state = proposedUpdate;
        return proposedUpdate;
    }
}
