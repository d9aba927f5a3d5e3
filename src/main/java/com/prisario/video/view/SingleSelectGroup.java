/*
 * Linear layout that makes its leaf text and image views act as one single-choice set. After
 * inflation it walks its whole subtree, sets itself as click listener on each TextView or
 * ImageView, and keeps them in traversal order. Clicks and setSelectIndex then select at most one
 * entry by that order and record its index.
 */
package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import listener.AlbumArtListener;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {
    public int selectedIndex = -1;
    public final ArrayList selectableViews = new ArrayList<>();

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Depth-first, so nested ViewGroups are descended into but never added, and indexes follow the
     * layout order of the leaves. Subclasses count too; a Button, for instance, is a TextView. Any
     * click listener already on those views is replaced.
     */
    public final void collectSelectableViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectSelectableViews((ViewGroup) child);
            } else if (child instanceof TextView || child instanceof ImageView) {
                child.setOnClickListener(this);
                selectableViews.add(child);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // 查找点击的视图在列表中的位置
        int index = -1;
        for (int i = 0; i < selectableViews.size(); i++) {
            if (selectableViews.get(i) == v) {
                index = i;
                break;
            }
        }

        // 不要改变一个已经选中视图的状态
        if (!v.isSelected()) {
            for (int i = 0; i < selectableViews.size(); i++) {
                ((View) selectableViews.get(i)).setSelected(i == index);
            }
            selectedIndex = index;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // 收集所有子级文本视图和图片视图
        selectableViews.clear();
        collectSelectableViews(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each collected view gets the same enabled state as the group.
        for (int i = 0; i < selectableViews.size(); i++) {
            ((View) selectableViews.get(i)).setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(AlbumArtListener listener) {}

    public void setSelectIndex(final int selectedIndex) {
        // An unchanged index does nothing. An index of -1 or past the end deselects every entry,
        // since no i matches.
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;
            for (int i = 0; i < selectableViews.size(); i++) {
                ((View) selectableViews.get(i)).setSelected(selectedIndex == i);
            }
        }
    }
}
