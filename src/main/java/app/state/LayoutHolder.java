/*
 * Immutable wrapper holding one StatusValue reference set at construction.
 */
package app.state;

import androidx.constraintlayout.widget.StatusValue;

public final class LayoutHolder {
    public final StatusValue view;

    public LayoutHolder(StatusValue view) {
        this.view = view;
    }
}
