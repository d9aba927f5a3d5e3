package app.gift.track;

import app.cache.CacheKeyGenerator;
import app.gift.GiftManager;
import app.util.ActivityState;
import app.util.ActivityStateListener;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

/**
 * Follows the app back to the front: the user may have installed a gift's app meanwhile, so each
 * gift's installed flag is read again and the gift wall's listeners hear of it.
 */
public final class GiftActivityListener implements ActivityStateListener {
    public static final GiftActivityListener INSTANCE = new GiftActivityListener();

    private GiftActivityListener() {
    }

    @Override
    public void onStateChanged(ActivityState state) {
        // Event 2 with one started activity: the app has come to the front.
        if (state.eventType != 2 || state.startCount != 1) {
            return;
        }
        GiftManager manager = GiftManager.getInstance();
        boolean changed = false;
        for (GiftEntity gift : manager.getGifts()) {
            boolean installed = CacheKeyGenerator.isAppInstalled(state.context, gift.packageName);
            if (gift.installed != installed) {
                gift.installed = installed;
                changed = true;
            }
        }
        if (changed) {
            manager.applyGifts(new ArrayList<>(manager.getGifts()), true);
        }
    }
}
