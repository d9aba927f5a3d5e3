package com.prisario.music.view;

/**
 * Marks the owner of the steps of a {@link StepSeekBar}.
 */
public interface OnStepChangedListener {
}
