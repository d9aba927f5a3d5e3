/*
 * Lets the user drag a subtitle view vertically inside this frame and remembers where it was left.
 * A touch down records the subtitle's bounds and the finger's Y. Moves past the touch slop
 * relayout the view, clamp it inside the frame and pin it to the top or bottom edge with a margin.
 * That placement is packed into the media item's rating field and a delayed task is posted to the
 * main handler, while setMediaItem unpacks the same field to restore it.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.util.AppUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.tasks.MediaTask;

import app.concurrent.MainHandler;

public class SubtitleDragLayout extends FrameLayout {
    public boolean canDrag;
    public boolean dragging;
    public int dragStartY;
    public MediaItem mediaItem;
    public SubtitleView subtitleView;
    public final Rect subtitleRect = new Rect();
    public final Rect movingRect = new Rect();
    public final int touchSlop;

    public SubtitleDragLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Picks the first direct child that is a SubtitleView; if there is none, subtitleView
        // stays null and touches are ignored.
        int i = 0;
        while (true) {
            if (i >= getChildCount()) {
                break;
            }
            View view = getChildAt(i);
            if (view instanceof SubtitleView) {
                this.subtitleView = (SubtitleView) view;
                break;
            }
            i++;
        }
        setMediaItem(this.mediaItem);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled() || this.subtitleView == null || this.mediaItem == null || !this.canDrag) {
            return false;
        }
        int action = motionEvent.getAction();
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel; any other action just
        // reports the current drag state.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (this.dragging) {
                        int y = ((int) motionEvent.getY()) - this.dragStartY;
                        if (Math.abs(y) >= this.touchSlop) {
                            this.movingRect.set(this.subtitleRect);
                            this.movingRect.offset(0, y);
                            // Clamps the moved rectangle inside the frame; offsetTo also moves its
                            // left edge to 0.
                            if (this.movingRect.top < 0) {
                                this.movingRect.offsetTo(0, 0);
                            } else if (this.movingRect.bottom > getHeight()) {
                                this.movingRect.offsetTo(0, getHeight() - this.movingRect.height());
                            }
                            this.subtitleView.layout(this.movingRect.left, this.movingRect.top, this.movingRect.right, this.movingRect.bottom);
                            LayoutParams layoutParams = (LayoutParams) this.subtitleView.getLayoutParams();
                            if (layoutParams != null) {
                                // High bits hold the gravity (top or bottom), low 30 bits the margin
                                int packedPosition = 0;
                                // The half holding the rectangle's centre picks the anchor. In a
                                // 1000 px frame, a rectangle from 700 to 760 has centre 730, so
                                // gravity becomes bottom (80) with a bottom margin of 240, stored
                                // as 240 with the top bit set. Above the middle, gravity is top
                                // (48), the margin is the top edge and bit 30 is set instead.
                                if (this.movingRect.centerY() < getHeight() / 2) {
                                    layoutParams.gravity = 48;
                                    int margin = this.movingRect.top;
                                    layoutParams.topMargin = margin;
                                    layoutParams.bottomMargin = 0;
                                    packedPosition = (margin & 1073741823) | 1073741824;
                                } else {
                                    layoutParams.gravity = 80;
                                    layoutParams.topMargin = 0;
                                    int margin = getHeight() - this.movingRect.bottom;
                                    layoutParams.bottomMargin = margin;
                                    packedPosition = (margin & 1073741823) | Integer.MIN_VALUE;
                                }
                                MediaItem mediaItem = this.mediaItem;
                                if (mediaItem != null) {
                                    mediaItem.rating = packedPosition;
                                    MediaTask task = new MediaTask(mediaItem, 4);
                                    int what = MainHandler.tokenPool.obtainId("updateSubtitlePosition");
                                    Handler handler = MainHandler.mainHandler;
                                    // Each qualifying move event posts another message carrying a
                                    // MediaTask for the item, due 3 seconds later under the id
                                    // obtained for this key.
                                    handler.sendMessageDelayed(handler.obtainMessage(what, task), 3000L);
                                }
                            }
                        }
                    }
                    return this.dragging;
                }
                if (action != 3) {
                    return this.dragging;
                }
            }
            if (this.dragging) {
                this.subtitleView.setPressed(false);
            }
            return this.dragging;
        }
        this.subtitleRect.set(this.subtitleView.getLeft(), this.subtitleView.getTop(), this.subtitleView.getRight(), this.subtitleView.getBottom());
        this.dragStartY = (int) motionEvent.getY();
        boolean contains = this.subtitleRect.contains((int) motionEvent.getX(), (int) motionEvent.getY());
        // A drag starts only when the down event lands inside the subtitle's bounds; returning
        // false otherwise lets the gesture go to other views.
        this.dragging = contains;
        if (contains) {
            this.subtitleView.setPressed(true);
        }
        return this.dragging;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        if (mediaItem != null) {
            // Unpacks the value written by onTouchEvent: the top two bits hold the anchor and the
            // low 30 bits the margin in pixels. A value of 0 means nothing is stored and gives a
            // bottom anchor with a 64 dp margin. An anchor of 0x40000000 selects top gravity; any
            // other anchor selects bottom gravity.
            int packedPosition = mediaItem.rating;
            int anchor = packedPosition & -1073741824;
            int margin = packedPosition & (-1073741824 ^ -1);
            if (packedPosition == 0 && margin == 0 && anchor == 0) {
                margin = AppUtils.dpToPx(getContext(), 64.0f);
            }
            LayoutParams layoutParams = (LayoutParams) this.subtitleView.getLayoutParams();
            if (layoutParams != null) {
                if (anchor == 1073741824) {
                    layoutParams.gravity = 48;
                    layoutParams.topMargin = margin;
                    layoutParams.bottomMargin = 0;
                } else {
                    layoutParams.gravity = 80;
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = margin;
                }
            }
            this.subtitleView.setLayoutParams(layoutParams);
        }
    }
}
