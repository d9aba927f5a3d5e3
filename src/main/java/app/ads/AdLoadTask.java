package app.ads;

/**
 * Loads one pending ad of a cache, then asks the cache's handler for the next. It is queued both
 * for an idle moment and as a delayed post, and runs only once.
 */
public class AdLoadTask implements Runnable {
    public final AdCache cache;
    public final int adType;
    public final Ad ad;
    private boolean done;

    public AdLoadTask(AdCache cache, int adType, Ad ad) {
        this.cache = cache;
        this.adType = adType;
        this.ad = ad;
    }

    @Override
    public void run() {
        if (done) {
            return;
        }
        done = true;
        cache.handler.removeCallbacks(this);
        cache.loadedAds.add(ad);
        cache.handler.sendEmptyMessage(adType);
    }
}
