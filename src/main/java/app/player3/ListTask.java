/*
 * Runnable that hands a stored list to the PlayerManager. Type 0 calls reorderLast; any other type
 * calls reorderNext.
 */
package app.player3;

import java.util.ArrayList;

public final class ListTask implements Runnable {
    public final int type;
    public final PlayerManager controller;
    public final ArrayList items;

    public ListTask(PlayerManager controller, ArrayList items, int type) {
        this.type = type;
        this.controller = controller;
        this.items = items;
    }

    @Override
    public final void run() {
        // Every type other than 0, not only 1, ends in reorderNext.
        switch (type) {
            case 0:
                ArrayList items = this.items;
                controller.reorderLast(items);
                return;
            default:
                ArrayList items2 = this.items;
                controller.reorderNext(items2);
        }

    }
}
