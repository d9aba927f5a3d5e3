/*
 * Drives the floating status bar lyric. getInstance creates one shared instance in the default
 * mode, which loads a LyricStyle from preferences and wraps it in a LyricFloatView. show builds
 * the view and window params on first use and adds the view to the window; when a request is set,
 * it also shows the current line and posts the request. removeView detaches the view, and
 * setEnabled saves the switch and calls one of the two. updateState accepts a LyricText only for
 * the matching request, and updateLine picks the line for a time and pushes its text to the view.
 */
package app.lyric.overlay;

import app.popup.OnOptionSelectedListener;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ClickAction;

import app.event.PlaylistRefreshEvent;
import app.lyric.model.LyricLine;
import app.lyric.model.LyricText;
import app.player3.PlayerManager;
import app.util.ActivityTracker;
import app.util.Logger;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util3.AppHelper;
import app.util4.Utils;
import app.view.ViewCollector;

import com.prisario.music.view.MarqueeTextView;

import lyric.LyricCallback;
import lyric.LyricRequest;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

/**
 * Fields are shared between two modes. Mode 1 keeps a list of selectable views, a ClickAction listener and
 * a PlaylistRefreshEvent. Every other mode keeps a LyricFloatView and a LyricStyle, and later uses
 * listener for the LyricText and selectedState for the LyricRequest. Each method casts for one
 * mode only and throws ClassCastException on an instance built for the other.
 */
public final class LyricOverlay implements LyricCallback {
    /**
     * The field is volatile and paired with the double-checked lock in getInstance, so other
     * threads see a fully built instance.
     */
    public static volatile LyricOverlay instance;
    public final Object floatView;
    /**
     * Used in mode 1 only. It holds the position in the view list that is shown as selected, with
     * -1 meaning none.
     */
    public int selectedIndex;
    public Object listener;
    public Object selectedState;
    public Object style;
    // Mode 1: told the index the user selected.
    public OnOptionSelectedListener selectListener;

    public LyricOverlay(int mode) {
        switch (mode) {
            // every mode other than 1 builds the status bar lyric overlay
            default: {
                LyricStyle lyricStyle = new LyricStyle();
                this.style = lyricStyle;
                // sbar_lyric_y defaults to -1. LyricStyle.getHeightRatio replaces any negative
                // value with a ratio derived from the status bar height.
                lyricStyle.xRatio = Preferences.getInstance().getFloat("sbar_lyric_x", 0.5f);
                lyricStyle.heightRatio = Preferences.getInstance().getFloat("sbar_lyric_y", -1.0f);
                lyricStyle.widthRatio = Preferences.getInstance().getFloat("sbar_lyric_width", 0.35f);
                lyricStyle.fontSize = Preferences.getInstance().getFloat("sbar_lyric_font_size", 0.5f);
                lyricStyle.alpha = Preferences.getInstance().getFloat("sbar_lyric_alpha", 0.0f);
                lyricStyle.enabled = Preferences.getInstance().getBoolean("sbar_lyric_enable", false);
                lyricStyle.contentType = Preferences.getInstance().getInt("sbar_lyric_content_type", 0);
                lyricStyle.gravity = Preferences.getInstance().getInt("sbar_lyric_gravity", 17);
                lyricStyle.clickable = Preferences.getInstance().getBoolean("sbar_lyric_clickable", false);
                lyricStyle.showPaused = Preferences.getInstance().getBoolean("sbar_lyric_show_paused", false);
                lyricStyle.textColor = Preferences.getInstance().getInt("sbar_lyric_text_color", 0);
                // A stored color of 0 counts as unset, and Utils.getConfigValue supplies the color
                // instead.
                if (lyricStyle.textColor == 0) {
                    lyricStyle.textColor = Utils.getConfigValue();
                }
                this.floatView = new LyricFloatView(lyricStyle);
                return;
            }
            case 1: {
                this.floatView = new ArrayList();
                this.selectedIndex = -1;
                this.listener = new ClickAction(this, 20);
                this.selectedState = new PlaylistRefreshEvent();
                return;
            }
        }
    }

