package app.ad.keys;

import java.util.ArrayList;

/**
 * The ad placement keys (ADMOB_NATIVE, ADMOB_BANNER, ...) that the app loads ads for.
 */
public final class AdKeyList {
    public final ArrayList items = new ArrayList();

    public void add(String key) {
        if (!items.contains(key)) {
            items.add(key);
        }
    }
}
