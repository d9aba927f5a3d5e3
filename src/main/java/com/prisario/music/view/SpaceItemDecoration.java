package com.prisario.music.view;

/**
 * The name the theme grid uses for {@link SpacingItemDecoration} with one space on every side.
 */
public class SpaceItemDecoration extends SpacingItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }
}
