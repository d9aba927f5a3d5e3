package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The name the effect pages use for {@link RotationalView}.
 */
public class JYRotationalImageView extends RotationalView {

    public JYRotationalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
