package com.prisario.music.view;

/**
 * Told when the value of a {@link CustomRotateStepBar} changes.
 */
public interface OnRotateChangedListener {

    void onRotateChanged(CustomRotateStepBar stepBar, int value);
}
