package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The poster of the gift display screen; the page sets its bitmap and sizes it to the screen.
 */
public class GiftPosterView extends AppCompatImageView {

    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
