/*
 * Pairs the picked gift, possibly null, with whether it differs from the previous pick.
 */
package app.wall.pick;

import com.prisario.appwall.GiftEntity;

public final class PickResult {
    public final GiftEntity entity;
    public final boolean changed;

    public PickResult(GiftEntity entity, boolean changed) {
        this.entity = entity;
        this.changed = changed;
    }
}
