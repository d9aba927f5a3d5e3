package app.state;

import androidx.constraintlayout.widget.u_2;

/**
 * Holds one view reference that is fixed at construction and never reassigned.
 */
public final class LayoutHolder {
    public final u_2 view;

    public LayoutHolder(u_2 view) {
        this.view = view;
    }
}
