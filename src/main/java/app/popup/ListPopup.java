/*
 * Shows a list of PopupMenuItem rows that a subclass builds, sized to fit their labels and placed
 * under an anchor. When content is inflated, onContentCreated finds the ListView, loads items
 * through loadItems and binds a PopupItemAdapter along with the click listeners. show then sets
 * the window width with computeWidth and the height with computeHeight, both from that same list.
 * Clicks on secondary rows are ignored, and other rows go to onItemSelected.
 */
package app.popup;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.prisario.base.activity.BActivity;

import graphics.ColorHelper;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public abstract class ListPopup extends BasePopupWindow implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The anchor from the latest show call, set before the window is positioned.
     */
    public View anchorView;
    public ListView listView;
    /**
     * Loaded once in onContentCreated. The adapter holds this same list, so row content and popup
     * size stay in step.
     */
    public List items;

    public ListPopup(BActivity activity, boolean contentInitially) {
        super(activity, contentInitially);
    }

    @Override
    public final Drawable getBackground() {
        // Read from the current theme provider, but only when the first show applies settings.
        return DataHelper.getInstance().getOrCreateProvider().getNavigationDrawable();
    }

    @Override
    public int getGravity() {
        // With x set to 0 in computeLocation, the popup sits against the screen's end edge.
        if (AppUtils.isRtlLayout(this.activity)) {
            return Gravity.TOP | Gravity.LEFT;
        }
        return Gravity.TOP | Gravity.RIGHT;
    }

    @Override
    public final int getPopupHeight() {
        // Width and height come from items, so onContentCreated must have loaded them before
        // show. A null list makes computeWidth throw.
        return computeHeight(this.items);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.b_popupwindow_list;
    }

    @Override
    public int[] computeLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // y starts at the anchor's bottom and is pulled up so the popup overlaps it slightly: by
        // 5dp on ARC devices, or by 8 raw pixels otherwise. Example: anchor top 200, height 48
        // gives y 240 on a normal device.
        location[0] = 0;
        BActivity activity2 = this.activity;
        if (AppUtils.isArcDevice(activity2)) {
            location[1] = (location[1] + anchor.getHeight()) - AppUtils.dpToPx(activity2, 5.0f);
        } else {
            location[1] = (location[1] + anchor.getHeight()) - 8;
        }
        return location;
    }

    @Override
    public final int getPopupWidth() {
        return computeWidth(this.items);
    }

    @Override
    public void onContentCreated(View contentLayout) {
        // Searches contentLayout, the holder of the inflated view, not the content argument.
        this.listView = (ListView) this.contentLayout.findViewById(R.id.listView);
        this.items = loadItems();
        this.listView.setAdapter(new PopupItemAdapter(this, this.items, this.activity.getLayoutInflater()));
        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);
    }

    @Override
    public final void show(View anchor) {
        // Stored before super.show, so anchorView is already current when computeLocation runs.
        this.anchorView = anchor;
        super.show(anchor);
    }

    public void bindText(TextView textView, PopupMenuItem item, BaseThemeStyle theme) {
        // Secondary rows use the text colour at alpha 153 (60%) and 14sp; normal rows use full
        // colour and 16sp.
        textView.setText(item.getLabel(this.activity));
        if (item.secondary) {
            textView.setTextColor(ColorHelper.withAlpha(theme.getSizeD(), 153));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            return;
        }
        textView.setTextColor(theme.getSizeD());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
    }

    public int computeHeight(List list) {
        // The default ignores the list and lets the window wrap its content; subclasses can size
        // it from the items.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public abstract List loadItems();

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item comes from the adapter's own list at the clicked position.
        PopupMenuItem item = (PopupMenuItem) ((PopupItemAdapter) adapterView.getAdapter()).items.get(position);
        if (!item.secondary) {
            onItemSelected(item);
        }
    }

    public abstract void onItemSelected(PopupMenuItem item);

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Both paths return false, so a long press is never consumed for any row.
        if (!((PopupMenuItem) ((PopupItemAdapter) adapterView.getAdapter()).items.get(position)).secondary) {
            return false;
        }
        return false;
    }

    public int getItemMinHeight(Context context) {
        // -1 means no minimum; PopupItemAdapter then leaves row height to the row layout.
        return -1;
    }

    public int computeWidth(List list) {
        // Labels are measured at 16sp, the normal row text size.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BActivity activity2 = this.activity;
        paint.setTextSize(AppUtils.spToPx(activity2, 16.0f));
        float maxWidth = 0.0f;
        boolean hasRight = false;
        boolean hasLeft = false;
        // Icons are checked across all items, so one icon on any row widens the whole popup.
        for (PopupMenuItem item : (List<PopupMenuItem>) list) {
            if (!hasRight && item.rightIconResId != 0) {
                hasRight = true;
            }
            if (!hasLeft && item.leftIconResId != 0) {
                hasLeft = true;
            }
            maxWidth = Math.max(maxWidth, paint.measureText(item.getLabel(activity2)));
        }
        // Adds a fixed 64dp to the widest label, plus 40dp if any row has a left icon and 32dp if
        // any has a right icon. Example at one pixel per dp: a 100px label with right icons only
        // gives 196px.
        float width = maxWidth + ((float) AppUtils.dpToPx(activity2, 64.0f));
        if (hasLeft) {
            width += (float) AppUtils.dpToPx(activity2, 40.0f);
        }
        if (hasRight) {
            width += (float) AppUtils.dpToPx(activity2, 32.0f);
        }
        // The cast truncates the fractional width, and the result never goes below 168dp.
        return Math.max(AppUtils.dpToPx(activity2, 168.0f), (int) width);
    }
}
