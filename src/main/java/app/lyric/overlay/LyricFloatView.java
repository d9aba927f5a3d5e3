/*
 * Owns the floating lyric TextView and its window layout parameters, and takes its look from a
 * shared LyricStyle. refreshText chooses what the view shows from displayMode, and refreshStyle
 * repaints its color and background. updateLayoutParams turns the style's ratios into a window
 * size and position, and updateLayout pushes those params to the WindowManager while the view is
 * attached. textView, windowManager and layoutParams are created by LyricOverlay.show, so
 * refreshText and updateLayout return early while theirs are still null.
 */
package app.lyric.overlay;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog.TaskRunnable;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.AppUtils;
import app.util3.AppHelper;

import com.prisario.music.view.MarqueeTextView;

import java.util.Locale;

import sound.effect.equalizer.musicplayer.R;

public final class LyricFloatView {
    public int displayMode;
    public Locale locale;
    public String hintText;
    public String currentText;
    public MarqueeTextView textView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public final LyricStyle style;
    /**
     * Posted by refreshText for the hint and removed at the start of every refreshText, so at most
     * one hide is pending at a time.
     */
    public final TaskRunnable hideRunnable = new TaskRunnable(this, 11);

    public LyricFloatView(LyricStyle style) {
        this.style = style;
    }

    public final boolean isAttached() {
        // The view counts as attached while it has a parent, that is, from when it is added to a
        // window until it is removed.
        return this.textView != null && this.textView.getParent() != null;
    }

    public final void updateLayout() {
        if (this.layoutParams == null) {
            return;
        }
        this.updateLayoutParams();
        if (!this.isAttached()) {
            return;
        }
        try {
            this.windowManager.updateViewLayout(this.textView, this.layoutParams);
        } catch (Exception ignored) {
            boolean inCompany = Logger.inCompany;
        }
    }

    public final void refreshText() {
        if (this.textView == null) {
            return;
        }
        // showPaused forces mode 0, so the current lyric stays visible whatever displayMode holds.
        int displayMode = this.style.showPaused ? 0 : this.displayMode;
        this.textView.removeCallbacks(this.hideRunnable);
        if (displayMode == 0) {
            this.textView.setText(this.currentText);
            this.textView.setVisibility(View.VISIBLE);
            return;
        }
        if (displayMode == 1) {
            TextView textView = this.textView;
            Context context = ActivityTracker.getInstance().getApplication();
            // The hint string is loaded again only when none is cached or the application locale
            // has changed since the last load. This way a language switch is picked up.
            if (context != null && (this.hintText == null || !AppUtils.objectEquals(this.locale, context.getResources().getConfiguration().locale))) {
                this.locale = context.getResources().getConfiguration().locale;
                this.hintText = context.getString(R.string.sbar_lyric_hide_tips);
            }
            textView.setText(this.hintText);
            this.textView.setVisibility(View.VISIBLE);
            // The hint is shown, and hideRunnable runs 3000 ms later.
            this.textView.postDelayed(this.hideRunnable, 3000);
            return;
        }
        // Any mode other than 0 and 1 hides the view. INVISIBLE keeps its space in the window.
        this.textView.setVisibility(View.INVISIBLE);
    }

    public final void refreshStyle() {
        if (this.textView == null) {
            return;
        }
        LyricStyle lyricStyle = this.style;
        this.textView.setTextColor(lyricStyle.textColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(this.textView.getContext(), 100.0f));
        gradientDrawable.setColor(lyricStyle.textColor);
        // alpha is scaled by 51 out of a possible 255. For example, 0.5 gives a background alpha
        // of 25, and 0.0 makes the background fully clear.
        gradientDrawable.setAlpha((int) (lyricStyle.alpha * 51.0f));
        this.textView.setBackground(gradientDrawable);
    }

    public final void updateLayoutParams() {
        Application context = ActivityTracker.getInstance().getApplication();
        if (context == null) {
            return;
        }
        LyricStyle lyricStyle = this.style;
        if (lyricStyle.clickable) {
            // -49 is the bitwise complement of 48, so this branch clears exactly the bits the
            // other branch sets.
            this.layoutParams.flags &= -49;
        } else {
            this.layoutParams.flags |= 48;
        }
        int screenWidth = AppUtils.getScreenWidth(context);
        int screenHeight = AppUtils.getScreenHeight(context);
        // AppHelper.lerp derives the share of screen width from widthRatio, between 0.2 and 1.0.
        // For a share of 0.5 on a 1080 px screen, the width is 540 and x is 540 * xRatio, which is
        // 270 for xRatio 0.5.
        float lerp = AppHelper.lerp(0.2f, 1.0f, lyricStyle.widthRatio);
        if (!AppUtils.floatEquals(lerp, 1.0f)) {
            WindowManager.LayoutParams layoutParams = this.layoutParams;
            layoutParams.width = (int) (screenWidth * lerp);
            layoutParams.x = (int) ((screenWidth - layoutParams.width) * lyricStyle.xRatio);
        } else {
            WindowManager.LayoutParams layoutParams = this.layoutParams;
            // A full share uses -1 for the width, so the window matches its parent instead of
            // taking a computed width, and x is 0.
            layoutParams.width = -1;
            layoutParams.x = 0;
        }
        float viewHeight = 0.0f;
        if (this.textView != null) {
            float lineSpacingMultiplier = this.textView.getLineSpacingMultiplier();
            float textSize = this.textView.getTextSize() * lineSpacingMultiplier;
            // Estimates the height as one spaced line (text size times the multiplier, plus the
            // extra spacing), plus one more text size, plus the top and bottom padding. The 0.5
            // rounds the value when it is cast.
            viewHeight = textSize + this.textView.getLineSpacingExtra() + this.textView.getTextSize() + this.textView.getPaddingTop() + this.textView.getPaddingBottom() + 0.5f;
        }
        int dp2 = AppUtils.dpToPx(context, 2.0f);
        // The height ratio places the view within the screen height, less the view height and 2 dp
        // at each end, then shifts it down by 2 dp. For example, a screen of 2000, a view of 60, 2
        // dp = 5 and a ratio of 0.5 give (2000-60-5-5)*0.5+5 = 970.
        this.layoutParams.y = (int) ((((int) ((screenHeight - viewHeight) - dp2)) - dp2) * lyricStyle.getHeightRatio() + dp2);
        this.layoutParams.height = (int) viewHeight;
        boolean inCompany = Logger.inCompany;
    }
}
