package compat;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listeners chosen by kind. Kind 1 is the overlays' own touch listener: it takes every
 * touch, so touches on an overlay do not reach the player's gestures below it.
 */
public final class SubtitleInfoDialog implements View.OnTouchListener {
    public final int kind;

    public SubtitleInfoDialog(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (kind == 1) {
            return true;
        }
        throw new IllegalStateException("No task " + kind);
    }
}
