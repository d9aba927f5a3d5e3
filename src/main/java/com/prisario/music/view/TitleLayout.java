/*
 * A horizontal bar built in code. The constructor adds a 40 dp icon view tagged "imageButton" and
 * a single-line white text view tagged "itemTextColor", and keeps the text view as titleView for
 * the setters. The icon is added first, so the child-count checks see 0 and then 1. The first
 * branches therefore run: the icon gets 8 dp margins, and a 20 sp title fills the rest with 16 dp
 * margins.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.AppUtils;

/**
 * 标题栏：图标按钮 + 标题文本
 */
public class TitleLayout extends LinearLayout {

    public final AppCompatTextView titleView;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        AppCompatImageView imageView = new AppCompatImageView(getContext(), null);
        imageView.setTag("imageButton");
        // An 8 dp padding on the 40 dp square leaves 24 dp for the image, which FIT_CENTER scales
        // to fit.
        int px5 = AppUtils.dpToPx(getContext(), 8);
        imageView.setPadding(px5, px5, px5, px5);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int px50 = AppUtils.dpToPx(getContext(), 40);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(px50, px50);
        if (getChildCount() == 0) {
            imageLayoutParams.leftMargin = imageLayoutParams.rightMargin = AppUtils.dpToPx(getContext(), 8);
        } else {
            imageLayoutParams.leftMargin = AppUtils.dpToPx(getContext(), 4);
        }
        addView(imageView, imageLayoutParams);

        AppCompatTextView textView = new AppCompatTextView(getContext(), null);
        textView.setSingleLine();
        textView.setTextColor(Color.WHITE);
        textView.setTag("itemTextColor");
        if (getChildCount() == 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // A width of 0 with weight 1 lets the title take whatever width the other children
            // leave.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            titleParams.weight = 1;
            titleParams.leftMargin = titleParams.rightMargin = AppUtils.dpToPx(getContext(), 16);
            addView(textView, titleParams);
        } else {
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setMinWidth(AppUtils.dpToPx(getContext(), 48));
            int px4 = AppUtils.dpToPx(getContext(), 4);
            textView.setPadding(px4, 0, px4, 0);
            // -2 is WRAP_CONTENT, so this branch makes a compact 14 sp label at least 48 dp wide
            // and 40 dp tall.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, AppUtils.dpToPx(getContext(), 40));
            addView(textView, layoutParams);
        }
        titleView = textView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleResouces(int resId) {
        titleView.setText(resId);
    }

    public void setTitleMarginLeft(int margin) {
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // The cast relies on the LinearLayout params given in the constructor, and setLayoutParams
        // is called again so the new margin takes effect in the next layout.
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) layoutParams;
        titleParams.leftMargin = margin;
        titleView.setLayoutParams(titleParams);
    }

    public void setTitleGravity(int gravity) {
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

}
