/*
 * An image button that scrolls a RecyclerView to a stored adapter position. onClick passes the
 * position, list and app-bar setting to the static locate, then runs the hide task at once. locate
 * brings the item to the top and, for the last item, may collapse the surrounding app bar.
 * setPosition and setAllowShown rerun updateVisibility, which hides the view when showing is off,
 * no list is set, the position is negative or the list cannot scroll.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ScrollWatcher;

import app.util.AppUtils;
import app.util.Logger;

import com.google.android.material.appbar.AppBarLayout;

import app.dialog.TaskRunnable;

import ui.fab.ViewAnimationListener;

import app.indexbar.TouchDelegateListener;

import sound.effect.equalizer.musicplayer.R;

public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {
    public final TaskRunnable hideRunnable;
    /**
     * Target adapter position; a negative value disables clicks and makes updateVisibility hide
     * the view.
     */
    public int position;
    public RecyclerView recyclerView;
    public boolean locationPending;
    /**
     * When true, which is the default, locating the last item also collapses the app bar.
     */
    public boolean collapsedAppBar;
    public final ScrollWatcher scrollRunnable;
    public final TouchDelegateListener scrollListener;
    public boolean allowShown;
    public final AlphaAnimation fadeAnimation;

    public RecyclerLocationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.collapsedAppBar = true;
        this.hideRunnable = new TaskRunnable(this, 29);
        this.scrollRunnable = new ScrollWatcher(this, 2);
        this.scrollListener = new TouchDelegateListener(this, 0);
        this.allowShown = true;
        this.fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeAnimation.setDuration(100);
        this.fadeAnimation.setAnimationListener(new ViewAnimationListener(this, 2));
        setOnClickListener(this);
    }

    /**
     * Does nothing without a list or a layout manager. Any fling is stopped first so it cannot
     * move the list after the jump.
     */
    public static void locate(RecyclerView recyclerView, int position, boolean collapsedAppBar, boolean showToast) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.stopScroll();
                View view = layoutManager.findViewByPosition(position);
                if (view != null) {
                    // For an attached item, scrolling by its top aligns it with the list's top
                    // edge; for example, a top of 340 scrolls 340 px.
                    recyclerView.scrollBy(0, view.getTop());
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                    // For an item that is not attached, a linear manager puts it at offset 0 from
                    // the top, matching the attached case. Other managers fall back to
                    // scrollToPosition.
                    manager.scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }

                boolean inCompany = Logger.inCompany;

                // 滚到底部
                if (collapsedAppBar && position == layoutManager.getItemCount() - 1 && layoutManager.canScrollVertically()) {
                    // Looks through at most 10 ancestors for a CoordinatorLayout, then takes its
                    // first direct AppBarLayout child and collapses it with animation.
                    CoordinatorLayout coordinatorLayout = null;
                    ViewParent ancestor = recyclerView.getParent();
                    int depth = 0;
                    while (true) {
                        if (depth < 10) {
                            if (ancestor == null) {
                                break;
                            } else if (ancestor instanceof CoordinatorLayout) {
                                coordinatorLayout = (CoordinatorLayout) ancestor;
                                break;
                            } else {
                                ancestor = ancestor.getParent();
                                depth++;
                            }
                        } else {
                            break;
                        }
                    }
                    AppBarLayout barLayout = null;
                    if (coordinatorLayout != null) {
                        int index = 0;
                        while (true) {
                            if (index >= coordinatorLayout.getChildCount()) {
                                break;
                            }
                            View child = coordinatorLayout.getChildAt(index);
                            if (child instanceof AppBarLayout) {
                                barLayout = (AppBarLayout) child;
                                break;
                            }
                            index++;
                        }
                    }
                    if (barLayout != null) {
                        barLayout.setExpanded(false, true);
                    }
                }
                if (showToast) {
                    AppUtils.showLongToast(recyclerView.getContext(), R.string.local_succeed);
                }
            }
        }
    }

    /**
     * Hides the view immediately, cancelling any fade and pending hide, when showing is off, the
     * position is negative, no list is set, or the list cannot scroll in either direction.
     */
    public final void updateVisibility() {
        if (allowShown && position >= 0 && recyclerView != null &&
                (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1))) {
        } else {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(hideRunnable);
        }
    }

    public int getPosition() {
        return position;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public final void onClick(View view) {
        if (position >= 0 && allowShown && recyclerView != null) {
            locate(recyclerView, position, collapsedAppBar, true);
            // The pending hide is cancelled and the hide task runs now instead of after its delay.
            removeCallbacks(hideRunnable);
            hideRunnable.run();
        }
    }

    public void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            updateVisibility();
        }
    }

    public void setCollapsedAppBar(boolean collapsedAppBar) {
        this.collapsedAppBar = collapsedAppBar;
    }

    /**
     * Any position is stored, including a negative one, and visibility is rechecked.
     */
    public void setPosition(int position) {
        this.position = position;
        updateVisibility();
    }
}
