/*
 * Checked exception whose errorCode identifies which prepare failure occurred.
 */
package app.playback2;

public final class PlayerException extends Exception {
    public final int errorCode;

    public PlayerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
