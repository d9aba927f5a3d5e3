/*
 * Base for popups that wrap a layout in a PopupWindow and show it where a subclass says. The
 * constructor creates the window and a FrameLayout holder. inflateContent inflates getLayoutId
 * into the holder and passes the view to onContentCreated. show applies the size, focus,
 * background and animation hooks to the window once, then calls showAtLocation, which feeds
 * computeLocation and getGravity to the window. The static showingPopups list is filled by show
 * and emptied by onDismiss, which is registered as the window's dismiss listener.
 */
package app.popup;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.menu.EnableEqualizerPopup;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.Iterator;

import sound.effect.equalizer.musicplayer.R;

public abstract class BasePopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Popups currently on screen: added in show, removed in onDismiss.
     */
    public static final ArrayList showingPopups = new ArrayList();
    public final BActivity activity;
    public final FrameLayout contentLayout;
    public final PopupWindow popupWindow;
    /**
     * Set by the first show, so window settings are applied once. Later calls only reposition, and
     * hook results that change afterwards are not picked up.
     */
    public boolean shown = false;

    public BasePopupWindow(BActivity activity, boolean inflateNow) {
        this.activity = activity;
        this.popupWindow = new PopupWindow(activity);
        this.contentLayout = new FrameLayout(activity);
        // This runs inside the base constructor, before subclass field initializers. When
        // inflateNow is false, inflateContent must run before show or the frame shows empty.
        if (inflateNow) {
            inflateContent();
        }
    }

    public final void dismiss() {
        this.popupWindow.dismiss();
    }

    public abstract Drawable getBackground();

    public int getAnimationStyle() {
        return R.style.PopupAnim;
    }

    public abstract int getLayoutId();

    public int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    public int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int[] computeLocation(View anchorView) {
        // The default places the popup at the gravity corner with no offset and ignores the
        // anchor.
        return new int[]{0, 0};
    }

    public int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public final void inflateContent() {
        ViewGroup container = this.contentLayout;
        // The holder is passed as parent without attaching, so the root's layout params are built
        // for a FrameLayout before addView.
        View content = this.activity.getLayoutInflater().inflate(getLayoutId(), container, false);
        container.addView(content);
        onContentCreated(content);
    }

    public void onContentCreated(View content) {
    }

    public void show(View anchor) {
        if (!this.shown) {
            this.shown = true;
            this.popupWindow.setContentView(this.contentLayout);
            this.popupWindow.setWidth(getPopupWidth());
            this.popupWindow.setHeight(getPopupHeight());
            // Every popup except EnableEqualizerPopup is made focusable.
            this.popupWindow.setFocusable(!(this instanceof EnableEqualizerPopup));
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setBackgroundDrawable(getBackground());
            this.popupWindow.setAnimationStyle(getAnimationStyle());
            // Registering this class as the listener is what lets onDismiss remove the popup from
            // showingPopups.
            this.popupWindow.setOnDismissListener(this);
        }
        // Runs on every call, so showing again after a dismiss reuses the first call's settings at
        // a newly computed position.
        showAtLocation(anchor);
        // Track popups that are currently showing.
        synchronized (BasePopupWindow.class) {
            // show may run again on a popup that is already listed, so duplicates are skipped.
            if (!showingPopups.contains(this)) {
                showingPopups.add(this);
            }
        }
    }

    public void showAtLocation(View anchor) {
        int[] location = computeLocation(anchor);
        this.popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    @Override
    public final void onDismiss() {
        // Compares by reference and scans the whole list, so every entry for this popup is
        // removed.
        Iterator iterator = showingPopups.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == this) {
                iterator.remove();
            }
        }
    }
}
