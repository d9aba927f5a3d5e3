package app.panel;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import app.concurrent.ResourceHelper;
import app.util3.AppHelper;

import com.prisario.music.view.panel.SlidingBannerLayout;

/**
 * Drag rules for the panel's dragView. The vertical bounds are recomputed on every capture, so
 * they follow the panel's current height.
 */
public final class BannerDragCallback extends ViewDragHelper.Callback {
	
	public final SlidingBannerLayout panel;
	public int collapsedTop;
	public int anchorTop;
	public int expandedTop;
	
	public BannerDragCallback(SlidingBannerLayout slidingBannerLayout) {
        super();
		this.panel = slidingBannerLayout;
	}

    /**
     * Keeps the dragged view's top between collapsedTop and expandedTop.
     */
    @Override
    public final int clampViewPositionVertical(View view, int i, int j) {
        return ResourceHelper.clampInt(i, collapsedTop, expandedTop);
    }

    /**
     * A horizontal range of 0 keeps the helper from starting a horizontal drag.
     */
    @Override
    public final int getViewHorizontalDragRange(View view) {
        return 0;
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        return panel.maxPanelHeight - panel.minPanelHeight;
    }

    /**
     * Both bounds stay 0 until the first capture, so this skips until then. It also skips whenever
     * either bound is really 0. The offset is clamped to 0..1.
     */
    @Override
    public final void onViewPositionChanged(View view, int i, int j, int k, int l) {
        if(collapsedTop == 0 || expandedTop == 0)
            return;
        float f = ResourceHelper.clampFloat(1.0F - AppHelper.inverseLerp(collapsedTop, expandedTop, j), 0.0F, 1.0F);
        SlidingBannerLayout.setSlideOffset(panel, f);
    }

    /**
     * f1 is the vertical release velocity, and flag2 chooses collapsedTop. Below the anchor, only
     * an upward fling faster than 2000 px/s settles at collapsedTop. At or above the anchor,
     * anything short of a downward fling of 2000 px/s does. panel.expanded takes the chosen value.
     */
    @Override
    public final void onViewReleased(View view, float f, float f1) {
        int i1 = view.getTop();
        boolean flag = false;
        boolean flag1;
        if(f1 < 0.0F)
            flag1 = true;
        else
            flag1 = false;
        int i;
        boolean flag2;
        if(i1 > anchorTop)
        {
            i = -2000;
            if(flag1)
                flag = true;
            if(flag && f1 < (float)i)
                flag2 = true;
            else
                flag2 = false;
        } else
        {
            i = 2000;
            if(flag1 || f1 < (float)i)
                flag = true;
            flag2 = flag;
        }
        if(flag2)
            panel.dragHelper.settleCapturedViewAt(view.getLeft(), collapsedTop);
        else
            panel.dragHelper.settleCapturedViewAt(view.getLeft(), expandedTop);
        if(panel.expanded != flag2)
            panel.expanded = flag2;
        // Requests a redraw after the settle has started.
        panel.postInvalidate();
    }

    /**
     * Only dragView is captured. For example, height 1000, max 600 and min 100 give collapsedTop
     * 400, expandedTop 900 and anchorTop 650.
     */
    @Override
    public final boolean tryCaptureView(View view, int i) {
        boolean flag = view == panel.dragView;
        if(flag)
        {
            collapsedTop = panel.getHeight() - panel.maxPanelHeight;
            expandedTop = panel.getHeight() - panel.minPanelHeight;
            anchorTop = (collapsedTop + expandedTop) / 2;
        }
        return flag;
    }
}
