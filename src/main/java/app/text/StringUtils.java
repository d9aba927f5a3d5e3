package app.text;

/**
 * The string builders of StorageUtils, under the name the video player's file paths use.
 */
public final class StringUtils extends StorageUtils {
}
