package audio;

import app.audio.FastForwardListener;

/**
 * The audio editor's hold-to-repeat buttons: the FastForwardListener that HoldFastForwardListener
 * calls.
 */
public interface FastForwardCallback extends FastForwardListener {
}
