package app.audio;

import android.view.View;

/**
 * Told by HoldFastForwardListener on each step while its view is held, or once on a tap.
 */
public interface FastForwardListener {
    void onFastForward(View view);
}
