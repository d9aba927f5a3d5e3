/*
 * Submits a gift to the ClipDataBuilderApi31 instance with an object chosen by kind:
 * MusicDao("rate") for 0, as RatePicker uses, MusicDao("sidebar") for 1, as SidebarPicker uses,
 * and a PlaylistRefreshEvent otherwise.
 */
package app.wall.pick;

import app.clip.ClipDataBuilderApi31;
import app.event.PlaylistRefreshEvent;
import app.library.MusicDao;

import com.prisario.appwall.GiftEntity;

public final class StatsTask implements Runnable {
    public final GiftEntity entity;
    public final int kind;

    public StatsTask(GiftEntity entity, int kind) {
        this.kind = kind;
        this.entity = entity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ClipDataBuilderApi31.getInstance().submit(this.entity, new MusicDao("rate"));
                return;
            case 1:
                ClipDataBuilderApi31.getInstance().submit(this.entity, new MusicDao("sidebar"));
                return;
            default:
                ClipDataBuilderApi31.getInstance().submit(this.entity, new PlaylistRefreshEvent());
                return;
        }
    }
}
