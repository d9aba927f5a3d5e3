/*
 * Picks the gift for the sidebar slot using the same per-gift turn cycle as RatePicker, with
 * counts kept in sidebarCount. When advance is false the count stays unchanged and no StatsTask
 * runs, so repeated picks return the same gift.
 */
package app.wall.pick;

import app.adapter.MusicActionTask;
import app.concurrent.ResourceHelper;
import app.media.helper.AppUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class SidebarPicker extends AppUtils {
    public final boolean advance;

    public SidebarPicker(boolean advance) {
        this.advance = advance;
    }

    @Override
    public Object pick(ArrayList pool) {
        int showCount = ResourceHelper.getShowCount("sidebar");
        if (showCount == 0) {
            return null;
        }
        ArrayList<GiftEntity> gifts = selectGifts(pool, ResourceHelper.getStartIndex("sidebar"), ResourceHelper.getShowLimit("sidebar"));
        if (gifts.isEmpty()) {
            return null;
        }
        for (GiftEntity entity : gifts) {
            int count = entity.sidebarCount;
            if (count % (showCount + 1) < showCount) {
                if (advance) {
                    entity.sidebarCount = count + 1;
                    ResourceHelper.getIoExecutor().execute(new StatsTask(entity, 1));
                }
                return entity;
            }
        }
        Iterator<GiftEntity> it = gifts.iterator();
        while (it.hasNext()) {
            // All gifts are exhausted, so counts reset to 0; without advance the first gift keeps
            // 0.
            it.next().sidebarCount = 0;
        }
        GiftEntity first = gifts.get(0);
        if (advance) {
            first.sidebarCount = 1;
        }
        // Runs even when advance is false, unlike the per-gift StatsTask.
        ResourceHelper.getIoExecutor().execute(new MusicActionTask(3, gifts));
        return first;
    }
}
