/*
 * Draws a vertical column of index letters and turns touches on it into a selected letter, which
 * then scrolls a RecyclerView to the first entry for that letter. computeLayout sizes each slot as
 * the text size plus 4dp. When all slots fit, the spare height becomes spacing between them;
 * otherwise the column scrolls by translateY and keeps the current letter in view. onDraw and
 * selectLetterAt walk the same slot geometry, so itemHeight, itemSpacing and translateY have to
 * change together through computeLayout. Touch events pick letters, post edge tasks while the
 * finger is outside the bar, and post a hide task 3 seconds after release.
 */
package com.prisario.video.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppUtils;
import app.video.index.IndexBarTask;
import app.video.index.IndexEntry;
import app.video.index.LetterChangeListener;
import app.video.index.RecyclerIndexController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表索引栏，提供通过指定索引快速定位到列表位置
 */
public class VideoRecyclerIndexBar extends View {
    /**
     * 索引字符列表
     */
    public final ArrayList indexStrings = new ArrayList(27);

    /**
     * 未选中时字符颜色
     */
    public final int normalColor;
    /**
     * 选中字符颜色
     */
    public final int selectedColor;
    /**
     * 字符画笔
     */
    public final Paint paint;

    /**
     * 当前选中索引
     */
    public String currentLetter;
    /**
     * 每个字符的高度
     */
    public float itemHeight;
    /**
     * 每个字符的间隔
     */
    public float itemSpacing;
    /**
     * 所有字符占用的总高度
     */
    public float contentHeight;

    /**
     * 索引位置移动动画
     */
    public final Scroller scroller;
    /**
     * 索引位置
     */
    public float translateY;
    /**
     * 选中索引区背景
     */
    public Drawable textSelectDrawable;
    /**
     * 是否在滑动中
     */
    public boolean touching;

    /**
     * Although typed as LetterChangeListener, dispatchLetterChange casts it to
     * RecyclerIndexController and reads its bar, toast, recyclerView and entries.
     */
    public LetterChangeListener letterChangedListener;

    /**
     * 隐藏索引控件
     */
    public final IndexBarTask hideRunnable = new IndexBarTask(this, 0);
    /**
     * 索引滚到顶部
     */
    public final IndexBarTask scrollTopRunnable = new IndexBarTask(this, 1);
    /**
     * 索引滚到底部
     */
    public final IndexBarTask scrollBottomRunnable = new IndexBarTask(this, 2);

