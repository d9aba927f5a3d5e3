package app.ads;

import android.app.Activity;

import com.prisario.adv.request.AdmobIdGroup;

import java.util.ArrayList;

/**
 * A loaded ad of one placement, as the ad pool hands it out: the SDK's ad object, its state
 * (2: loaded and not yet shown, 3: shown, 4: destroyed) and the listeners of its full-screen show.
 */
public class Ad {
    public final AdmobIdGroup group;
    public final Object ad;
    public int state = 2;
    public final ArrayList<AdCloseListener> listeners = new ArrayList<>();

    public Ad(AdmobIdGroup group, Object ad) {
        this.group = group;
        this.ad = ad;
    }

    public static Ad create(Object slot, AdmobIdGroup group, Object ad) {
        return new Ad(group, ad);
    }

    public void addListener(AdCloseListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Shows the ad over the activity; the listeners hear it open. */
    public void show(Activity activity) {
        if (state != 2) {
            return;
        }
        state = 3;
        for (AdCloseListener listener : new ArrayList<>(listeners)) {
            listener.onAdOpened();
        }
    }

    public void destroy() {
        state = 4;
        listeners.clear();
    }
}
