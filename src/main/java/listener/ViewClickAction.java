package listener;

import android.view.View;

import app.fragment.FullLyricFragment;

/**
 * A click on a screen's control, chosen by kind: 23 closes the full-screen lyric.
 */
public final class ViewClickAction implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ViewClickAction(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 23:
                ((FullLyricFragment) owner).close();
                return;
            default:
                throw new IllegalStateException("No click action " + kind);
        }
    }
}
