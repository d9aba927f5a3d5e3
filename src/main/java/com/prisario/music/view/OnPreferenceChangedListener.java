package com.prisario.music.view;

/**
 * Told when the switch of a {@link PreferenceItemView} changes.
 */
public interface OnPreferenceChangedListener {

    void onPreferenceChanged(PreferenceItemView view, boolean checked);
}
