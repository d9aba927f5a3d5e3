/*
 * Makes a group of text views act as a single-choice selector that also allows having nothing
 * selected, and reports each change to the equalizer settings. After inflation, every TextView
 * found at any depth is collected and given this view as its click listener. Clicks then update
 * selectIndex and the selected state of each collected view. When a listener is set, the click
 * also stores the index in one field of the current equalizer group, saves, and posts an
 * EffectValueDispatcher to the main thread. setSelectIndex changes the selection from code without
 * any of that.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.equalizer.EffectValueDispatcher;
import app.equalizer.EqualizerManager;
import app.fragment.EqualizerFragment2;

import java.util.ArrayList;

public class EqualizerSingleGroup extends LinearLayout implements View.OnClickListener {
    /**
     * Text views in depth-first layout order; a view's position in this list is the index used by
     * selectIndex and setSelectIndex.
     */
    public final ArrayList textViews = new ArrayList();
    /**
     * -1 means nothing is selected.
     */
    public int selectIndex = -1;
    public OnSingleSelectListener listener;

    public EqualizerSingleGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Recurses into nested groups, so a TextView inside another layout is still collected; the
     * nested ViewGroups themselves are not added.
     */
    public final void findTextViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                findTextViews((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                childAt.setOnClickListener(this);
                this.textViews.add(childAt);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Clicking an unselected view selects it and clears every other one, while clicking the
        // selected view clears it. Example: with three views and view 1 selected, clicking view 1
        // gives -1 and clicking view 2 gives 2.
        if (!view.isSelected()) {
            for (int i = 0; i < this.textViews.size(); i++) {
                View child = (View) this.textViews.get(i);
                child.setSelected(child == view);
                if (child.isSelected()) {
                    this.selectIndex = i;
                }
            }
        } else {
            view.setSelected(false);
            this.selectIndex = -1;
        }
        if (this.listener != null) {
            int selectIndex = this.selectIndex;
            // The listener must be an EqualizerFragment2, since it is cast here.
            EqualizerFragment2 equalizerFragment = (EqualizerFragment2) this.listener;
            // Comparing this view by identity against the fragment's five fields picks which index
            // to store, and the second EffectValueDispatcher argument runs 0 to 4 in this order. A
            // group matching none of them only updates its own selection.
            if (this == equalizerFragment.compressGroup) {
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.currentGroup.compressorIndex = selectIndex;
                // saveCustomGroup gets true exactly when the click left nothing selected.
                equalizerManager.saveCustomGroup(selectIndex == -1);
                EqualizerManager.runOnMainThread(new EffectValueDispatcher(selectIndex, 0));
            } else if (this == equalizerFragment.autoWahGroup) {
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.currentGroup.autoWahIndex = selectIndex;
                equalizerManager.saveCustomGroup(selectIndex == -1);
                EqualizerManager.runOnMainThread(new EffectValueDispatcher(selectIndex, 1));
            } else if (this == equalizerFragment.distortionGroup) {
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.currentGroup.distortionIndex = selectIndex;
                equalizerManager.saveCustomGroup(selectIndex == -1);
                EqualizerManager.runOnMainThread(new EffectValueDispatcher(selectIndex, 2));
            } else if (this == equalizerFragment.phaserGroup) {
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.currentGroup.phaserIndex = selectIndex;
                equalizerManager.saveCustomGroup(selectIndex == -1);
                EqualizerManager.runOnMainThread(new EffectValueDispatcher(selectIndex, 3));
            } else if (this == equalizerFragment.chorusGroup) {
                EqualizerManager equalizerManager = EqualizerManager.getInstance();
                equalizerManager.currentGroup.chorusIndex = selectIndex;
                equalizerManager.saveCustomGroup(selectIndex == -1);
                EqualizerManager.runOnMainThread(new EffectValueDispatcher(selectIndex, 4));
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first stops the list from holding views twice if this runs again.
        this.textViews.clear();
        findTextViews(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the collected text views are toggled, not other children.
        for (int i = 0; i < this.textViews.size(); i++) {
            ((View) this.textViews.get(i)).setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener onSingleSelectListener) {
        this.listener = onSingleSelectListener;
    }

    public void setSelectIndex(int index) {
        // An unchanged index does nothing, and the listener is never called from here. An index
        // outside the list, such as -1, deselects every view.
        if (this.selectIndex != index) {
            this.selectIndex = index;
            for (int i = 0; i < this.textViews.size(); i++) {
                ((View) this.textViews.get(i)).setSelected(index == i);
            }
        }
    }
}