    public VideoRecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(getContext());
        selectedColor = Color.WHITE;
        normalColor = Color.BLACK;
    }

    private void setTranslateY(float value) {
        // Only a lower bound applies: the offset never goes below getHeight() - contentHeight, so
        // the last slot cannot rise above the bottom edge; with height 1000 and contentHeight 1134
        // the floor is -134.
        translateY = Math.max(value, getHeight() - contentHeight);
    }

    /**
     * 计算布局，包含每个字符的大小，索引控件大小，索引位置
     *
     * @param width  控件宽度
     * @param height 控件高度
     */
    public final void computeLayout(int width, int height) {
        // With no size or no letters there is nothing to lay out, so the previous geometry stays.
        if ((width == 0) || (height == 0) || indexStrings.isEmpty()) return;

        int absVH = height - (getPaddingTop() + getPaddingBottom());
        int s = indexStrings.size();
        // For example, 30px text at density 3 gives 30 + 12 = 42px per slot, so 27 letters need
        // 1134px.
        itemHeight = AppUtils.dpToPx(getContext(), 4.0f) + paint.getTextSize();
        contentHeight = s * itemHeight;

        // Overflow case: slots are packed with no spacing and the column scrolls instead.
        if (contentHeight > absVH) {
            itemSpacing = 0;

            // The slot kept in view is the current letter's, or the last slot when there is no
            // current letter or it is not in the list.
            int index = currentLetter != null ? indexStrings.indexOf(currentLetter) : -1;
            float targetTranslateY = index >= 0 ? index : Math.max(0, s - 1);
            float currentY = targetTranslateY * itemHeight + targetTranslateY * itemSpacing + getPaddingTop();
            // highY is where that slot's top sits on screen now; the branches below move the
            // offset so the whole slot lies between 0 and the view height.
            float highY = currentY + translateY;
            if (highY < 0) {
                // The slot is above the top edge, so subtracting its negative highY moves it down
                // to exactly 0, which makes translateY equal to -currentY.
                translateTo(translateY - highY);
            } else if (highY + itemHeight > getHeight()) {
                // The slot is below the bottom edge, so its bottom is aligned with the view's
                // bottom; with height 1000, itemHeight 42 and the last slot at currentY 1092 this
                // gives -134.
                translateTo(getHeight() - itemHeight - currentY);
            } else {
                // Keeps the current offset, subject to the lower clamp.
                setTranslateY(translateY);
            }
        } else {
            // Fit case: the spare height is shared by the s - 1 gaps, so the slots run from the
            // top padding to the bottom padding; absVH 1200 with 1134px of slots leaves 66px,
            // about 2.54px per gap, and the column never scrolls.
            itemSpacing = (absVH - contentHeight) / (s - 1);
            contentHeight = absVH;
            translateY = 0.0F;
        }
        invalidate();
    }

    /**
     * 选中字符
     *
     * @param y y坐标, 是触摸点的y，并非索引控件的y
     */
    public final void selectLetterAt(float y) {
        // Moves the touch into content coordinates by undoing the drawing offset.
        y = y - translateY;
        float top = getPaddingTop();
        float bottom = top + itemHeight;

        int start = 0;
        int end = indexStrings.size();
        // Linear scan over the same slots onDraw uses; start ends as the index of the slot
        // containing y, or the list size when y falls in a gap, in the padding or past the last
        // slot.
        while (start < end) {
            if ((top <= y && y <= bottom)) {
                break;
            }

            top = bottom + itemSpacing;
            bottom = top + itemHeight;
            start += 1;
        }

        // A touch that hits no slot leaves the selection unchanged.
        if (start >= indexStrings.size())
            return;
        String value = (String) indexStrings.get(start);
        // Repeat hits on the selected letter do nothing, and "·" entries cannot be selected.
        if (!value.equals(currentLetter)) {
            if ("·".equals(value)) {
                return;
            }
            currentLetter = value;
            invalidate();
            dispatchLetterChange(true);
        }
    }

    /**
     * 显示当前字符并将列表滚动到该字符对应的位置
     */
    public final void dispatchLetterChange(boolean notify) {
        if (letterChangedListener != null) {
            String letter = currentLetter;
            RecyclerIndexController controller = (RecyclerIndexController) letterChangedListener;
            // Nothing happens while the controller's bar is disabled, when notify is false or when
            // there is no letter.
            if (controller.indexBar.isEnabled() && notify && letter != null) {
                ((TextView) ((View) controller.toast.toastView).findViewById(android.R.id.message)).setText(letter);
                LinearLayoutManager layoutManager = (LinearLayoutManager) controller.recyclerView.getLayoutManager();
                // 未找到对应字符时滚动到顶部
                int position = 0;
                // The first entry whose letter is exactly equal wins, and later entries with the
                // same letter are ignored.
                Iterator iterator = controller.entries.iterator();
                while (iterator.hasNext()) {
                    IndexEntry entry = (IndexEntry) iterator.next();
                    if (entry.letter.equals(letter)) {
                        position = entry.position;
                        break;
                    }
                }
                // Offset 0 puts the entry at the top edge of the list instead of just making it
                // visible.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public final void computeScroll() {
        // While the scroller's animation runs, each frame passes its y through the clamp and
        // redraws, which leads to the next computeScroll.
        if (scroller.computeScrollOffset()) {
            setTranslateY(scroller.getCurrY());
            invalidate();
        }
    }

    public final void translateTo(float value) {
        setTranslateY(value);
        invalidate();
    }

    public String getCurrentLetter() {
        return currentLetter;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, translateY);
        // Text is centred in each slot, and the centres step by itemHeight + itemSpacing, matching
        // the ranges that selectLetterAt tests.
        float itemY = getPaddingTop() + itemHeight / 2;
        float x = getWidth() / 2.0f;
        for (int i = 0, size = indexStrings.size(); i < size; i++) {
            String letter = (String) indexStrings.get(i);
            boolean selected = letter.equals(currentLetter);
            if (selected) {
                // 选中状态
                if (textSelectDrawable != null) {
                    // The highlight spans the full width and exactly one slot height, not the
                    // spacing.
                    textSelectDrawable.setBounds(0, (int) (itemY - itemHeight / 2f), getWidth(), (int) (itemY + itemHeight / 2f));
                    textSelectDrawable.draw(canvas);
                }
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            canvas.drawText(letter, x, AppUtils.getTextBaselineY(paint, itemY), paint);
            itemY += (itemHeight + itemSpacing);
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only AT_MOST heights change: the view asks for all slots plus padding, capped by the
        // parent and fixed as EXACTLY, so 27 × 42 + 20 padding = 1154 is capped to 1000; EXACTLY
        // and UNSPECIFIED pass through unchanged.
        if (specHeightMode == (MeasureSpec.AT_MOST)) {
            int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            int s = indexStrings.size();
            float itemHeight = paint.getTextSize() + AppUtils.dpToPx(getContext(), 4.0f);
            int height = (int) (s * itemHeight);
            height += (getPaddingTop() + getPaddingBottom());
            height = Math.min(specHeightSize, height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size can switch between the fit and scrolling layouts, so the geometry is rebuilt.
        computeLayout(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Every event cancels the pending hide and edge tasks, so each one runs only if no later
        // event arrives within its delay.
        removeCallbacks(scrollBottomRunnable);
        removeCallbacks(scrollTopRunnable);
        removeCallbacks(hideRunnable);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            selectLetterAt(ev.getY());
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger above or below the bar selects nothing and posts an edge task 200ms later,
            // which each further move outside the bar posts again.
            if (ev.getY() > getHeight()) {
                postDelayed(scrollBottomRunnable, 200);
                return true;
            } else if (ev.getY() < 0) {
                postDelayed(scrollTopRunnable, 200);
                return true;
            }
            selectLetterAt(ev.getY());
            return true;
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
            removeCallbacks(hideRunnable);
            // A new touch within these 3 seconds cancels the hide at the top of this method.
            postDelayed(hideRunnable, 3000L);
            return true;
        }
        // Every event is consumed, so touches never reach the views beneath.
        return true;
    }

    public void setCurrentLetter(String letter) {
        // A null letter always recomputes the layout, and a changed letter is brought into view by
        // computeLayout's overflow branch.
        if (letter == null || !letter.equals(currentLetter)) {
            currentLetter = letter;
            computeLayout(getWidth(), getHeight());
        }
        // With notify false, dispatchLetterChange neither scrolls the list nor sets the toast
        // text.
        dispatchLetterChange(false);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        removeCallbacks(hideRunnable);
        // Disabling hides the bar at once, but enabling does not show it again.
        if (!value) {
            setVisibility(View.GONE);
        }
    }

    public void setIndexStrings(List<String> indexStrings) {
        currentLetter = null;
        this.indexStrings.clear();
        this.indexStrings.addAll(indexStrings);
        if (currentLetter == null) {
            // The selection resets to the first new letter, or to "#" when the given list is
            // empty.
            currentLetter = indexStrings.isEmpty() ? "#" : (String) this.indexStrings.get(0);
        }
        // requestLayout lets an AT_MOST height be measured again for the new count, while
        // computeLayout updates the current size right away.
        requestLayout();
        computeLayout(getWidth(), getHeight());
        invalidate();
    }

    public void setOnLetterChangedListener(LetterChangeListener listener) {
        letterChangedListener = listener;
    }

    public void setTextSelectDrawable(int res) {
        setTextSelectDrawable(getResources().getDrawable(res));
    }

    public void setTextSelectDrawable(Drawable drawable) {
        this.textSelectDrawable = drawable;
        invalidate();
    }

    public void setTextSize(int textSize) {
        // The size is given in sp and converted to pixels, which changes itemHeight in
        // computeLayout.
        paint.setTextSize(AppUtils.spToPx(getContext(), textSize));
        computeLayout(getWidth(), getHeight());
    }
}
