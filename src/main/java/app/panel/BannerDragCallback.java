/*
 * Drives vertical dragging of a SlidingBannerLayout's drag view through ViewDragHelper. Capturing
 * the drag view computes three top positions from the panel height and its max and min panel
 * heights, and the later callbacks read them. Moves are bounded by the two end tops, each new
 * position becomes a slide offset for the panel, and a release settles the view at one of the two
 * ends. Horizontal dragging is disabled by a zero range.
 */
package app.panel;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import app.concurrent.ResourceHelper;
import app.util3.AppHelper;

import com.prisario.music.view.panel.SlidingBannerLayout;

public final class BannerDragCallback extends ViewDragHelper.Callback {
	
	public final SlidingBannerLayout panel;
	/**
	 * collapsedTop, anchorTop and expandedTop stay zero until tryCaptureView first captures the
	 * drag view.
	 */
	public int collapsedTop;
	public int anchorTop;
	public int expandedTop;
	
	public BannerDragCallback(SlidingBannerLayout slidingBannerLayout) {
        super();
		this.panel = slidingBannerLayout;
	}

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        return ResourceHelper.clampInt(top, collapsedTop, expandedTop);
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return 0;
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        // The range is max minus min panel height, for example 400 minus 100 gives 300.
        return panel.maxPanelHeight - panel.minPanelHeight;
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        // Zero tops mean no capture has happened yet, so no offset is sent to the panel.
        if(collapsedTop == 0 || expandedTop == 0)
            return;
        float slideOffset = ResourceHelper.clampFloat(1.0F - AppHelper.inverseLerp(collapsedTop, expandedTop, top), 0.0F, 1.0F);
        SlidingBannerLayout.setSlideOffset(panel, slideOffset);
    }

    /**
     * yvel is the vertical release velocity, and settleCollapsed chooses collapsedTop. Below the
     * anchor, only an upward fling faster than 2000 px/s settles at collapsedTop. At or above the
     * anchor, anything short of a downward fling of 2000 px/s does. panel.expanded takes the chosen
     * value.
     */
    @Override
    public final void onViewReleased(View view, float xvel, float yvel) {
        int top = view.getTop();
        boolean flag = false;
        boolean upward;
        if(yvel < 0.0F)
            upward = true;
        else
            upward = false;
        int threshold;
        boolean settleCollapsed;
        // With height 1000, max 400 and min 100, the tops are 600, 750 and 900. A release at 800
        // with yvel -2500 settles at 600, at 700 with yvel 1000 at 600, and at 700 with yvel 3000
        // at 900.
        if(top > anchorTop)
        {
            threshold = -2000;
            if(upward)
                flag = true;
            if(flag && yvel < (float)threshold)
                settleCollapsed = true;
            else
                settleCollapsed = false;
        } else
        {
            threshold = 2000;
            if(upward || yvel < (float)threshold)
                flag = true;
            settleCollapsed = flag;
        }
        if(settleCollapsed)
            panel.dragHelper.settleCapturedViewAt(view.getLeft(), collapsedTop);
        else
            panel.dragHelper.settleCapturedViewAt(view.getLeft(), expandedTop);
        if(panel.expanded != settleCollapsed)
            panel.expanded = settleCollapsed;
        panel.postInvalidate();
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        boolean isDragView = view == panel.dragView;
        if(isDragView)
        {
            // collapsedTop uses maxPanelHeight, so it is the smaller top whenever maxPanelHeight
            // exceeds minPanelHeight. anchorTop is their midpoint, rounded down.
            collapsedTop = panel.getHeight() - panel.maxPanelHeight;
            expandedTop = panel.getHeight() - panel.minPanelHeight;
            anchorTop = (collapsedTop + expandedTop) / 2;
        }
        return isDragView;
    }
}
