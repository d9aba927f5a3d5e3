package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.audio.ServiceMessageHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The ads of one type waiting to be loaded, loaded one at a time by its handler, and the ones
 * loaded so far. loading stays true while the handler works through the queue.
 */
public class AdCache {
    public final int adType;
    public final ArrayDeque<Ad> pendingAds = new ArrayDeque<>();
    public final ArrayList<Ad> loadedAds = new ArrayList<>();
    public final Handler handler;
    public boolean loading;

    public AdCache(int adType) {
        this.adType = adType;
        this.handler = new ServiceMessageHandler(this, Looper.getMainLooper(), 12);
    }
}
