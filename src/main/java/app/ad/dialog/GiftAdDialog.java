/*
 * Builds the whole quit dialog in code rather than from a layout. The colours depend on one flag,
 * read from options.payload cast to PaddingInsetsListener: true gives a dark grey background with
 * light text, false a white one with dark text. The window's own background is made transparent,
 * so only the root's colour shows. The static current field is released in two places, the dismiss
 * listener and dismissCurrent, and each makes sure a newer dialog held there is not lost.
 */
package app.ad.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.ad.gift.GiftAdView;
import app.util.AppUtils;
import app.util.PaddingInsetsListener;

import data.DataHub;

import sound.effect.equalizer.musicplayer.R;

/**
 * The dialog before the app quits: a gift to try (when one is ready), Cancel, and Quit, which
 * closes the dialog and runs the options' callback. At most one is open, kept in current.
 */
public final class GiftAdDialog extends AppCompatDialog {
    public static GiftAdDialog current;
    public final DataHub options;

    public GiftAdDialog(Activity activity, DataHub options, GiftAdView giftView) {
        super(activity);
        this.options = options;
        // This must come before setContentView, because AppCompat refuses a window feature request
        // once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean dark = ((PaddingInsetsListener) options.payload).paddingAtStart;
        // The 0xDE alpha is 222 of 255, so the text is about 87 percent opaque in either theme.
        int textColor = dark ? 0xDEFFFFFF : 0xDE000000;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(dark ? 0xFF303030 : 0xFFFFFFFF);
        if (giftView != null) {
            // GiftAdView leaves its text colours unset, so they are matched to the dialog's
            // background here before the view is added.
            giftView.titleView.setTextColor(textColor);
            giftView.descriptionView.setTextColor(textColor);
            root.addView(giftView);
        }
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        int padding = AppUtils.dpToPx(activity, 16.0f);
        buttons.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(textColor);
        // padding / 2 is integer division: 45 px of padding gives 22 px above and below each
        // button.
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(v -> dismiss());
        TextView quit = new TextView(activity);
        quit.setText(R.string.adv_quit);
        quit.setTextColor(textColor);
        quit.setPadding(padding, padding / 2, padding, padding / 2);
        quit.setOnClickListener(v -> {
            // Dismissing before the callback runs means the dismiss listener has already cleared
            // current when the quit action starts.
            dismiss();
            Runnable callback = (Runnable) this.options.callback;
            if (callback != null) {
                callback.run();
            }
        });
        buttons.addView(cancel);
        buttons.addView(quit);
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, which removes the default dialog background so only
            // root's colour is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(dialog -> {
            // The identity check stops an older dialog that is dismissed late from clearing a
            // newer dialog held in current.
            if (current == this) {
                current = null;
            }
        });
    }

    public static void dismissCurrent() {
        GiftAdDialog dialog = current;
        // Clearing first leaves current null even if dismiss throws, and the dismiss listener then
        // finds nothing left to clear.
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window of a finished activity is gone already
            }
        }
    }
}
