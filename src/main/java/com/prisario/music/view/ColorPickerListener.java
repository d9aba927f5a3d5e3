package com.prisario.music.view;

/**
 * Marks the owner that a {@link ColorPickerView} tells of the colour picked.
 */
public interface ColorPickerListener {
}
