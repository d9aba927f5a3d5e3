package app.action;

/**
 * What the exit flow does once the exit ad, rate dialog or gift is done with (or none was shown).
 */
public interface PendingAction {
    void run();
}
