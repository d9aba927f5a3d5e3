package com.prisario.music.view;

/**
 * The name the equalizer screen uses for {@link OnSelectBoxListener}.
 */
public interface OnSelectChangedListener extends OnSelectBoxListener {
}
