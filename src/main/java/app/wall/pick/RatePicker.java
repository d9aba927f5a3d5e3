/*
 * Picks the gift for the rate slot, or null when requests are disabled, the show count is zero,
 * there is no application or no network, or no gift is selected. Each gift is offered while
 * rateCount % (showCount + 1) is below showCount, so with showCount 2 a gift is shown at counts 0
 * and 1 and skipped at 2.
 */
package app.wall.pick;

import android.app.Application;

import app.adapter.MusicActionTask;
import app.concurrent.ResourceHelper;
import app.media.helper.AppUtils;
import app.util.ActivityTracker;

import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class RatePicker extends AppUtils {

    @Override
    public Object pick(ArrayList pool) {
        if (!RequestBuilder.isEnabled(0, null)) {
            return null;
        }
        int showCount = ResourceHelper.getShowCount("rate");
        if (showCount == 0) {
            return null;
        }
        Application context = ActivityTracker.getInstance().getApplication();
        if (context == null || !app.util.AppUtils.isNetworkConnected(context)) {
            return null;
        }
        ArrayList<GiftEntity> gifts = selectGifts(pool, ResourceHelper.getStartIndex("rate"), ResourceHelper.getShowLimit("rate"));
        if (gifts.isEmpty()) {
            return null;
        }
        for (GiftEntity entity : gifts) {
            int count = entity.rateCount;
            if (count % (showCount + 1) < showCount) {
                entity.rateCount = count + 1;
                // Persists the incremented count through a StatsTask on the IO executor.
                ResourceHelper.getIoExecutor().execute(new StatsTask(entity, 0));
                return entity;
            }
        }
        // Every gift has used its turns, so all counts reset and the first gift starts a new cycle
        // at 1.
        Iterator<GiftEntity> it = gifts.iterator();
        while (it.hasNext()) {
            it.next().rateCount = 0;
        }
        GiftEntity first = gifts.get(0);
        first.rateCount = 1;
        ResourceHelper.getIoExecutor().execute(new MusicActionTask(2, gifts));
        return first;
    }
}
