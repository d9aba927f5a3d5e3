/*
 * Turns each PopupMenuItem of a ListPopup into a row with an optional left icon, a title, and
 * either a right icon or an arrow, coloured from the current theme provider. Rows are recycled
 * through a PopupViewHolder stored as a view tag. The owner popup supplies the minimum row height
 * and binds the title text, so text styling stays in ListPopup. Each bind sets every view's
 * visibility and background, so a recycled row keeps nothing from the item it showed before.
 */
package app.popup;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import graphics.ColorHelper;

import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public final class PopupItemAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    /**
     * The owner's list; null counts as an empty list in getCount.
     */
    public final List items;
    public final ListPopup owner;

    public PopupItemAdapter(ListPopup owner, List items, LayoutInflater inflater) {
        this.owner = owner;
        this.items = items;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (PopupMenuItem) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and not item identity.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        PopupViewHolder popupViewHolder;
        // A row is inflated and its holder built only when no recycled view is supplied.
        if (view == null) {
            view = this.inflater.inflate(R.layout.b_popupwindow_list_item, viewGroup, false);
            int itemMinHeight = this.owner.getItemMinHeight(view.getContext());
            // When the owner returns a height other than -1, it becomes both the minimum and the
            // fixed height. New AbsListView params use -1, match parent, for width.
            if (itemMinHeight != -1) {
                view.setMinimumHeight(itemMinHeight);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new AbsListView.LayoutParams(-1, itemMinHeight);
                } else {
                    layoutParams.height = itemMinHeight;
                }
                view.setLayoutParams(layoutParams);
            }
            popupViewHolder = new PopupViewHolder();
            popupViewHolder.rootView = view;
            popupViewHolder.leftIcon = (ImageView) view.findViewById(R.id.b_popup_left_icon);
            popupViewHolder.rightIcon = (ImageView) view.findViewById(R.id.b_popup_right_icon);
            popupViewHolder.titleView = (TextView) view.findViewById(R.id.b_popup_text);
            popupViewHolder.arrowIcon = (ImageView) view.findViewById(R.id.b_popup_arrow);
            // Keyed by the text view's id so the holder does not use the view's plain tag.
            view.setTag(R.id.b_popup_text, popupViewHolder);
        } else {
            popupViewHolder = (PopupViewHolder) view.getTag(R.id.b_popup_text);
        }
        // The theme is read on every bind, so rows use the provider's current colours.
        BaseThemeStyle themeStyle = DataHelper.getInstance().getOrCreateProvider();
        PopupMenuItem item = (PopupMenuItem) this.items.get(position);
        boolean hasRightIcon = true;
        if (item.leftIconResId != 0) {
            popupViewHolder.leftIcon.setVisibility(View.VISIBLE);
            popupViewHolder.leftIcon.setImageResource(item.leftIconResId);
            ImageViewCompat.setImageTintList(popupViewHolder.leftIcon, AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(themeStyle.isFlagD()), themeStyle.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(themeStyle.isFlagD())));
            // Selection mirrors checked, so the state-based tint list can colour checked icons
            // differently.
            popupViewHolder.leftIcon.setSelected(item.checked);
        } else {
            // The hidden branch is needed because a recycled row may still show an earlier item's
            // icon.
            popupViewHolder.leftIcon.setVisibility(View.GONE);
        }
        this.owner.bindText(popupViewHolder.titleView, item, themeStyle);
        if (item.rightIconResId == 0) {
            hasRightIcon = false;
        }
        // Arrow items hide the right icon and show the arrow view instead, even when a right icon
        // id is set.
        if (!hasRightIcon || item.hasArrow) {
            popupViewHolder.rightIcon.setVisibility(View.GONE);
        } else {
            popupViewHolder.rightIcon.setVisibility(View.VISIBLE);
            popupViewHolder.rightIcon.setImageResource(item.rightIconResId);
            ImageViewCompat.setImageTintList(popupViewHolder.rightIcon, AppUtils.createThreeStateColors(com.bumptech.glide.AppFunctions.getDimColor(themeStyle.isFlagD()), themeStyle.getColorValue(), com.bumptech.glide.AppFunctions.getMidColor(themeStyle.isFlagD())));
            popupViewHolder.rightIcon.setSelected(item.checked);
        }
        if (item.hasArrow) {
            popupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            // Tints the arrow with the text colour at alpha 128, about half opacity.
            ImageViewCompat.setImageTintList(popupViewHolder.arrowIcon, ColorStateList.valueOf(ColorHelper.withAlpha(themeStyle.getSizeD(), 128)));
        } else {
            popupViewHolder.arrowIcon.setVisibility(View.GONE);
        }
        // Only rows that respond to clicks get a ripple. Secondary rows are set to transparent
        // colour 0 so a recycled row drops an earlier ripple.
        if (!item.secondary) {
            popupViewHolder.rootView.setBackground(AppUtils.createRectRipple(com.bumptech.glide.AppFunctions.getLightColor(themeStyle.isFlagD())));
        } else {
            popupViewHolder.rootView.setBackgroundColor(0);
        }
        return view;
    }
}
