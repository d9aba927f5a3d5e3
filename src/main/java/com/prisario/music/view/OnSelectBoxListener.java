package com.prisario.music.view;

/**
 * Told when a {@link SelectBox} changes its selected state, and whether a click did it.
 */
public interface OnSelectBoxListener {

    void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
}
