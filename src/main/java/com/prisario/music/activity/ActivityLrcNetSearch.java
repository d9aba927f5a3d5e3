/*
 * Web lyric search screen. It builds a query from the keyword (falling back to the music title,
 * then "unknown"), ".lrc" and the artist, and loads a Google search for it in a SimpleWebView. A
 * clipboard listener is registered in initView and removed in onDestroy, where the web view is
 * also destroyed. Pause and resume are forwarded to the web view. Back first walks the web
 * history, and apply restyles the tagged web, progress and tip views.
 */
package com.prisario.music.activity;

import standin.Hosts;
import actions.LyricSearchClickListener;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.clipboard.ClipboardListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.lb.library.web.SimpleWebView;

import app.transition.ViewEffectHelper;

import app.util2.AppDialogHelper;

import app.library.MusicDao;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import sound.effect.equalizer.musicplayer.R;

import app.util4.Utils;

import app.util.AppUtils;

public class ActivityLrcNetSearch extends BaseActivity {
    public static final int DEFAULT_POSITION = 0;
    public SimpleWebView webView;
    public Music music;
    public String keyword;
    public boolean returnResult;
    public View tipView;
    public MenuItem backMenuItem;
    public ClipboardListener clipboardListener;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        // The "KEY_RESULT" flag defaults to false; an empty or missing keyword falls back as
        // described, and the base handling always runs, returning false.
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("KEY_MUSIC_NAME");
            music = getIntent().getParcelableExtra("KEY_MUSIC");
            returnResult = getIntent().getBooleanExtra("KEY_RESULT", false);
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = music != null ? music.title : "unknown";
        }
        super.handleIntent(savedInstanceState);
        return false;
    }

    @Override
    public final int getNavigationBarColor(BaseThemeStyle themeStyle) {
        return Color.WHITE;
    }

    @Override
    public final boolean isLightNavigation(BaseThemeStyle themeStyle) {
        return true;
    }

    @Override
    public final boolean isLightStatusBar(BaseThemeStyle themeStyle) {
        return themeStyle.isLightTheme();
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        final Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setTitle(R.string.search_lyrics);
        toolbar.setNavigationIcon(R.drawable.vector_lyric_net_close);
        toolbar.setNavigationOnClickListener(new LyricSearchClickListener(this, 0));
        app.util2.AppUtils.setupToolbar(toolbar);
        toolbar.inflateMenu(R.menu.menu_activity_lyric_net_search);
        toolbar.setOnMenuItemClickListener(new MusicDao(this));
        backMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_back);
        // The back menu item is tinted with the provider's primary color instead of the theme text
        // color.
        int menuColor = DataHelper.getInstance().getOrCreateProvider().getPrimaryColor();
        ViewEffectHelper.setMenuItemTint(backMenuItem, ColorStateList.valueOf(menuColor));
        // The listener is added to the system clipboard here and must be removed in onDestroy,
        // which is done there.
        clipboardListener = new ClipboardListener(this);
        clipboardListener.activity = this;
        clipboardListener.clipboard.addPrimaryClipChangedListener(clipboardListener);

        webView = (SimpleWebView) view.findViewById(R.id.lrc_web_view);
        // Gives the web view a 16dp rounded outline.
        com.bumptech.glide.AppFunctions.setRoundedOutline(webView, AppUtils.dpToPx(this, 16.0F));
        webView.setOnStackChangedListener(new AppDialogHelper((Object) this));
        // Example: keyword "Hello" and artist "Adele" give "Hello.lrc Adele", which is Uri-encoded
        // and appended after "lyrics " in the query. With no artist the query is just "Hello.lrc".
        StringBuilder builder = new StringBuilder().append(keyword).append(".lrc");
        String artist = music != null ? music.artist : null;
        if (!TextUtils.isEmpty(artist)) {
            builder.append(" ");
            builder.append(artist);
        }
        String searchKey = builder.toString();
        webView.loadUrl(Hosts.url("https://www.google.com/search?q=lyrics " + Uri.encode(searchKey)));
        tipView = view.findViewById(R.id.lrc_tip_layout);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new LyricSearchClickListener(this, 1));
    }

    @Override
    public final void finish() {
        super.finish();
        // Zero animations replace the default exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        if ("simpleWebProgressBar".equals(tag)) {
            // The progress bar gets an orange fill on a faint black track. The 16 corner value is
            // passed without dp conversion, and margins of 20dp are set on both sides when layout
            // params exist.
            int progress = 0xFFEE980D;
            LayerDrawable drawable = AppUtils.createProgressDrawable(0x1a000000, progress, 16);
            ((ProgressBar) view).setProgressDrawable(drawable);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (params != null) {
                params.leftMargin = params.rightMargin = AppUtils.dpToPx(this, 20.0F);
                view.setLayoutParams(params);
            }
            return true;
        } else if ("simpleWebView".equals(tag) || "simpleWebViewContainer".equals(tag) || "simpleWebErrorContainer".equals(tag)) {
            // The web view, its container and its error container are made transparent so the
            // themed background shows through.
            view.setBackgroundColor(Color.TRANSPARENT);
            return true;
        } else if ("lyricTipView".equals(tag)) {
            int color = 0xFFEE980D;
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(this, 12.0F), color));
            return true;
        } else if ("titleBackgroundColor".equals(tag)) {
            // Returns true, leaving the title bar as it is, only for a dark theme without a
            // background image; every other case returns false.
            if (!themeStyle.isLightTheme() && !themeStyle.hasBackgroundImage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        // Back steps through the web page history before leaving the activity.
        if (webView.webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (clipboardListener != null) {
            clipboardListener.clipboard.removePrimaryClipChangedListener(clipboardListener);
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the web view pauses and resumes with the activity.
        webView.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        webView.onResume();
    }
}
