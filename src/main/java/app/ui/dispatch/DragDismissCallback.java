/*
 * Drives a ViewDragHelper so that a DragDismissLayout's content view can be dragged away along one
 * edge. The first axis whose summed movement since capture reaches the layout's touch slop locks
 * the direction, but only if that direction's flag is in allowedOrientation; otherwise the gesture
 * is aborted. On release the view settles either fully off its edge, setting dismissed, or back at
 * its origin.
 */
package app.ui.dispatch;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import app.concurrent.ResourceHelper;
import app.util.AppUtils;

import com.prisario.music.model.lock.DragDismissLayout;

public final class DragDismissCallback extends ViewDragHelper.Callback
{
	public final DragDismissLayout layout;
	// 0 = not locked yet, 1 = left, 2 = right, 4 = top, 8 = bottom
	public int lockedEdge;
	/**
	 * Summed dx and dy since the view was captured; they are compared to the touch slop only while
	 * no edge is locked.
	 */
	public int dragX, dragY;
	public boolean dismissed;
	
	public DragDismissCallback(DragDismissLayout layout)
	{
		this.layout = layout;
		lockedEdge = 0;
	}
	
	@Override
	public final int clampViewPositionHorizontal(View child, int left, int dx)
	{
		int dragEdge = lockedEdge;
		final int w = child.getWidth();
		boolean rssl_is_left=false;
		// While an edge on the other axis is locked, no case matches, so this axis stays at 0.
		switch(dragEdge)
		{
			case 1:
				rssl_is_left=true;
				// falls through
			case 2:
				// The left edge limits left to the range -w to 0 and the right edge to 0 to w, so
				// the view never crosses its origin or moves more than its own width.
				return ResourceHelper.clampInt(left, rssl_is_left?-w:0, rssl_is_left?0:w);
			case 0:
				// Example: with a touch slop of 8, moves of -5 and then -4 give dragX -9, so the
				// drag locks to the left edge (1) on the second move.
				int dragDist = Math.abs(dragX += dx);
				if(dragDist < layout.touchSlop) return 0;
				dragEdge = left < 0 ? 1 : 2;
				// If the direction is not allowed, the whole gesture is aborted instead of the
				// drag being tried on the other axis.
				if (!AppUtils.hasFlag(layout.allowedOrientation, dragEdge)) {
					layout.dragHelper.abort();
					return 0;
				}
				lockedEdge = dragEdge;
				return ResourceHelper.clampInt(left, dragEdge==1?-w:0, dragEdge==1?0:w);
		}
		return 0;
	}
	
	@Override
	public final int clampViewPositionVertical(View child, int top, int dy)
	{
		int dragEdge = lockedEdge;
		final int h = child.getHeight();
		
		boolean rssl_is_top=false;
		switch(dragEdge)
		{
			case 4:
				rssl_is_top=true;
				// falls through
			case 8:
				return ResourceHelper.clampInt(top, rssl_is_top?-h:0, rssl_is_top?0:h);
			case 0:
				int dragDist = Math.abs(dragY += dy);
				if(dragDist < layout.touchSlop) return 0;
				dragEdge = top < 0 ? 4 : 8;
				if (!AppUtils.hasFlag(layout.allowedOrientation, dragEdge)) {
					layout.dragHelper.abort();
					return 0;
				}
				lockedEdge = dragEdge;
				return ResourceHelper.clampInt(top, dragEdge==4?-h:0, dragEdge==4?0:h);
		}
		return 0;
	}
	
	@Override
	public final void onViewCaptured(View capturedChild, int activePointerId)
	{
		dismissed = false;
		lockedEdge = 0;
		dragY = dragX = 0;
	}

	@Override
	public final void onViewReleased(View child, float xvel, float yvel)
	{
		int dragEdge = lockedEdge;
		int left = child.getLeft(), top = child.getTop();
		int finalX=0, finalY=0;
		final int w = child.getWidth(), h = child.getHeight();
		
		switch(dragEdge)
		{
			case 1:
			case 2:
			{
				final boolean rssl_is_left = dragEdge==1;
				// The view is dismissed only while it is displaced and moving toward its locked
				// edge, and then only past 30% of its width or faster than 4000. Example: with w
				// 1000, left -350 and xvel -100, 350 is more than 300, so finalX becomes -1000.
				finalX = rssl_is_left?left<0 && xvel<0 && (-left>w*.3f||xvel<-4000)?-w:0:
							left>0 && xvel>0 && (left>w*.3f || xvel>4000)?w:0;
				if(finalX!=0) dismissed = true;
				break;
			}
			case 4:
			case 8:
			{
				final boolean rssl_is_top = dragEdge==4;
				// Vertical drags need only 25% of the height, against 30% of the width for
				// horizontal ones.
				finalY = rssl_is_top?top<0 && yvel<0 && (-top>h*.25f||yvel<-4000)?-h:0
						:top>0 && yvel>0 && (top>h*.25f || yvel>4000)?h:0;
				if(finalY!=0) dismissed = true;
				break;
			}
		}
		// When no edge was locked, finalX and finalY stay 0, so the view springs back. lockedEdge
		// is reset before the next gesture.
		layout.dragHelper.settleCapturedViewAt(finalX, finalY);
		lockedEdge = 0;
		layout.postInvalidate();
	}

	@Override
	public final boolean tryCaptureView(View child, int pointerId){
		// Only the layout's content view can be dragged; any other child is refused.
		return child == layout.content;
	}
}
