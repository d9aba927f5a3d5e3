/*
 * Full-screen pager for browsing one list of themes and applying or downloading the selected one.
 * The list arrives through Registry under KEY_THEME_LIST, is registered there again in
 * onSaveInstanceState and taken again in finish. Each page selection updates currentTheme, the
 * preview image and a ViewFlipper showing in-use, use or download controls, then restyles the page
 * with that theme. Download progress reaches skinListener, which sits in the downloader's listener
 * set from initView until onDestroy, with both changes made under the downloader's lock.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import app.gift.ActionClickListener;
import download2.DownloadCallback;
import app.concurrent.ResourceHelper;
import download.DownloadManager;
import downloader.DownloadHelper;
import app.util3.AppHelper;
import listener.ApplyThemeTask;
import listener.SelectPageTask;
import pager.PageChangeListener;
import app.task.MusicPagerAdapter;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util4.Utils;
import app.theme.CustomTheme;
import pagetransform.ZoomOutPageTransformer;
import app.util.AppUtils;
import app.util.Registry;

import com.bumptech.glide.CommonHelpers;
import com.bumptech.glide.StaticHelpers;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.image.SkinImageView;
import com.prisario.music.view.NoScrollLoopViewPager;
import com.prisario.music.view.ThemeViewPagerContainer;

import java.util.HashSet;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityThemeSelect extends BaseActivity implements PageChangeListener, View.OnClickListener {
    public static int sState;
    public static final int DEFAULT_SELECT_INDEX = 0;
    /**
     * Theme on the selected page; onThemeChanged styles with this field, never with its argument.
     */
    public CustomTheme currentTheme;
    public final DownloadCallback skinListener = new DownloadCallback(this, 1);
    public NoScrollLoopViewPager themeViewPager;
    public MusicPagerAdapter themeListAdapter;
    public ViewFlipper themeFlipper;
    public TextView downloadButton;
    public TextView useButton;
    public TextView usingNowText;
    public ProgressBar downloadProgress;
    public SkinImageView previewImage;
    public ZoomOutPageTransformer pageAdapter;

    /**
     * Positions outside the adapter's list are ignored. The preview source from getLocation(2) may
     * be a Drawable, an Integer resource id, or anything else, which is loaded as a blurred image
     * from its string form with default_pic_v passed along.
     */
    @Override
    public final void onPageSelected(int position, boolean isManual) {
        List themes = (List) this.themeListAdapter.data;
        if (!AppUtils.isOutOfBounds(position, themes)) {
            this.currentTheme = (CustomTheme) themes.get(position);
            showThemeState(this.currentTheme);
            Object location = this.currentTheme.getLocation(2);
            if (location instanceof Drawable) {
                AppHelper.loadImageDrawable(this.previewImage, (Drawable) location);
            } else if (location instanceof Integer) {
                AppHelper.loadImageResource(this.previewImage, (Integer) location);
            } else {
                StaticHelpers.loadBlurredImage(this.previewImage, location.toString(), R.drawable.default_pic_v);
            }
            // Restyles the page; the override below ignores the argument and uses currentTheme.
            onThemeChanged(this.currentTheme);
        }
    }

    @Override
    public final boolean apply(BaseThemeStyle delegate, Object tag, View view) {
        // Only the applyButton tag is handled, styled the same way as the other buttons.
        if ("applyButton".equals(tag)) {
            styleButton(delegate, (TextView) view);
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        List list = (List) Registry.take("KEY_THEME_LIST", true);
        // With a null or empty list there is nothing to page through, so the activity finishes
        // before any view is touched.
        if (list == null || list.isEmpty()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // The requested index wraps around the list size: index 7 with 5 themes selects 2.
        int defaultIndex = extras.getInt("KEY_SELECT_INDEX", DEFAULT_SELECT_INDEX) % list.size();
        currentTheme = (CustomTheme) list.get(defaultIndex);
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 17));
        toolbar.setTitle(R.string.theme);
        themeFlipper = findViewById(R.id.view_flipper);
        useButton = findViewById(R.id.use_theme);
        useButton.setOnClickListener(this);
        downloadButton = findViewById(R.id.download_text_view);
        downloadButton.setOnClickListener(this);
        downloadProgress = findViewById(R.id.download_progress_bar);
        downloadProgress.setMax(100);
        usingNowText = findViewById(R.id.using_now);
        previewImage = findViewById(R.id.skin_image);
        themeViewPager = view.findViewById(R.id.viewpager);
        // ViewPager keeps two pages on each side of the current one alive.
        themeViewPager.setOffscreenPageLimit(2);
        pageAdapter = new ZoomOutPageTransformer(this);
        themeViewPager.setPageTransformer(pageAdapter);
        // Posted to rootView so the initial page is selected on a later UI pass, after the adapter
        // below is set and this listener added.
        rootView.post(new SelectPageTask(this, defaultIndex));
        themeListAdapter = new MusicPagerAdapter(this);
        themeListAdapter.data = list;
        themeListAdapter.notifyChanged();
        themeViewPager.setAdapter(themeListAdapter);
        themeViewPager.addOnPageChangeListener(this);
        ((ThemeViewPagerContainer) findViewById(R.id.viewpager_parent)).setTouchProxyView(themeViewPager);
        DownloadManager downloadManager = DownloadHelper.getDownloader();
        // Added under the downloader's lock, the same lock used for the removal in onDestroy.
        synchronized (downloadManager.lock) {
            ((HashSet) downloadManager.listeners).add(skinListener);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_theme_select;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle delegate) {
        // Before initView sets currentTheme the call is dropped; after that the given delegate is
        // ignored.
        if (currentTheme != null) {
            super.onThemeChanged(currentTheme);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Runs after super.finish(), so the list is taken from Registry whenever the page closes,
        // including the early finish in initView.
        Registry.take("KEY_THEME_LIST", true);
    }

    /**
     * Flipper child 1 means the theme is in use, 0 shows the use button, and 2 shows the download
     * view. Source type 4 themes get the download view unless CommonHelpers.getThemeDownloadState on their url returns 3.
     */
    public final void showThemeState(CustomTheme theme) {
        // The in-use check comes first, so a source type 4 theme that is already in use still
        // shows child 1.
        if (AppUtils.objectEquals(theme, DataHelper.getInstance().getOrCreateProvider())) {
            themeFlipper.setDisplayedChild(1);
            styleButton(theme, usingNowText);
        } else if (theme.getSourceType() == 4) {
            if (CommonHelpers.getThemeDownloadState(theme.url) == 3) {
                themeFlipper.setDisplayedChild(0);
                styleButton(theme, useButton);
                return;
            }
            downloadButton.setText(R.string.download);
            styleButton(theme, downloadButton);
            // Progress starts from 0 each time the download view is shown for a theme.
            downloadProgress.setProgress(0);
            themeFlipper.setDisplayedChild(2);
        } else {
            themeFlipper.setDisplayedChild(0);
            styleButton(theme, useButton);
        }
    }

    /**
     * Gives a button a 24dp rounded ripple background in the theme's color with a fixed border
     * value, and text colors that switch between a fixed unchecked value and the theme color when
     * checked.
     */
    public final void styleButton(BaseThemeStyle delegate, TextView button) {
        int h = AppUtils.dpToPx(this, 24.0F);
        int themeColor = delegate.getColorValue();
        int borderColor = 452984831;
        button.setBackground(AppUtils.createRoundRectRipple(h, themeColor, borderColor));
        int checkedColor = themeColor;
        int uncheckedColor = -1;
        button.setTextColor(AppUtils.createCheckedColorStates(uncheckedColor, checkedColor));
    }

    @Override
    public void onClick(View view) {
        // Applying is skipped when the current theme already equals DataHelper's provider;
        // otherwise ApplyThemeTask is handed to the quick executor instead of running in the click
        // handler.
        if (view.getId() == R.id.use_theme) {
            CustomTheme theme = currentTheme;
            if (theme != null && !theme.equals(DataHelper.getInstance().getOrCreateProvider())) {
                ResourceHelper.getQuickExecutor().execute(new ApplyThemeTask(this, theme, 0));
            }
        } else if (view.getId() == R.id.download_text_view) {
            // Only source type 4 themes are downloaded; the button background is cleared and the
            // bar tinted with the theme color before the download starts with skinListener.
            CustomTheme theme = currentTheme;
            if (theme != null && theme.getSourceType() == 4) {
                downloadButton.setBackground(null);
                downloadProgress.setProgressTintList(ColorStateList.valueOf(theme.getColorValue()));
                CommonHelpers.downloadUpdate(theme.url, skinListener);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the listener under the same lock used to add it in initView.
        DownloadManager downloadManager = DownloadHelper.getDownloader();
        synchronized (downloadManager.lock) {
            ((HashSet) downloadManager.listeners).remove(skinListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Registers the list again under KEY_THEME_LIST so a recreated instance's initView can
        // read it back.
        super.onSaveInstanceState(outState);
        List themes = (List) themeListAdapter.data;
        if (themes != null) {
            Registry.register(themes, "KEY_THEME_LIST");
        }
    }
}
