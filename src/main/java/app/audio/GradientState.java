package app.audio;

/**
 * The walk over the waveform's gradient palette: the colours, the index of the next one and
 * whether the walk runs backwards.
 */
public final class GradientState {
    public Object colors;
    public int position;
    public boolean reversed;
}
