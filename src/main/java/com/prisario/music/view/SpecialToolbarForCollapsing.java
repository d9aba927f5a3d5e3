/*
 * A toolbar whose height is forced to the theme's actionBarSize plus the status bar height. The
 * status bar height is applied as top padding, so the toolbar content sits below the status bar.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import com.google.android.material.R;

/**
 * 增高toolbar，顶部留出状态栏高度
 */
public class SpecialToolbarForCollapsing extends Toolbar {

    public SpecialToolbarForCollapsing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialToolbarForCollapsing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int getActionBarSize() {
        TypedValue tv = new TypedValue();
        // With resolveRefs true, tv ends up holding the dimension itself, and getDimension
        // converts it to pixels using the display metrics.
        this.getContext().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return (int) tv.getDimension(this.getContext().getResources().getDisplayMetrics());
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int actionBarSize = getActionBarSize();
        int statusBarHeight = AppUtils.getStatusBarHeight(this.getContext());
        setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        // EXACTLY overrides whatever height the parent offered. For example, a 56 px action bar
        // plus a 24 px status bar gives 80 px.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(actionBarSize + statusBarHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
