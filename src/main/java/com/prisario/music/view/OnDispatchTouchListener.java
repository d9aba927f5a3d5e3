package com.prisario.music.view;

/**
 * Marks the owner that {@link LyricScrollView} tells of the touches it dispatches.
 */
public interface OnDispatchTouchListener {
}
