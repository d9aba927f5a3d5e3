/*
 * Shows YouTube's mobile search results for text passed in the KEY_TEXT extra, in a SimpleWebView
 * with rounded corners under a themed toolbar. handleIntent reads the text before initView builds
 * the URL from it. ToolbarMenuListener handles both menu clicks and the web view's stack changes.
 * The back key and the pause and resume callbacks are forwarded to the web view.
 */
package com.prisario.music.activity;

import standin.Hosts;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.gift.ActionClickListener;
import app.lyric.ToolbarMenuListener;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import app.util4.Utils;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.web.SimpleWebView;

import sound.effect.equalizer.musicplayer.R;

public class ActivityYoutubeMusic extends BaseActivity {
    public static int sState;

    public SimpleWebView webView;

    public MenuItem menuBack;

    public String searchText;

    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        if (getIntent() != null) {
            searchText = getIntent().getStringExtra("KEY_TEXT");
        }
        // A missing intent or extra falls back to the literal text "Unknown", so the URL built in
        // initView always has a query.
        if (searchText == null) {
            searchText = "Unknown";
        }
        super.handleIntent(savedInstanceState);
        // Returns false whatever super.handleIntent does.
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_youtube_music;
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) Utils.findChildView(contentView, R.id.status_bar_space, R.id.toolbar);
        toolbar.setTitle(R.string.search_from_youtube);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 19));
        app.util2.AppUtils.setupToolbar(toolbar);

        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
        menuBack = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        int textColor = DataHelper.getInstance().getOrCreateProvider().getColor();
        // The back menu item is tinted once here with the color from DataHelper's provider.
        ViewEffectHelper.setMenuItemTint(menuBack, ColorStateList.valueOf(textColor));

        webView = contentView.findViewById(R.id.lrc_web_view);
        com.bumptech.glide.AppFunctions.setRoundedOutline(webView, AppUtils.dpToPx(this, 16));
        webView.setOnStackChangedListener(new ToolbarMenuListener(this));
        // Uri.encode escapes the text for the query string, so "lo fi" becomes lo%20fi. The full
        // URL then passes through Hosts.url before loading.
        webView.loadUrl(Hosts.url("https://m.youtube.com/results?search_query=" + Uri.encode(searchText)));
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle themeStyle) {
        return Color.WHITE;
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {

        // The progress bar gets a track of black at alpha 0x1A (about 10%) and an orange fill. It
        // also gets 20dp side margins when its layout params support margins.
        if ("simpleWebProgressBar".equals(tag)) {
            LayerDrawable bgDrawable = AppUtils.createProgressDrawable(0x1A000000, 0xFFEE980D, 16);
            ProgressBar progressBar = (ProgressBar) view;
            progressBar.setProgressDrawable(bgDrawable);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressBar.getLayoutParams();
            if (params != null) {
                params.leftMargin = params.rightMargin = AppUtils.dpToPx(this, 20);
                progressBar.setLayoutParams(params);
            }
            return true;
        } else if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        } else if ("lyricTipView".equals(tag)) {
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(this, 12), 0xFFEE980D));
            return true;
        } else if ("titleBackgroundColor".equals(tag)) {
            // Handled only for a dark theme without a background image; light themes and image
            // themes return false.
            return !themeStyle.isLight() && !themeStyle.hasBackgroundImage();
        }
        return false;
    }

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 for both animations after finish turns off this activity's closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // Back walks the page history first and closes the activity only when the web view has
        // nothing left to go back to.
        if (webView.webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // webView is null if initView never ran.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public final boolean isLightNavigation(BaseThemeStyle baseThemeStyle) {
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are passed on so the page follows the activity's lifecycle.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public final boolean isLightStatusBar(BaseThemeStyle baseThemeStyle) {
        // Status bar icons follow the theme, while the navigation bar is always white with
        // light-style icons.
        return baseThemeStyle.isLight();
    }
}
