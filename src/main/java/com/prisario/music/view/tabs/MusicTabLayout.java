package com.prisario.music.view.tabs;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab bar of the music library; tabMode is the mode its tab long clicks read.
 */
public class MusicTabLayout extends TabLayout {
    public static int tabMode;

    public MusicTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
