package com.prisario.music.view;

/**
 * Marks the owner that {@link EqualizerSingleGroup} tells of the item that was chosen.
 */
public interface OnSingleSelectListener {
}
