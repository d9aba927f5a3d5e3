/*
 * Detects calls from telephony call state, seeding the flag from the current state. startListening
 * registers a PHONE_STATE broadcast receiver and a call-state PhoneStateListener, and
 * stopListening removes both. stopListening needs a prior startListening, because
 * unregisterReceiver throws for a receiver that is not registered.
 */
package audio;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.SystemStateReceiver;

import app.player3.AudioFocusManager;
import app.util.AppUtils;
import app.util.Logger;

public final class PhoneCallFocusStrategy extends FocusStrategy {

    public final CallStateListener phoneListener;
    public final SystemStateReceiver receiver;
    public final TelephonyManager telephonyManager;
    public final Application application;

    public PhoneCallFocusStrategy(Application application, AudioFocusManager listener) {
        // A static helper is used because the superclass constructor runs before any field here is
        // set.
        super(listener, isCallActive(application));
        phoneListener = new CallStateListener(this);
        receiver = new SystemStateReceiver(this, 3);
        this.application = application;
        telephonyManager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static boolean isCallActive(Application application) {
        // A missing telephony service, or any exception while reading the state, counts as no
        // call.
        try {
            TelephonyManager manager = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (Exception e) {
            boolean debug = Logger.inCompany;
            return false;
        }
    }

    @Override
    public final void startListening() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        AppUtils.registerReceiverCompat(application, receiver, filter);
        try {
            // A failure to register the call-state listener is swallowed, leaving only the
            // broadcast receiver active.
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        }
    }

    @Override
    public final void stopListening() {
        application.unregisterReceiver(receiver);
        try {
            // Listening to 0 events stops call-state updates for this listener.
            telephonyManager.listen(phoneListener, 0);
        } catch (Exception e) {
            boolean debug = Logger.inCompany;
        }
    }
}
