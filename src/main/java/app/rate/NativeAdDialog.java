package app.rate;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.HostCallback;

import app.util.AppUtils;
import app.util.PaddingInsetsListener;

import sound.effect.equalizer.musicplayer.R;

/**
 * The exit dialog: the content's view (a native ad, a gift, or both) above Cancel and Quit; Quit
 * closes it and runs the exit action. At most one is open, kept in current.
 */
public final class NativeAdDialog extends AppCompatDialog {
    public static NativeAdDialog current;
    public final PaddingInsetsListener flowFlag;
    public final Runnable onDone;
    public final FrameLayout container;

    public NativeAdDialog(Activity activity, PaddingInsetsListener flowFlag, Runnable onDone, HostCallback content) {
        super(activity);
        this.flowFlag = flowFlag;
        this.onDone = onDone;
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        container = new FrameLayout(activity);
        // The content keeps its view in d; without one the container stays empty.
        if (content != null && content.d instanceof View) {
            container.addView((View) content.d);
        }
        root.addView(container);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        int padding = AppUtils.dpToPx(activity, 16.0f);
        buttons.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(activity);
        cancel.setText(R.string.cancel);
        cancel.setPadding(padding, padding / 2, padding, padding / 2);
        cancel.setOnClickListener(v -> dismiss());
        TextView quit = new TextView(activity);
        quit.setText(R.string.adv_quit);
        quit.setPadding(padding, padding / 2, padding, padding / 2);
        quit.setOnClickListener(v -> {
            dismiss();
            onDone.run();
        });
        buttons.addView(cancel);
        buttons.addView(quit);
        root.addView(buttons);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setOnDismissListener(dialog -> {
            if (current == this) {
                current = null;
            }
        });
    }

    /** Closes the open exit dialog, if any, and forgets it. */
    public static void release() {
        NativeAdDialog dialog = current;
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
