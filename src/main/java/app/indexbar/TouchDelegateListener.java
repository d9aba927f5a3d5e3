/*
 * Touch listener chosen by mode: 0 keeps a location view visible while it is touched, and any
 * other value forwards the event to an activity's effect pager.
 */
package app.indexbar;

import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.viewpager.ViewPager;

public final class TouchDelegateListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;

    public TouchDelegateListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                int action = motionEvent.getAction();
                RecyclerLocationView v = (RecyclerLocationView) this.target;
                // While a finger is down the hide runnable is cancelled; on release or cancel it
                // is reposted 2000 ms later, but only while the view is visible.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.locationPending = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.locationPending = false;
                }
                if (v.getVisibility() == View.VISIBLE) {
                    if (v.locationPending) {
                        v.removeCallbacks(v.hideRunnable);
                    } else {
                        v.removeCallbacks(v.hideRunnable);
                        v.postDelayed(v.hideRunnable, 2000L);
                    }
                }
                // Returning false lets the view handle the touch as usual.
                return false;
            default:
                ViewPager pager = ((JYEffectActivity) target).effectPager;
                // A null pager leaves the event unconsumed.
                return pager != null && pager.onTouchEvent(motionEvent);
        }
    }
}
