package app.media.tasks;

import app.player3.QueueResult;
import app.playback.PlayerController;
import app.playorder.PlayOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * The video player's queue: its items, the current index and the play order that picks the next
 * one. A change to the items resets the controller's pending position.
 */
public final class PlayQueue {
    public final ArrayList items = new ArrayList();
    public int index;
    public PlayOrder order;
    public PlayerController controller;

    public PlayQueue(PlayOrder order) {
        this.order = order;
    }

    /** Pulls the index back into the list (0 for an empty one). */
    public final void clampIndex() {
        index = Math.max(0, Math.min(index, items.size() - 1));
    }

    public final Object currentItem() {
        if (items.isEmpty()) {
            return null;
        }
        clampIndex();
        return items.get(index);
    }

    /**
     * At the end of an item (auto) the play order decides, and may end the queue; a user's next
     * always wraps. The result fails when there is no next item.
     */
    public final QueueResult moveNext(boolean auto) {
        if (items.isEmpty()) {
            return QueueResult.DEFAULT;
        }
        clampIndex();
        int next = auto ? order.next(index, items.size()) : order.nextLoop(index, items.size());
        return moveTo(next);
    }

    public final QueueResult movePrevious() {
        if (items.isEmpty()) {
            return QueueResult.DEFAULT;
        }
        clampIndex();
        return moveTo(order.previous(index, items.size()));
    }

    private QueueResult moveTo(int next) {
        if (next < 0 || next >= items.size()) {
            return QueueResult.DEFAULT;
        }
        boolean changed = next != index;
        index = next;
        return QueueResult.create(changed, false);
    }

    /** Each queued item that the matcher pairs with one of list is replaced by that one. */
    public final QueueResult replaceItems(List list, ItemMatcher matcher) {
        if (list == null || items.isEmpty()) {
            return QueueResult.DEFAULT;
        }
        clampIndex();
        boolean currentChanged = false;
        boolean changed = false;
        for (int i = 0; i < items.size(); i++) {
            for (Object item : list) {
                if (matcher.matches(items.get(i), item)) {
                    items.set(i, item);
                    changed = true;
                    currentChanged |= i == index;
                    break;
                }
            }
        }
        return QueueResult.create(currentChanged, changed);
    }

    /** Each queued item equal to one of list is brought up to date from it by the visitor. */
    public final QueueResult updateItems(List list, ItemVisitor visitor) {
        boolean currentChanged = false;
        boolean changed = false;
        for (int i = 0; i < items.size(); i++) {
            for (Object item : list) {
                if (items.get(i).equals(item)) {
                    visitor.accept(items.get(i), item);
                    changed = true;
                    currentChanged |= i == index;
                    break;
                }
            }
        }
        return QueueResult.create(currentChanged, changed);
    }
}
