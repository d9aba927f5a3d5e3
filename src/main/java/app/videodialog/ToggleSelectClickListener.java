/*
 * Click listener that flips the selected state of one target ImageView, so a tap toggles it on or
 * off. Every mode value takes the same action, so the mode has no effect on the outcome.
 */
package app.videodialog;

import android.view.View;
import android.widget.ImageView;

public final class ToggleSelectClickListener implements View.OnClickListener {
    public final int mode;
    public final ImageView target;

    public ToggleSelectClickListener(ImageView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.target.setSelected(!this.target.isSelected());
                return;
            case 1:
                this.target.setSelected(!this.target.isSelected());
                return;
            default:
                this.target.setSelected(!this.target.isSelected());
                return;
        }
    }
}
