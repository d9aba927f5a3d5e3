/*
 * Plain holder for one touch gesture over SelectBox views in an activity: the down position, the
 * pointer id, whether dragging began, the box in play and a list of items. Nothing in this class
 * updates those fields.
 */
package app.task;

import android.view.ViewConfiguration;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;

public final class GestureTracker {

    public SelectBox box;
    public boolean dragging;
    public float downX;
    public float downY;
    public int pointerId;
    public final BaseActivity activity;
    public final ArrayList items;
    public final float touchSlop;

    public GestureTracker(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.items = new ArrayList();
        // Touch slop is the platform's distance in pixels, scaled for screen density, that a touch
        // may move before it counts as a drag.
        this.touchSlop = ViewConfiguration.get(baseActivity).getScaledTouchSlop();
    }
}
