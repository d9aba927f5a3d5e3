/*
 * Runnable that animates a FloatingActionButton's vertical translation over a distance equal to
 * its height plus its bottom margin, the direction chosen by mode.
 */
package ui.fab;

import com.prisario.libfloatingbutton.FloatingActionButton;

public final class FabSlideRunnable implements Runnable {
    public final FloatingActionButton button;
    public final int mode;

    public FabSlideRunnable(FloatingActionButton floatingActionButton, int mode) {
        this.mode = mode;
        this.button = floatingActionButton;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 passes the offset as the first value and 0 as the second with a last argument
            // of 0; any other mode reverses the values and passes 4. With height 56 and margin 16
            // the offset is 72.
            case 0:
                FloatingActionButton floatingActionButton = this.button;
                FloatingActionButton.animateTranslationY(floatingActionButton, floatingActionButton.getHeight() + FloatingActionButton.getBottomMargin(floatingActionButton), 0, 0);
                break;
            default:
                FloatingActionButton floatingActionButton2 = this.button;
                FloatingActionButton.animateTranslationY(floatingActionButton2, 0, floatingActionButton2.getHeight() + FloatingActionButton.getBottomMargin(floatingActionButton2), 4);
                break;
        }
    }
}
