package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The gift wall's entry in the side menu. playPopAnimation() plays its short pop animation, which
 * the menu starts each time it opens.
 */
public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playPopAnimation() {
        animate().cancel();
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(300L).start();
    }
}
