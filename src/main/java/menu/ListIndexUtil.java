package menu;

import android.os.SystemClock;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import video.menu.VideoItemPopupMenu;

/**
 * The video lists' shared helpers: a guard against double taps and the menu of one video.
 */
public final class ListIndexUtil {
    public static long lastClickTime;

    private ListIndexUtil() {
    }

    /** False for a tap within half a second of the last accepted one. */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Shows the menu of one video under the anchor; type picks its entries (VideoItemPopupMenu). */
    public static void showItemMenu(BActivity activity, MediaSet mediaSet, List items, MediaItem item, int type, View anchor) {
        VideoItemPopupMenu menu = new VideoItemPopupMenu(activity, false);
        menu.mediaSet = mediaSet;
        menu.items = new ArrayList(items);
        menu.mediaItem = item;
        menu.type = type;
        menu.inflateContent();
        menu.show(anchor);
    }

    public static ArrayList wrapInList(Object item) {
        ArrayList list = new ArrayList();
        list.add(item);
        return list;
    }
}
