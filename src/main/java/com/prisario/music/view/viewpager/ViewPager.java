package com.prisario.music.view.viewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.customview.view.AbsSavedState;

import java.util.ArrayList;

import pager.PageChangeListener;

/**
 * The app's pager: AndroidX's ViewPager that tells its {@link PageChangeListener}s which page became
 * current and whether the user's swipe chose it, and whose pages carry its own LayoutParams.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ArrayList<PageChangeListener> pageChangeListeners;
    /** Set while a jump made in code is waiting for the next layout; a jump clears it. */
    public boolean suppressScroll;
    public int scrollState;
    public boolean dragged;
    public boolean nextFromUser;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatchPageSelected(position, dragged || nextFromUser);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_DRAGGING) {
                    dragged = true;
                } else if (state == SCROLL_STATE_IDLE) {
                    dragged = false;
                }
            }
        });
    }

    public void addOnPageChangeListener(PageChangeListener listener) {
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
        }
        pageChangeListeners.add(listener);
    }

    public final void dispatchPageSelected(int position, boolean fromUser) {
        nextFromUser = false;
        if (pageChangeListeners != null) {
            for (PageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
                listener.onPageSelected(position, fromUser);
            }
        }
    }

    /**
     * Jumps to item; with always, the listeners hear of it even when it is the current page.
     * The velocity is the pager's own business.
     */
    public void setCurrentItem(int item, int velocity, boolean smoothScroll, boolean always, boolean fromUser) {
        suppressScroll = false;
        if (always && item == getCurrentItem()) {
            dispatchPageSelected(item, fromUser);
            return;
        }
        nextFromUser = fromUser;
        setCurrentItem(item, smoothScroll);
        nextFromUser = false;
    }

    public void setPageTransformer(PageTransformer transformer) {
        setPageTransformer(false, transformer);
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    /** Lays the pages out again, which makes and drops pages around the current one. */
    public void populate() {
        requestLayout();
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return new SavedState(super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state instanceof SavedState ? ((SavedState) state).getSuperState() : state);
    }

    /**
     * A page's layout: the pager's own fields beside AndroidX's (isDecor, gravity), which a
     * recycling adapter resets before a view is used again.
     */
    public static class LayoutParams extends androidx.viewpager.widget.ViewPager.LayoutParams {
        public float widthFactor;
        public boolean needsMeasure;
        public int position;
        public int childIndex;

        public LayoutParams() {
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /** The pager's saved state, around AndroidX's. */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
        }
    }
}
