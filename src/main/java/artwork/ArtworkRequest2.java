package artwork;

/**
 * What a video list row asks Glide to show: the image source and the picture shown while it
 * loads or when it fails.
 */
public abstract class ArtworkRequest2 {
    public boolean usePlaceholder;
    public boolean useError;
    public int placeholder;
    public boolean resizeEnabled = true;
    public boolean showBackground = true;

    /**
     * The default cover, shown while loading and when loading fails.
     */
    public void setPlaceholder(int resId) {
        placeholder = resId;
        usePlaceholder = true;
        useError = true;
    }

    public abstract String getImageUrl();
}
