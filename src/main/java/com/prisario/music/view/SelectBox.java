/*
 * An image view that flips its selected state on each click and reports every change to
 * onSelectChangedListener. A boolean argument tells the listener whether the change came from a
 * user click.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    public OnSelectBoxListener onSelectChangedListener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public OnSelectBoxListener getOnSelectChangedListener() {
        return onSelectChangedListener;
    }

    public void setOnSelectChangedListener(OnSelectBoxListener onSelectChangedListener) {
        this.onSelectChangedListener = onSelectChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (onSelectChangedListener != null) {
            // Changes made through setSelected report false as the second argument.
            onSelectChangedListener.onSelectChanged(this, false, isSelected());
        }
    }

    @Override
    public final void onClick(View v) {
        // setSelected already notifies with false, so a click reaches the listener twice: first
        // with false, then with true. The listener uses the flag to tell the two calls apart.
        setSelected(!isSelected());
        if (onSelectChangedListener != null) {
            onSelectChangedListener.onSelectChanged(this, true, isSelected());
        }
    }


}
