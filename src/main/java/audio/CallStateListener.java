/*
 * Forwards telephony call-state callbacks to its PhoneCallFocusStrategy as an in-call flag.
 */
package audio;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CallStateListener extends PhoneStateListener {

    public final PhoneCallFocusStrategy owner;

    public CallStateListener(PhoneCallFocusStrategy owner) {
        this.owner = owner;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        // Re-reads the state from the owner's telephony manager rather than using the argument;
        // any non-idle state counts as a call.
        owner.onStateChanged(owner.telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
    }
}
