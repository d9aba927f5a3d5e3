/*
 * Clickable image view whose selected state is flipped by its own click handler and reported
 * through a LyricPanel listener.
 */
package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import listener.LyricPanel;

/**
 * Toggles its selected state on click and tells the listener of each change.
 */
public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    public LyricPanel onSelectChangedListener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public LyricPanel getOnSelectChangedListener() {
        return onSelectChangedListener;
    }

    @Override
    public final void onClick(View v) {
        // One click yields two callbacks: setSelected reports the new state with false, then this
        // method reports it again with true, so the second argument marks a click-driven change.
        setSelected(!isSelected());
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(this, true, isSelected());
        }
    }

    public void setOnSelectChangedListener(LyricPanel onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        // Programmatic changes notify as well, always with false; a null listener is skipped.
        super.setSelected(selected);
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(this, false, isSelected());
        }
    }
}