    public static LyricOverlay getInstance() {
        if (instance == null) {
            synchronized (LyricOverlay.class) {
                if (instance == null) {
                    // The shared instance is always built with mode 0, so it is the overlay and
                    // never the mode 1 view list.
                    instance = new LyricOverlay(0);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean canShow(Context context) {
        // Returns false for any context.
        return false;
    }

    public void addSelectableView(View view, String textViewId) {
        ArrayList views = new ArrayList();
        // ViewCollector gathers views into the list during the traversal, and that list then
        // replaces the selectable views.
        AppUtils.traverseViews(view, new ViewCollector(textViewId, views));
        setSelectableViews(views);
    }

    public void setSelectableViews(List textViews) {
        ArrayList views = (ArrayList) this.floatView;
        for (Object item : views) {
            View view = (View) item;
            // Only views tagged with this instance's own listener are cleared, by identity, so
            // click handlers set elsewhere are left alone.
            if (view.getTag(R.id.selected_view_tag) == (ClickAction) this.listener) {
                view.setOnClickListener(null);
                view.setTag(R.id.selected_view_tag, null);
            }
        }
        views.clear();
        // Each new view gets the shared listener and tag. The view at selectedIndex is marked
        // selected and every other view is unmarked.
        views.addAll(textViews);
        for (int i = 0; i < views.size(); i++) {
            View textView = (View) views.get(i);
            textView.setOnClickListener((ClickAction) this.listener);
            textView.setTag(R.id.selected_view_tag, (ClickAction) this.listener);
            boolean selected = this.selectedIndex == i;
            ((PlaylistRefreshEvent) this.selectedState).getClass();
            textView.setSelected(selected);
        }
    }

    public void removeView() {
        LyricFloatView floatView = (LyricFloatView) this.floatView;
        if (!floatView.isAttached()) {
            return;
        }
        MarqueeTextView textView = floatView.textView;
        if (textView == null) {
            return;
        }
        try {
            // The window removal may throw. The finally block still detaches the view from its
            // parent in either case.
            floatView.windowManager.removeView(textView);
        } catch (Exception ignored) {
            boolean inCompany = Logger.inCompany;
        } finally {
            AppUtils.removeFromParent(floatView.textView);
        }
    }

    public void updateLine(int time) {
        LyricFloatView floatView = (LyricFloatView) this.floatView;
        if (!floatView.isAttached()) {
            return;
        }
        // Nothing is shown until a request has been set.
        if ((LyricRequest) this.selectedState == null) {
            return;
        }
        // When no lyrics have arrived, or when contentType is not 0, the song title is shown
        // instead of a lyric line.
        if ((LyricText) this.listener == null || ((LyricStyle) this.style).contentType != 0) {
            String title = ((LyricRequest) this.selectedState).musicTitle;
            TextView textView = floatView.textView;
            if (textView != null) {
                floatView.currentText = title;
                textView.setText(title);
                return;
            }
            return;
        }
        // Passing false means only lyrics in state 0 give a line. Any other state gives null, so
        // the index is -1 and the title is shown.
        LyricLine line = ((LyricText) this.listener).findLine(time, false);
        int index = line != null ? line.index : -1;
        // Returns when the displayed line has not changed. Repeated ticks inside one line
        // therefore do not reset the text.
        if (((LyricText) this.listener).selectedIndex == index) {
            return;
        }
        ((LyricText) this.listener).selectedIndex = index;
        String text;
        if (index != -1) {
            text = ((LyricText) this.listener).getLine(index).text;
        } else {
            text = ((LyricRequest) this.selectedState).musicTitle;
        }
        TextView textView = floatView.textView;
        if (textView != null) {
            floatView.currentText = text;
            textView.setText(text);
        }
    }

    public void setEnabled(boolean enabled) {
        LyricStyle lyricStyle = (LyricStyle) this.style;
        lyricStyle.enabled = enabled;
        // The value is saved under the same key the constructor reads, so the choice lasts for
        // later instances.
        Preferences.getInstance().putBoolean("sbar_lyric_enable", lyricStyle.enabled);
        if (enabled) {
            show();
        } else {
            removeView();
        }
    }

    public void setSelectedIndex(int selected) {
        // The same index again changes no views and does not call the listener.
        if (this.selectedIndex == selected) {
            return;
        }
        this.selectedIndex = selected;
        for (int i = 0; i < ((ArrayList) this.floatView).size(); i++) {
            View view = (View) ((ArrayList) this.floatView).get(i);
            boolean selected1 = selected == i;
            ((PlaylistRefreshEvent) this.selectedState).getClass();
            view.setSelected(selected1);
        }
        if (selectListener != null) {
            selectListener.onOptionSelected(selected);
        }
    }

    public void show() {
        LyricFloatView floatView = (LyricFloatView) this.floatView;
        if (!floatView.isAttached()) {
            Context context = ActivityTracker.getInstance().getApplication();
            if (context != null) {
                // The text view is built once and kept after removeView, so later calls to show
                // reuse it.
                if (floatView.textView == null) {
                    int dp4 = AppUtils.dpToPx(context, 6.0f);
                    int dp1 = AppUtils.dpToPx(context, 1.0f);
                    MarqueeTextView textView = new MarqueeTextView(context, null);
                    textView.setPadding(dp4, dp1, dp4, dp1);
                    textView.setTextAlignment(1);
                    LyricStyle style = floatView.style;
                    // AppHelper.lerp derives a size between 10 and 16 from fontSize, which
                    // defaults to 0.5.
                    textView.setTextSize(AppHelper.lerp(10.0f, 16.0f, style.fontSize));
                    textView.setTextColor(style.textColor);
                    textView.setTypeface(Typeface.create("sans-serif-medium", 0));
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(AppUtils.dpToPx(context, 100.0f));
                    gradientDrawable.setColor(style.textColor);
                    gradientDrawable.setAlpha((int) (style.alpha * 51.0f));
                    textView.setBackground(gradientDrawable);
                    textView.setGravity(style.gravity);
                    // Clicking the overlay uses action 0, which toggles play and pause.
                    textView.setOnClickListener(new LyricClickAction(0));
                    floatView.textView = textView;
                    // While playing, mode 0 shows the lyric. Otherwise mode 2 hides the view
                    // unless showPaused is set.
                    floatView.displayMode = PlayerManager.getInstance().isPlaying() ? 0 : 2;
                    floatView.refreshText();
                }
                // The window manager and params are created once. Later style changes reach the
                // window through LyricFloatView.updateLayout.
                if (floatView.windowManager == null) {
                    floatView.windowManager = (WindowManager) context.getSystemService("window");
                    floatView.layoutParams = new WindowManager.LayoutParams();
                    if (Build.VERSION.SDK_INT >= 26) {
                        floatView.layoutParams.type = 2038;
                    } else {
                        floatView.layoutParams.type = 2006;
                    }
                    floatView.layoutParams.gravity = 51;
                    floatView.layoutParams.screenOrientation = 3;
                    floatView.layoutParams.format = -3;
                    floatView.layoutParams.flags = 67109640;
                    floatView.layoutParams.alpha = 0.7f;
                    floatView.updateLayoutParams();
                }
                try {
                    floatView.windowManager.addView(floatView.textView, floatView.layoutParams);
                } catch (Exception exception) {
                    boolean inCompany = Logger.inCompany;
                }
            }
            // With a request set, the text is refreshed for time 0 and the request is posted with
            // this overlay as the callback. updateLine does nothing if the view did not get
            // attached.
            if ((LyricRequest) this.selectedState != null) {
                this.updateLine(0);
                com.bumptech.glide.AppFunctions.postMusicEvent((LyricRequest) this.selectedState, this);
            }
        }
    }

    @Override
    public void updateState(LyricRequest request, LyricText lyricText) {
        // Results for any other request are dropped, so lyrics loaded for an earlier request
        // cannot replace those of the current one.
        if (request.equals((LyricRequest) this.selectedState)) {
            this.listener = lyricText;
            this.updateLine(this.selectedIndex);
        }
    }

    @Override
    public boolean isLoaded(LyricRequest request) {
        // Reports every request as loaded.
        return true;
    }

    @Override
    public void requestLoad(LyricRequest request) {
    }
}
