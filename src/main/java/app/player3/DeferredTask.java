package app.player3;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * A task posted on a view with a step code. Step 23 (app.rate.RateStarsController) pops the
 * view in: it scales from 0 to full size.
 */
public final class DeferredTask implements Runnable {
    public final int stepId;
    public final Object owner;
    public final Object payload;

    public DeferredTask(int stepId, Object owner, Object payload) {
        this.stepId = stepId;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (stepId == 23 && payload instanceof View) {
            View view = (View) payload;
            view.setScaleX(0.0f);
            view.setScaleY(0.0f);
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300L)
                    .setInterpolator(new OvershootInterpolator()).start();
        }
    }
}
