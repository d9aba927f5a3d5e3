package com.prisario.music.view;

/**
 * Told the colour that the user picks on a {@link ColorPickerView}.
 */
public interface ColorPickerListener {

    void onColorChanged(int color);
}
