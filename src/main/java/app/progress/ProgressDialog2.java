/*
 * Shows a progress dialog whose content is a vertical column: a square animated indicator,
 * optionally followed by a centred message. show either reuses the dialog found under the config's
 * key in the inherited instances map or builds a new one. createContentView turns a ProgressConfig
 * into those views and fills in a default ring drawable when the config has none.
 */
package app.progress;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog3.BaseDialog;
import app.dialog3.DialogConfig;
import app.util.AppUtils;

import com.lb.library.progress.CommenProgressView;

public final class ProgressDialog2 extends BaseDialog {

    public ProgressDialog2(Activity context, DialogConfig config) {
        super(context, config);
    }

    public static void show(
            Activity context, ProgressConfig config) {
        // Nothing is shown once the activity is finishing.
        if (context.isFinishing()) {
            return;
        }
        // Because the lookup uses the config's key, a second call with the same key shows the
        // dialog already stored there instead of constructing another.
        BaseDialog previous = (BaseDialog) instances.get(config.getKey(context));
        if (previous == null) {
            previous = new ProgressDialog2(context, config);
        }
        previous.show();
    }

    public ProgressConfig config2;

    @Override
    public final View createContentView(Context context, DialogConfig config) {
        // The cast requires the dialog to have been constructed with a ProgressConfig; any other
        // DialogConfig throws ClassCastException here.
        config2 = (ProgressConfig) config;
        // A non-modal dialog lets touches outside it reach the windows behind.
        if (!config2.dimBehind) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(config2.paddingLeft, config2.paddingTop,
                config2.paddingRight, config2.paddingBottom);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        CommenProgressView progressView = new CommenProgressView(context, null);
        {
            progressView.setAnimationDuration(config2.animationDuration);
            progressView.setAnimationInterpolator(config2.animationInterpolator);
            progressView.setAnimationRepeatMode(config2.animationRepeatMode);
            // The default ring is built once and written back into the config, so ringWidth is
            // read only that first time. A later ringWidth change has no effect on a config that
            // already holds a drawable.
            if (config2.progressDrawable == null) {
                int strokeWidth = AppUtils.dpToPx(context, 4f);
                ProgressDrawable drawable = new ProgressDrawable(strokeWidth);
                drawable.baseColor = config2.ringWidth;
                config2.progressDrawable = drawable;
            }
            progressView.setProgressDrawable(config2.progressDrawable);
            int viewSize = config2.indicatorSize;
            // Width and height both come from indicatorSize, which keeps the indicator square: 48
            // dp with the defaults.
            layout.addView(progressView, new LinearLayout.LayoutParams(viewSize, viewSize));
        }
        // With a null message no TextView is added, and the column holds only the indicator.
        if (config2.message != null) {
            TextView textView = new TextView(context);
            {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        config2.messageSize);
                textView.setText(config2.message);
                textView.setTextColor(config2.messageColor);
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            {
                params.topMargin = config2.messageTopMargin;
            }
            layout.addView(textView, params);
        }
        return layout;
    }


    public static final int DEFAULT_STYLE = 0;


}
