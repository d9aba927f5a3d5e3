/*
 * A thin overlay beside a list that shows either a letter index or a fast-scroll thumb, whichever
 * mode was set last. Drawing, touch and computeScroll all go through currentIndexer. The overlay
 * draws and takes touches only while allowShown and layerVisible are both true. Scrolling reveals
 * it, and a 3 s hideTask is rescheduled after scrolls, finger lifts and letter changes, but not
 * while a finger is down. setLetters and setFastScrollData switch mode and detach the other mode's
 * scroll sync; reset detaches both and disallows showing.
 */
package com.prisario.music.view.index;

import app.task.TaskDispatchRunnable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.HostCallback;

import app.util.AppUtils;
import app.util.MultiHolder;

import app.dialog.TaskRunnable;

import androidx.core.graphics.drawable.DrawableCompat;

import app.indexbar.AdapterScrollSync;
import app.indexbar.CenterToast;
import app.indexbar.IndexThumb;
import app.indexbar.LetterIndexOverlay;
import app.indexbar.LetterPosition;
import app.indexbar.ListScrollSync;

import java.util.ArrayList;

public class RecyclerIndexBar extends View {
    public final LetterIndexOverlay letterIndexer;
    public final IndexThumb fastScroll;
    public HostCallback currentIndexer;
    /**
     * allowShown gates the overlay as a whole and layerVisible is its current shown state.
     * touching is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and the hide timer is
     * not restarted while it is set.
     */
    public boolean allowShown, layerVisible, touching;
    public final TaskDispatchRunnable hideTask;

