package app.audio;

/**
 * Told by the waveform when the clip's start or end edge moves, in milliseconds.
 */
public interface OnClipChangedListener {
    void updateStartTime(int msec);

    void updateEndTime(int msec);
}
