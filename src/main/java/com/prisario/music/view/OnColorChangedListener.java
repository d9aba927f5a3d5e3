package com.prisario.music.view;

/**
 * Told which colour a {@link ColorSelectView} now shows.
 */
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
