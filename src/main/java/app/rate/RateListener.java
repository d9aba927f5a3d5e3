package app.rate;

/**
 * Told how the rate prompt ended: shown is whether it was shown to the user.
 */
public interface RateListener {
    void onResult(boolean shown);
}
