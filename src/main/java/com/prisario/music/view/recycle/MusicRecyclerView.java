package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the music lists; the layouts and screens name it by this class.
 */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
