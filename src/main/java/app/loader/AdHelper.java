package app.loader;

/**
 * The exit ad's look: whether its dialog uses the black theme.
 */
public final class AdHelper {
    public boolean blackTheme;
}