    public RecyclerIndexBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.allowShown = true;
        this.layerVisible = false;
        this.touching = false;
        this.hideTask = new TaskDispatchRunnable(this, 28);
        this.letterIndexer = new LetterIndexOverlay(this);
        DrawableCompat.setTint(letterIndexer.background, 0x1AFFFFFF);
        letterIndexer.textColor = AppUtils.createCheckedColorStates(0xFFFFFFFF, 0xFF0000FF);
        this.fastScroll = new IndexThumb(this);
        DrawableCompat.setTint(fastScroll.trackDrawable, 0x1AFFFFFF);
        // Gives the thumb tint the same translucent white with its alpha raised to 0x4d.
        int selected = androidx.core.graphics.ColorUtils.setAlphaComponent(0x1AFFFFFF, 0x4d);
        DrawableCompat.setTintList(fastScroll.thumbDrawable, AppUtils.createPressedColorStates(selected, 0xFF0000FF));
        this.currentIndexer = this.letterIndexer;
    }

    /**
     * Static entry point for hiding the overlay, since setLayerVisible is private.
     */
    public static void hideLayer(RecyclerIndexBar bar) {
        bar.setLayerVisible(false);
    }

    /**
     * Reschedules the hide timer only when the flag turns on while the overlay is visible and no
     * finger is down. A redraw is posted even when the flag is unchanged.
     */
    private void setAllowShown(boolean allow) {
        if (allowShown != allow) {
            allowShown = allow;
            if (layerVisible && allowShown && !touching) {
                removeCallbacks(hideTask);
                postDelayed(hideTask, 3000L);
            }
        }
        postInvalidate();
    }

    /**
     * Invalidates only on a real change. Showing restarts the 3 s hide timer unless a finger is
     * down or showing is disallowed.
     */
    private void setLayerVisible(boolean visible) {
        if (layerVisible != visible) {
            layerVisible = visible;
            invalidate();
            if (layerVisible && allowShown && !touching) {
                removeCallbacks(hideTask);
                postDelayed(hideTask, 3000L);
            }
        }
    }

    public final void reset() {
        setAllowShown(false);
        letterIndexer.d = null;
        fastScroll.d = null;
    }

    /**
     * A zero offset, an active touch or a disallowed state leaves the overlay as it is. Otherwise
     * the timer restarts even if the overlay was already visible.
     */
    public final void showOnScroll(int offsetY) {
        if (allowShown && !touching && offsetY != 0) {
            setLayerVisible(true);
            removeCallbacks(hideTask);
            postDelayed(hideTask, 3000L);
        }
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // Lets the active indexer update any scrolling it runs whenever the view computes scroll.
        currentIndexer.computeScroll();
    }

    public final void setFastScrollData(AdapterScrollSync scrollSync) {
        HostCallback indexer = this.fastScroll;
        indexer.d = scrollSync;
        this.letterIndexer.d = null;
        this.currentIndexer = indexer;
        touching = false;
        setAllowShown(true);
    }

    /**
     * A null list leaves the letters empty. The selection is cleared, the letters are laid out
     * again and a redraw is posted before the fast-scroll sync is detached and letter mode becomes
     * current.
     */
    public final void setLetters(ArrayList<LetterPosition> letters, ListScrollSync scrollSync) {
        letterIndexer.selected = null;
        letterIndexer.letters.clear();
        if (letters != null) {
            letterIndexer.letters.addAll(letters);
        }
        letterIndexer.layoutLetters();
        ((RecyclerIndexBar) letterIndexer.host).postInvalidate();
        letterIndexer.d = scrollSync;
        fastScroll.d = null;
        currentIndexer = letterIndexer;
        touching = false;
        setAllowShown(true);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CenterToast toast = letterIndexer.toast;
        if (toast != null) {
            // The toast's hide task is posted on the shared MultiHolder rather than on this
            // detaching view. Removing it first keeps only one copy queued.
            MultiHolder.getInstance().removeCallbacks((TaskRunnable) toast.hideTask);
            MultiHolder.getInstance().postDelayed((TaskRunnable) toast.hideTask, 1000L);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (allowShown && layerVisible) {
            currentIndexer.draw(canvas);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // Letters use the full padded area. The fast-scroll track is a trackWidth-wide strip
            // on the right edge, or on the left edge when the layout direction is RTL (1).
            letterIndexer.viewBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            letterIndexer.layoutLetters();
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = w - getPaddingRight();
            int bottom = h - getPaddingBottom();
            IndexThumb thumb = fastScroll;
            boolean isRtl = ((RecyclerIndexBar) thumb.host).getLayoutDirection() == 1;
            int trackWidth = thumb.trackWidth;
            Rect trackBounds = thumb.trackBounds;
            if (isRtl) {
                trackBounds.set(left, top, left + trackWidth, bottom);
            } else {
                trackBounds.set(right - trackWidth, top, right, bottom);
            }
            Rect thumbBounds = thumb.thumbBounds;
            int thumbWidth = thumb.thumbWidth;
            int thumbHeight = thumb.thumbHeight;
            thumbBounds.set(0, 0, thumbWidth, thumbHeight);
            float trackTop = trackBounds.top;
            // Thumb top = track top + (track height − thumb height) × scrollPercent. For example,
            // a track starting at 10 with height 500, a 60 px thumb and a percent of 0.5 give 10 +
            // 220 = 230. The thumb is centred across the track.
            int thumbTop = (int) ((trackBounds.height() - thumbHeight) * thumb.scrollPercent + trackTop);
            thumbBounds.offsetTo((trackWidth - thumbWidth) / 2 + trackBounds.left, thumbTop);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (layerVisible && allowShown) {
            // Any event while the overlay is shown cancels the pending hide. The hide is re-posted
            // only on ACTION_UP or ACTION_CANCEL, so the bar stays up during a drag.
            removeCallbacks(hideTask);
            if (event.getAction() == MotionEvent.ACTION_DOWN) touching = true;
            else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                postDelayed(hideTask, 3000L);
            }
            return currentIndexer.onTouchEvent(event);
        }
        // Returning false while the overlay is hidden leaves the touch to other views.
        return false;
    }

    /**
     * Selects a letter and scrolls the letter column just enough to keep its row between the top
     * and bottom padding.
     */
    public void setCurrentLetter(LetterPosition letter) {
        LetterIndexOverlay overlay = letterIndexer;
        TaskRunnable hide = overlay.hideTask;
        View view = (RecyclerIndexBar) overlay.host;
        view.removeCallbacks(hide);
        overlay.selected = letter;
        if (letter != null) {
            // A letter missing from the list gives index -1, which is treated as 0, so the first
            // row is used.
            int index = overlay.letters.indexOf(letter);
            int row = 0;
            int target = Math.max(0, index);
            // first visible row whose letter index reaches the target, or the last row
            while (true) {
                int[] visibleIndices = overlay.visibleIndices;
                if (row >= visibleIndices.length) {
                    row = visibleIndices.length - 1;
                    break;
                }
                if (visibleIndices[row] >= target) {
                    break;
                }
                row++;
            }
            Rect barBounds = overlay.barBounds;
            int padding = overlay.padding;
            float minTop = barBounds.top + padding;
            float scrollOffset = overlay.scrollOffset;
            int textSize = overlay.textSize;
            // Example: bar top 10, padding 10, scrollOffset 0, gap 4, textSize 30 and row 10 give
            // top 20 + 340 = 360. With a bar bottom of 300, maxTop is 260, so scrollOffset becomes
            // 260 − 360 = −100 and the row sits at the bottom edge.
            float top = minTop + scrollOffset + (overlay.gap + textSize) * row;
            float maxTop = barBounds.bottom - padding - textSize;
            if (top < minTop) {
                overlay.scrollOffset = minTop - top + scrollOffset;
            } else if (top > maxTop) {
                overlay.scrollOffset = maxTop - top + scrollOffset;
            }
        }
        view.postInvalidate();
        // Restarts the bar's hide timer regardless of the visibility flags, unless a finger is down.
        removeCallbacks(hideTask);
        if (!touching) {
            postDelayed(hideTask, 3000L);
        }
    }

    /**
     * The percent is always stored, so onSizeChanged can place the thumb later. The thumb moves
     * now only once the track has bounds, and a redraw is posted only when its top actually
     * changes.
     */
    public void setFastScrollPercent(float percent) {
        IndexThumb thumb = fastScroll;
        thumb.scrollPercent = percent;
        Rect trackBounds = thumb.trackBounds;
        if (!trackBounds.isEmpty()) {
            float trackTop = trackBounds.top;
            int offset = (int) ((trackBounds.height() - thumb.thumbHeight) * thumb.scrollPercent + trackTop);
            Rect thumbBounds = thumb.thumbBounds;
            if (thumbBounds.top != offset) {
                thumbBounds.offsetTo(thumbBounds.left, offset);
                ((RecyclerIndexBar) thumb.host).postInvalidate();
            }
        }
    }
}
