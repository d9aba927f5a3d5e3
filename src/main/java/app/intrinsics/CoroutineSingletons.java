package app.intrinsics;

/**
 * The marker a suspending block returns when it suspended instead of finishing.
 */
public enum CoroutineSingletons {
    COROUTINE_SUSPENDED
}
