/*
 * Builds a bottom-sheet dialog whose content is one fixed layout: a title container, a
 * RecyclerView and a bottom container, each filled through a subclass hook. createContentView
 * reads the arguments first. It then inflates the layout and calls onCreateTitleView,
 * setupRecyclerView and onCreateBottomView in that order, so every hook already sees the parsed
 * arguments. Subclasses must supply the menu items and the click handler. The "dialogItem" and
 * "dialogItemBackground" theme tags are styled here, and touch-intercept requests are passed on to
 * the list.
 */
package app.dialog4;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public abstract class BaseBottomRecyclerDialog extends BaseMusicDialog {

    public RecyclerView recyclerView;

    @Override
    public final View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // A missing bundle skips onReadArguments, so subclasses keep their field defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            onReadArguments(bundle);
        }
        // Inflated with a null parent, so no container layout params apply; the view is stored in
        // contentView, which theming in BaseMusicDialog walks later.
        this.contentView = layoutInflater.inflate(R.layout.dialog_base_bottom_recycler_menu, null);
        LinearLayout titleContainer = (LinearLayout) this.contentView.findViewById(R.id.bottom_recycler_title_container);
        this.recyclerView = (RecyclerView) this.contentView.findViewById(R.id.bottom_recycler_view);
        LinearLayout bottomContainer = (LinearLayout) this.contentView.findViewById(R.id.bottom_recycler_bottom_container);
        onCreateTitleView(layoutInflater, titleContainer);
        setupRecyclerView(layoutInflater, this.recyclerView);
        onCreateBottomView(layoutInflater, bottomContainer);
        return this.contentView;
    }

    @Override
    public boolean apply(BaseThemeStyle baseThemeStyle, Object tag, View view) {
        // Text views get the getSizeBHeight color and image views get a tint of the same color;
        // other view types with this tag are left unchanged but still count as handled.
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getSizeBHeight());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        ColorStateList.valueOf(baseThemeStyle.getSizeBHeight()));
            }
        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeB()));
        } else {
            // Any tag other than these two returns false, so it is not treated as handled here.
            return false;
        }
        return true;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.DialogFadeAnim;
    }

    public void onCreateBottomView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    /**
     * The list size also picks the grid column count in BottomGridDialog.
     */
    public abstract ArrayList getMenuItems();

    /**
     * Called from MenuViewHolder with the pair bound to the tapped cell.
     */
    public abstract void onItemClick(IntPair intPair);

    public void onCreateTitleView(LayoutInflater layoutInflater, LinearLayout linearLayout) {
    }

    public void onReadArguments(Bundle bundle) {
    }

    public void setupRecyclerView(
            LayoutInflater layoutInflater, RecyclerView recyclerView) {
    }

    @Override
    public final void requestDisallowIntercept(boolean disallow) {
        super.requestDisallowIntercept(disallow);
        // recyclerView is null until createContentView has run, so the forward is skipped before
        // that.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // Tells the list's parents not to intercept touches, so a drag inside the list stays
            // with the list.
            recyclerView.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
