package app.ui.widget;

/**
 * One page of the effect screen: its title, the round picture that turns on the page, the
 * blurred background behind it and the colour its visualizer draws in (all resource ids).
 */
public final class EffectItem {
    public final int title;
    public final int imageUrl;
    public final int imageRes;
    public final int colorRes;

    public EffectItem(int title, int imageUrl, int imageRes, int colorRes) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.imageRes = imageRes;
        this.colorRes = colorRes;
    }
}
