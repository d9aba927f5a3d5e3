package androidx.recyclerview.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.music.activity.ActivityEffectGroup;
import com.prisario.music.view.index.RecyclerLocationView;

/**
 * The project's list scroll listeners and scroll tasks, merged by the build and chosen by
 * {@code kind} (2 the location button, shown while its list scrolls and hidden 2 s after it
 * stops; 3 the effect group list, whose toolbar backdrop fades in as the header scrolls away).
 */
public final class ScrollWatcher extends RecyclerView.OnScrollListener implements Runnable {
    public final Object owner;
    public final int kind;

    public ScrollWatcher(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (this.kind) {
            case 2: {
                RecyclerLocationView view = (RecyclerLocationView) owner;
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    if (view.allowShown && view.position >= 0
                            && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1))) {
                        view.clearAnimation();
                        view.setVisibility(View.VISIBLE);
                        view.removeCallbacks(view.hideRunnable);
                    }
                } else if (view.getVisibility() == View.VISIBLE && !view.locationPending) {
                    // While a finger is down the touch listener holds the hide off.
                    view.removeCallbacks(view.hideRunnable);
                    view.postDelayed(view.hideRunnable, 2000L);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (this.kind == 3) {
            ActivityEffectGroup activity = (ActivityEffectGroup) owner;
            Drawable background = activity.toolbarParent == null ? null : activity.toolbarParent.getBackground();
            int headerHeight = activity.headerHolder == null ? 0 : activity.headerHolder.rootView.getHeight();
            if (background != null && headerHeight > 0) {
                // The grid's layout manager counts the true offset over rows of different heights.
                float fraction = Math.min(1f, recyclerView.computeVerticalScrollOffset() / (float) headerHeight);
                background.mutate().setAlpha((int) (255 * fraction));
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
