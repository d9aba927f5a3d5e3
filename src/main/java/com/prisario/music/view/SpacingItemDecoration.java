package com.prisario.music.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same offsets on each side: left and right, top and bottom. With the list
 * padded by the same amounts, the gaps between items equal those at the edges.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public SpacingItemDecoration() {
    }

    public SpacingItemDecoration(int space) {
        this(space, space);
    }

    public SpacingItemDecoration(int horizontal, int vertical) {
        left = right = horizontal;
        top = bottom = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
