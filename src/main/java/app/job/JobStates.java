package app.job;

/**
 * The states a job passes through on completion, and the final value read from its state.
 */
public final class JobStates {
    public static final Object COMPLETING_WAITING_CHILDREN = new Object();

    /** The states here hold their value as is, so the value is the state itself. */
    public static Object unboxState(Object state) {
        return state;
    }
}
