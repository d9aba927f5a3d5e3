package app.view;

import android.view.View;

/**
 * The buttons of an edit screen's bottom bar, which act only while something is selected.
 */
public final class BottomMenu {
    public final View[] buttons;

    public BottomMenu(View... buttons) {
        this.buttons = buttons;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    private void setEnabled(boolean enabled) {
        for (View button : buttons) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1.0f : 0.5f);
        }
    }
}
