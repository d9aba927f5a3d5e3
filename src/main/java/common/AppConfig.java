package common;

/**
 * The flag that the audio editor reads before it names a clip; nothing sets it, so it stays 0.
 */
public final class AppConfig {
    public static int flag;
}
