/*
 * Edit text that shows a clear icon at its trailing edge while it holds text, and empties itself
 * when a touch goes down on the icon and then lifts. The constructor loads the icon, its size and
 * margin, and widens the trailing padding so text keeps clear of it. onSizeChanged positions the
 * icon's bounds, onDraw paints the icon, and onTouchEvent hit-tests those bounds.
 */
package com.prisario.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.core.graphics.ColorUtils;

import androidx.appcompat.content.res.AppCompatResources;

import androidx.core.graphics.drawable.DrawableCompat;

import app.util.AppUtils;

import v7.SeekBarStyleable;

public class VideoAutoClearEditText extends AppCompatEditText {

    public Drawable clearIcon;
    public int clearIconMargin, clearIconSize;
    public boolean pressedOnClear;

    public VideoAutoClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values are read by styleable index: icon resource, icon size, extra right padding and
        // icon margin; missing values read as 0.
        TypedArray array = getResources().obtainAttributes(attrs, SeekBarStyleable.AUTO_CLEAR_EDIT_TEXT);
        int iconResId = array.getResourceId(0, 0);
        clearIconSize = array.getDimensionPixelOffset(3, 0);
        int rightPadding = array.getDimensionPixelOffset(1, 0);
        clearIconMargin = array.getDimensionPixelOffset(2, 0);
        array.recycle();
        if (iconResId != 0) {
            clearIcon = AppCompatResources.getDrawable(context, iconResId);
        }
        // clearIcon is null when no icon resource is given, and the padding is then left
        // untouched.
        if (clearIcon != null) {
            this.clearIcon = clearIcon;
            clearIcon.setBounds(0, 0, clearIconSize, clearIconSize);
            // The margin is measured from the view edge, so the existing right padding is folded
            // into it. With right padding 8, margin 4, size 24 and extra padding 6, the margin
            // becomes 12 and the LTR right padding becomes 6 + 12 + 24 = 42.
            clearIconMargin += getPaddingRight();
            if (AppUtils.isRtlLayout(getContext())) {
                setPadding(getPaddingLeft() + clearIconMargin + clearIconSize, getPaddingTop(),
                        getPaddingRight() + rightPadding, getPaddingBottom());
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(),
                        rightPadding + clearIconMargin + clearIconSize,
                        getPaddingBottom());
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearIcon != null) {
            Editable editable = getText();
            // The icon is painted only while there is text.
            if (editable != null && editable.length() != 0) {
                clearIcon.draw(canvas);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (clearIcon != null) {
            int left;
            // The bounds are moved in place with offsetTo, keeping the size set in the
            // constructor. In LTR, w = 300 with margin 12 and size 24 gives left 264. The top
            // centres the icon in the content height.
            if (AppUtils.isRtlLayout(getContext())) {
                left = clearIconMargin;
            } else {
                left = w - clearIconMargin - clearIconSize;
            }
            int top = getPaddingTop()
                    + (h - getPaddingTop() - getPaddingBottom() - clearIconSize) / 2;
            clearIcon.getBounds().offsetTo(left, top);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (clearIcon != null) {
                // A down inside the icon claims the gesture: while pressedOnClear is true every
                // event returns true and the superclass never receives it.
                pressedOnClear = clearIcon.getBounds().contains((int) event.getX(), (int) event.getY());
            } else {
                pressedOnClear = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && pressedOnClear) {
            // Any up that follows such a down clears the text; only the next down resets the flag.
            setText("");
        }
        return pressedOnClear || super.onTouchEvent(event);
    }

    @Override
    public void setTextColor(int color) {
        if (clearIcon != null) {
            // The icon is tinted with the text colour at alpha 102 of 255, which is 40%.
            DrawableCompat.setTint(clearIcon, ColorUtils.setAlphaComponent(color, 102));
        }
        super.setTextColor(color);
    }

}
