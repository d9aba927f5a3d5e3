/*
 * Holds the settings BaseDialog reads when building, showing and resizing a dialog, plus the key
 * that identifies it in the registry. applyStyle fills in one of two presets, and getKey derives
 * the key once and caches it.
 */
package app.dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import app.media.tasks.PlaylistBackup;


import sound.effect.equalizer.musicplayer.R;

public abstract class DialogConfig {

    public String key;
    public String keySuffix;
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    public int width;
    public int height;
    public boolean uppercaseButtons;

    @LayoutRes
    public int layoutRes;
    public Drawable background;
    public float dimAmount;
    public int softInputMode;
    public boolean transparentStatusBar;
    public boolean navBarTint;
    public boolean fullScreen;
    public boolean navBarDark;
    public boolean bottomSheet;
    public DialogInterface.OnDismissListener dismissListener;
    public int theme = R.style.CommonDialog;
    public DialogInterface.OnKeyListener keyListener;
    public float[] cornerRadii;
    public final PlaylistBackup extraData;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int windowAnimation;
    public boolean applyWindowStyle;

    /**
     * fullScreen starts true until applyStyle(false) clears it. The -1 values mean show() keeps
     * the window's soft input mode and animation.
     */
    public DialogConfig() {
        fullScreen = true;
        softInputMode = -1;

        extraData = new PlaylistBackup(11);

        windowAnimation = -1;
    }

    /**
     * Both presets overwrite background, the cancel flags, dim and height. true gives a full-width
     * bottom sheet with the translucent theme and a tinted navigation bar. false gives a centered
     * dialog at width -10, which BaseDialog turns into a screen-scaled width.
     */
    public final void applyStyle(boolean forceBottomSheet) {
        background = new ColorDrawable(Color.WHITE);
        cancelable = true;
        canceledOnTouchOutside = true;
        dimAmount = 0.35f;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (forceBottomSheet) {
            fullScreen = true;
            bottomSheet = true;
            //properties for BottomSheetDialog
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            applyWindowStyle = true;
            navBarTint = true;
            navBarDark = false;
            windowAnimation = R.style.BottomDialogAnim;
            theme = R.style.CommonDialog_TranslucentStyle;
        } else {
            fullScreen = false;
            width = -10; //-10表示屏幕宽度的百分比
            windowAnimation = R.style.DialogAnim;
            theme = R.style.CommonDialog;
        }
    }

    /**
     * The first call stores the result in key, and later calls return it even for another
     * activity. Example: with keySuffix "list" the key is activity.toString() followed by "list".
     * Without a suffix, the hash of this config's toString() is appended instead.
     */
    public final String getKey(Activity activity) {
        if (key == null) {
            if (keySuffix == null) {
                key = activity.toString() + this.toString().hashCode();
            } else {
                key = activity.toString() + keySuffix;
            }
        }
        return key;
    }
}
