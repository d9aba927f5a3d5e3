package com.prisario.music.view;

/**
 * The name the widget list uses for {@link SpacingItemDecoration} with one space on every side.
 */
public class LinearSpaceDecoration extends SpacingItemDecoration {

    public LinearSpaceDecoration(int space) {
        super(space);
    }
}
