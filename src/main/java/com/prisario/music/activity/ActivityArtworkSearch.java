/*
 * Lets the user pick artwork by running an image search for a keyword inside an embedded
 * SimpleWebView. handleIntent reads the keyword, and initView builds the toolbar, the tip and
 * toast views, and the web view, then loads the search URL. A long-press handler is attached to
 * the inner WebView. The back menu item is tinted with the theme color. apply styles views by
 * their tag strings. Back navigation, pause, resume and destroy are forwarded to the web view.
 */
package com.prisario.music.activity;

import standin.Hosts;
import android.content.res.ColorStateList;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.panel.ActionRunnable;
import app.lyric.ArtworkMenuListener;
import app.lyric.ArtworkSearchClickListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import app.ads3.TaskHelper;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import sound.effect.equalizer.musicplayer.R;

public class ActivityArtworkSearch extends BaseActivity {
    public static final int STATE_NONE = 0;
    /**
     * Built once per instance and held in a field, so the same runnable object can be reused
     * whenever it is posted.
     */
    public final ActionRunnable retryAction = new ActionRunnable(this, 7);
    public String keyword;
    public MenuItem backMenuItem;
    public View toastView;
    public View tipLayout;
    public SimpleWebView webView;
    public final ArtworkMenuListener longClickListener = new ArtworkMenuListener(this);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    public final boolean handleIntent(Bundle bundle) {
        this.keyword = getIntent().getStringExtra("KEY_SEARCH_KEYWORD");
        if (this.keyword == null) {
            return true;
        }
        super.handleIntent(bundle);
        return false;
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle theme) {
        return -1;
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        // The status_bar_space view is matched to the status bar height, so the toolbar content
        // sits below the status bar.
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_artwork_close);
        toolbar.setNavigationOnClickListener(new ArtworkSearchClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_activity_artwork_search);
        toolbar.setOnMenuItemClickListener(new ArtworkMenuListener(this));
        this.backMenuItem = toolbar.getMenu().findItem(R.id.menu_artwork_back);
        int themeColor = DataHelper.getInstance().getOrCreateProvider().getThemeColor();
        ViewEffectHelper.setMenuItemTint(this.backMenuItem, ColorStateList.valueOf(themeColor));
        this.toastView = view.findViewById(R.id.artwork_toast);
        this.toastView.setVisibility(View.GONE);
        this.tipLayout = view.findViewById(R.id.album_tip_layout);
        view.findViewById(R.id.album_tip_button).setOnClickListener(new ArtworkSearchClickListener(this, 1));
        this.webView = view.findViewById(R.id.album_web_view);
        com.bumptech.glide.AppFunctions.setRoundedOutline(this.webView, AppUtils.dpToPx(this, 16.0F));
        this.webView.setOnStackChangedListener(new ArtworkMenuListener(this));
        // The keyword is percent-encoded before being appended to the search URL: "red car"
        // becomes "red%20car", and characters like "&" can't break the query. The finished URL
        // goes through Hosts.url before loading.
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.google.com/search?&source=lnms&tbm=isch&q=");
        sb.append(Uri.encode(this.keyword));
        this.webView.loadUrl(Hosts.url(sb.toString()));
        SimpleWebView simpleWebView = this.webView;
        // TaskHelper receives the inner WebView and the shared longClickListener field. The
        // toolbar and the stack listener each get their own ArtworkMenuListener.
        simpleWebView.setOnWebLongClickListener(new TaskHelper(simpleWebView.getWebView(), this.longClickListener));
    }

    @Override
    public final boolean isLightNavigation(BaseThemeStyle theme) {
        return true;
    }

    @Override
    public final boolean isLightStatusBar(BaseThemeStyle theme) {
        return theme.isLightTheme();
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        if ("simpleWebProgressBar".equals(tag)) {
            LayerDrawable createProgressDrawable = AppUtils.createProgressDrawable(0x1a000000, -1140723, 16);
            ((ProgressBar) view).setProgressDrawable(createProgressDrawable);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (marginLayoutParams != null) {
                // Margins are applied only when the layout params are MarginLayoutParams that
                // exist; when they are null, the method still falls through and returns true.
                marginLayoutParams.leftMargin = marginLayoutParams.rightMargin = AppUtils.dpToPx(this, 20.0F);
                view.setLayoutParams(marginLayoutParams);
                return true;
            }
        } else {
            if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
                view.setBackgroundColor(0);
                return true;
            }
            if ("artworkToast".equals(tag)) {
                view.setBackground(AppUtils.createRoundRect(1000.0F, -1140723));
                return true;
            }
            if ("artworkTipView".equals(tag)) {
                view.setBackground(AppUtils.createRoundRect((float) AppUtils.dpToPx(this, 12.0F), -1140723));
                return true;
            }
            // The title background tag returns true, and leaves the view unchanged, only on a dark
            // theme without a background image; light themes or background images return false.
            if (!"titleBackgroundColor".equals(tag) || theme.isLightTheme() || theme.hasBackgroundImage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Back first moves through the web view's page history, and the activity closes only when
        // there is no earlier page.
        if (this.webView.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void finish() {
        // Both animations are set to 0 after finishing, so the screen closes without the default
        // exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onDestroy() {
        // webView is null until initView assigns it, so destroy is skipped if the view was never
        // built.
        SimpleWebView simpleWebView = this.webView;
        if (simpleWebView != null) {
            simpleWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Pausing and resuming are forwarded to the web view.
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.webView.onResume();
    }
}
