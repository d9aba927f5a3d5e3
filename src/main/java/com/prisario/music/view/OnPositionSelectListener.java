package com.prisario.music.view;

/**
 * Told which position was chosen.
 */
public interface OnPositionSelectListener {

    void onPositionSelected(int position);
}
