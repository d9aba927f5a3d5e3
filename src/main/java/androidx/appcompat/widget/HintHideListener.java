package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.equalizer.BackgroundTask;
import video.overlay.BaseOverlay;

/**
 * The project's animation end listeners, chosen by kind: 4 (fast-forward) and 5 (rewind) hide the
 * seek hint once its fade has ended; owner is the overlay's hide task.
 */
public final class HintHideListener extends AnimatorListenerAdapter {
    public final Object owner;
    public final int kind;

    public HintHideListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 4:
            case 5:
                ((BaseOverlay) ((BackgroundTask) owner).target).hide();
                return;
            default:
                throw new IllegalStateException("No animation end " + kind);
        }
    }
}
