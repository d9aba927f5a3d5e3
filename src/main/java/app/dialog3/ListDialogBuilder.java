package app.dialog3;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.List;

/**
 * Configuration of a single-choice list dialog, shown by ViewDialog.showList: a title, the rows,
 * the row that is checked and the click listener. Callers set some values under other names
 * (itemList, listAdapter, itemClickListener, listener, defaultCheckedItem, defaultCheckedIconResId);
 * the getters read whichever is set.
 */
public class ListDialogBuilder extends DialogConfig {
    public String title;
    public Typeface titleTypeface;
    public int titleSize;
    public int titleColor;
    public float messageSize;

    /** The rows' texts. */
    public List items;
    public List itemList;
    public ListAdapter adapter;
    public ListAdapter listAdapter;
    public int itemLayout;
    /** Gravity of the row texts; -1 keeps the layout's own. */
    public int itemGravity = -1;
    public boolean uppercase;
    public int itemTextColor;
    public ColorStateList colors;
    public boolean dividerVisible;
    public int dividerColor;
    public int highlightColor;
    public int accentColor;
    public Drawable windowColor;

    /** The checked row, -1 for none; the list scrolls to it. */
    public int selectedIndex = -1;
    public int selection = -1;
    public int defaultCheckedItem = -1;
    public int checkIconRes;
    public int defaultCheckedIconResId;

    public AdapterView.OnItemClickListener onItemClickListener;
    public AdapterView.OnItemClickListener itemClickListener;
    public AdapterView.OnItemClickListener listener;

    public final List getItems() {
        return items != null ? items : itemList;
    }

    public final int getSelectedIndex() {
        if (selectedIndex >= 0) return selectedIndex;
        return defaultCheckedItem >= 0 ? defaultCheckedItem : selection;
    }

    public final int getCheckIconRes() {
        return checkIconRes != 0 ? checkIconRes : defaultCheckedIconResId;
    }

    public final AdapterView.OnItemClickListener getItemClickListener() {
        if (onItemClickListener != null) return onItemClickListener;
        return itemClickListener != null ? itemClickListener : listener;
    }
}
