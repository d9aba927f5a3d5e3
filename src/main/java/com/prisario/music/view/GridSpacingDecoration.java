package com.prisario.music.view;

/**
 * The name the grid of music sets uses for {@link SpacingItemDecoration}.
 */
public class GridSpacingDecoration extends SpacingItemDecoration {
}
