package com.prisario.music.view;

/**
 * Receives the changes of a {@link SeekBar}: each progress change, and the start and end of a drag.
 */
public interface OnSeekBarChangedListener {

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
