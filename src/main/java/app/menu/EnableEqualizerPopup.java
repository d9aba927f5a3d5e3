/*
 * Shows a popup with a rounded, tinted background as a dropdown below an anchor view. The dropdown
 * sits 8 dp below the anchor and, in right-to-left layouts, is shifted left by the anchor's width.
 * Before showing, it reads the anchor's on-screen position. If the anchor's top is above the
 * screen, it walks up the view parents and resets the first one that can scroll upward to its top.
 */
package app.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import com.prisario.music.activity.base.BaseActivity;

import video.overlay.PlayerCallbacks;

import app.player3.PlayerManager;

import app.popup.BasePopupWindow;

import sound.effect.equalizer.musicplayer.R;

import app.util.AppUtils;

public final class EnableEqualizerPopup extends BasePopupWindow {
    /**
     * When true, a negative on-screen top for the anchor triggers the parent scroll; the
     * constructor sets it to true.
     */
    public final boolean autoScroll;
    public final int tintColor;


    public EnableEqualizerPopup(BaseActivity activity, int tintColor) {
        super(activity, true);
        this.tintColor = tintColor;
        autoScroll = true;
    }
    @Override
    public final int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }
    @Override
    public final int getAnimationStyle() {
        return R.style.EditMorePopupAnim;
    }

    // When the anchor is above the screen, the nearest vertically scrollable parent is scrolled back to the top first.
    @Override
    public final void showAtLocation(View anchor) {
        // getLocationOnScreen fills this array with x at index 0 and y at index 1; only y is read
        // below.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        boolean needScroll = false;
        if (autoScroll) {
            if (location[1] < 0) {
                needScroll = true;
            }
        } else {
            PlayerManager.getInstance().notifyListeners(new PlayerCallbacks(5));
        }
        if (!needScroll) {
            // The anchor's top is on screen, so no scrolling is needed and the popup is shown at
            // once.
            popupWindow.showAsDropDown(anchor, AppUtils.isRtlLayout(activity) ? -anchor.getWidth() : 0, AppUtils.dpToPx(activity, 8));
            return;
        }
        ViewParent parent = anchor.getParent();
        // The walk ends at the first ViewParent that is not a View, such as the view root, and the
        // popup is then shown without any scroll.
        do {
            if (!(parent instanceof View)) {
                popupWindow.showAsDropDown(anchor, AppUtils.isRtlLayout(activity) ? -anchor.getWidth() : 0, AppUtils.dpToPx(activity, 8));
                return;
            }
            View parentView = (View) parent;
            // canScrollVertically(-1) is true only when content is scrolled past the top. For
            // example, a list scrolled down 300 px is reset to offset 0 before the popup shows,
            // and ancestors above it are left alone.
            if (parentView.canScrollVertically(-1)) {
                parentView.scrollTo(0, 0);
                popupWindow.showAsDropDown(anchor, AppUtils.isRtlLayout(activity) ? -anchor.getWidth() : 0, AppUtils.dpToPx(activity, 8));
                return;
            }
            parent = parentView.getParent();
        } while (parent != null);
        popupWindow.showAsDropDown(anchor, AppUtils.isRtlLayout(activity) ? -anchor.getWidth() : 0, AppUtils.dpToPx(activity, 8));
    }

    @Override
    public final Drawable getBackground() {
        // The corner radius is 4 dp converted to pixels, and the fill is the tint color given to
        // the constructor.
        return AppUtils.createRoundRect(AppUtils.dpToPx(activity, 4), tintColor);
    }
}
