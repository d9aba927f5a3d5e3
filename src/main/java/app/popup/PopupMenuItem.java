/*
 * Describes one popup row: a label taken from title or a string resource, optional left and right
 * icon ids, and flags for checked, arrow and secondary rows. The factories cover the common
 * combinations and set only titleResId, so getLabel falls back to the resource unless a caller
 * assigns title.
 */
package app.popup;

import android.content.Context;

import sound.effect.equalizer.musicplayer.R;

public final class PopupMenuItem {
    public String title;
    public int titleResId;
    public boolean checked;
    public boolean hasArrow;
    public int leftIconResId;
    public int rightIconResId;
    public boolean secondary;

    public static PopupMenuItem create(int titleResId) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        return item;
    }

    public static PopupMenuItem createChecked(int titleResId, boolean checked) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        item.checked = checked;
        // Checked items carry the single-choice selector as their right icon; the adapter marks it
        // selected when checked is true.
        item.rightIconResId = R.drawable.b_vector_menu_single_selector;
        return item;
    }

    public static PopupMenuItem createWithArrow(int titleResId) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        item.hasArrow = true;
        // The arrow id still counts as a right icon in computeWidth, so arrow items widen the
        // popup by the right-icon allowance.
        item.rightIconResId = R.drawable.b_menu_arrow_right;
        return item;
    }

    public static PopupMenuItem createSecondary(int titleResId) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        item.secondary = true;
        return item;
    }

    public final String getLabel(Context context) {
        // A set title takes priority over titleResId.
        if (this.title != null) {
            return this.title;
        }
        return context.getString(this.titleResId);
    }
}
