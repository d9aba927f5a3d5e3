/*
 * Shows a caller-supplied list of menu items in a popup placed just above an anchor view. The
 * popup is aligned to the right, or to the left in right-to-left layouts. When an item is chosen,
 * the popup closes and the item goes to a MusicIndexController.
 */
package app.menu;

import android.view.Gravity;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;

import app.ui.music.MusicIndexController;

import java.util.List;

import app.popup.ListPopup;
import app.popup.PopupMenuItem;

import sound.effect.equalizer.musicplayer.R;

import app.util.AppUtils;

public final class ItemListPopup extends ListPopup {
    public final List items;
    public final MusicIndexController callback;


    public ItemListPopup(BaseActivity musicMenuActivity,
                         List items, MusicIndexController callback) {
        super(musicMenuActivity, false);
        this.items = items;
        this.callback = callback;
        // Content is inflated only after items is assigned, because loadItems returns that field.
        inflateContent();
    }

    // Places the popup right above the anchor, tall enough for all items.
    @Override
    public final int[] computeLocation(View anchor) {
        int[] location = new int[2];
        // Each row counts as 48 dp, plus a flat 10 px. For example, 3 items at density 1 give
        // 3*48+10 = 154 px, so the popup's top lands 154 px above the anchor's top.
        int height = AppUtils.sizeOf(items) * AppUtils.dpToPx(activity, 48)  + 10;
        anchor.getLocationOnScreen(location);
        // Only the vertical position comes from the anchor; x is fixed at 0.
        location[0] = 0;
        location[1] = location[1] - height;
        return location;
    }
    @Override
    public final int getGravity() {
        return Gravity.TOP | (AppUtils.isRtlLayout(activity) ? Gravity.LEFT : Gravity.RIGHT);
    }
    @Override
    public final List loadItems() {
        return items;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        // The popup is dismissed first, then the controller receives the item with a null second
        // argument.
        callback.handleMenuAction(item, null);
    }
}
