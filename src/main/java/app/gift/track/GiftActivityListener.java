package app.gift.track;

import android.text.TextUtils;

import app.cache.CacheKeyGenerator;
import app.gift.GiftManager;
import app.util.ActivityState;
import app.util.ActivityStateListener;

import com.prisario.appwall.GiftEntity;

/**
 * Follows the app's activities for the gift wall: when the app comes back to the front, a
 * promoted app may have been installed meanwhile, so each gift's installed flag is read again
 * (the badge counts only gifts not installed).
 */
public final class GiftActivityListener implements ActivityStateListener {
    public static final GiftActivityListener INSTANCE = new GiftActivityListener();

    @Override
    public void onStateChanged(ActivityState state) {
        // Event 2 is an activity started; a start count of 1 means the app was in the back.
        if (state.eventType == 2 && state.startCount == 1 && state.context != null) {
            for (GiftEntity gift : GiftManager.getInstance().getGifts()) {
                if (!TextUtils.isEmpty(gift.packageName)) {
                    gift.installed = CacheKeyGenerator.isAppInstalled(state.context, gift.packageName);
                }
            }
        }
    }
}
