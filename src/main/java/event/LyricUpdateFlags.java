package event;

/**
 * Sent to the player's listeners when lyric settings changed; each flag names a setting the lyric views re-read.
 */
public final class LyricUpdateFlags {
    public final boolean textSize;
    public final boolean textColor;
    public final boolean autoScroll;
    public final boolean align;
    public final boolean style;

    public LyricUpdateFlags(boolean textSize, boolean textColor, boolean autoScroll, boolean align, boolean style) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.autoScroll = autoScroll;
        this.align = align;
        this.style = style;
    }
}
