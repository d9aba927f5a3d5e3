package password;

/**
 * Listener of the number lock keypad: the count of digits typed so far, then the whole entry.
 */
public interface PasswordListener {

    void onDigitEntered(int count);

    void onInput(String password);
}
