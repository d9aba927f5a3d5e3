/*
 * Theme picker page with two sources: a horizontal grid of simple styles backed by StyleAdapter,
 * and a TabLayout over a ViewPager whose ThemePagerAdapter pages show theme groups. initView
 * builds both, marks the theme in use from DataHelper's provider and starts
 * ThemeManager.loadThemes, whose result comes back through a ThemeTabListener with code 0. When
 * the theme changes, both adapters move their selection and the tab layout is restyled. onDestroy
 * detaches the pending load keyed by this instance's hashCode.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.gift.ActionClickListener;
import app.adapter.StyleAdapter;
import app.adapter.ThemePageHolder;
import app.adapter.ThemePagerAdapter;
import app.skin.ThemeGroup;
import downloader.DownloadHelper;
import app.util3.AppHelper;
import app.lyric.ThemeTabListener;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util4.Utils;
import app.theme.CustomTheme;
import app.theme.ThemeManager;
import app.theme.ThemeViewApplier;
import app.util.AppUtils;
import app.util.PaddingInsetsListener;
import app.dispatch2.ActionDispatcher;
import app.dispatch2.PreferenceHelper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class ActivityTheme extends BaseActivity {
    public static int sState;
    public static final int TAB_DEFAULT = 0;
    public StyleAdapter colorAdapter;
    public ThemePagerAdapter pagerAdapter;
    public final ThemeTabListener colorClickListener = new ThemeTabListener(this, 1);
    public RecyclerView colorRecyclerView;
    public TabLayout tabLayout;
    public final ThemeTabListener tabListener = new ThemeTabListener(this, 2);

    /**
     * Merges every item of the style grid (any nulls included, since addAll copies them all) with
     * the non-null themes of each group whose name equals All exactly. Nothing is deduplicated, so
     * a theme found in both sources appears twice; a null source is skipped.
     */
    public final ArrayList collectThemes() {
        ArrayList themes = new ArrayList();
        List simpleThemes = this.colorAdapter.items;
        if (simpleThemes != null) {
            themes.addAll(simpleThemes);
        }
        ArrayList themeGroups = this.pagerAdapter.categories;
        if (themeGroups != null) {
            Iterator it = themeGroups.iterator();
            while (it.hasNext()) {
                ThemeGroup group = (ThemeGroup) it.next();
                if ("All".equals(group.name)) {
                    Iterator it2 = ((ArrayList) group.themes).iterator();
                    while (it2.hasNext()) {
                        CustomTheme theme = (CustomTheme) it2.next();
                        if (theme != null) {
                            themes.add(theme);
                        }
                    }
                }
            }
        }
        return themes;
    }

    public final void loadThemes() {
        // Listener code 0 routes the loaded result back to this page; both loadData and initView
        // call this.
        ThemeManager.loadThemes(this, 0, new ThemeTabListener(this, 0));
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle delegate) {
        super.onThemeChanged(delegate);
        this.colorAdapter.setData((CustomTheme) delegate);
        this.pagerAdapter.refreshSelection((CustomTheme) delegate);
        // The tab layout is restyled as a title bar through the TAG_TAB_LAYOUT dispatch.
        DataHelper.getInstance().dispatchOrDefault(tabLayout, delegate, ThemeViewApplier.TITTLE_BAR, "TAG_TAB_LAYOUT");
    }

    @Override
    public final void loadData() {
        loadThemes();
    }

    /**
     * Picks one of two fixed backgrounds for the themeBackground tag, the first only for theme
     * type 0 that is also dark. It returns false for every tag, including after setting that
     * background.
     */
    @Override
    public final boolean apply(BaseThemeStyle delegate, Object tag, View view) {
        if ("themeBackground".equals(tag)) {
            if (delegate.getThemeType() == 0 && delegate.isDarkTheme()) {
                view.setBackground(new ColorDrawable(234881023));
            } else {
                view.setBackground(new ColorDrawable(855638016));
            }
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        ((Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar)).setNavigationOnClickListener(new ActionClickListener(this, 16));
        colorRecyclerView = view.findViewById(R.id.color_recycler_view);
        // Grid orientation 0 is horizontal, so this count is the number of rows: 10 in landscape,
        // 5 in portrait.
        int row = landscape ? 10 : 5;
        colorRecyclerView.setLayoutManager(new GridLayoutManager(this, row, 0, false));
        colorAdapter = new StyleAdapter(getLayoutInflater(), 0);
        colorAdapter.listener = colorClickListener;
        colorRecyclerView.setAdapter(colorAdapter);
        colorRecyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(this, 4.0F)));
        tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new ThemePagerAdapter(this);
        // The landscape flag must be on the adapter before its page holders relayout;
        // onConfigurationChanged repeats the same two steps.
        pagerAdapter.landscape = landscape;
        Iterator iterator = pagerAdapter.pageHolders.iterator();
        while (iterator.hasNext()) {
            ((ThemePageHolder) iterator.next()).updateLayout();
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Marks the theme currently in use, taken from DataHelper's provider, before the click
        // listener is attached.
        pagerAdapter.refreshSelection((CustomTheme) DataHelper.getInstance().getOrCreateProvider());
        pagerAdapter.themeClickListener = tabListener;
        loadThemes();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public final void onDestroy() {
        // Cancel the theme loading task started by this page
        PreferenceHelper taskManager = PreferenceHelper.getInstance();
        // The key includes this instance's hashCode, so only this page's load is looked up. If its
        // token is not yet enabled it is enabled and the host's listener set to null; with no
        // entry, or an already enabled token, nothing happens.
        String taskKey = "loadThemes_" + hashCode();
        ActionDispatcher entry = (ActionDispatcher) ((HashMap) taskManager.value).get(taskKey);
        if (entry != null) {
            PaddingInsetsListener token = entry.queue;
            if (!token.isEnabled()) {
                token.enable();
                entry.host.listener = null;
            }
        }
        // The downloader is released only when DownloadHelper already holds an instance.
        if (DownloadHelper.instance != null) {
            DownloadHelper.getDownloader().release();
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 carries a picked image: the result code is not checked, a null intent does
        // nothing, a failed copy shows a toast, and otherwise the copied file path goes to
        // ActivityImageEdit as pic_path. Other request codes go to super.
        if (requestCode == 1) {
            if (data != null) {
                String filePath = AppHelper.copyUriToFile(getApplicationContext(), data.getData());
                if (filePath == null) {
                    AppUtils.showLongToast(getApplicationContext(), R.string.skin_result_null);
                    return;
                }
                Intent intent = new Intent(this, ActivityImageEdit.class);
                intent.putExtra("pic_path", filePath);
                startActivity(intent);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-applies the landscape-dependent layouts with the same counts as initView.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int spanCount = landscape ? 10 : 5;
        GridLayoutManager layoutManager = (GridLayoutManager) colorRecyclerView.getLayoutManager();
        // The layout manager is rebuilt only when it is missing or its span count differs from the
        // wanted count.
        if (layoutManager == null || layoutManager.getSpanCount() != spanCount) {
            colorRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount, 0, false));
        }
        pagerAdapter.landscape = landscape;
        Iterator iterator = pagerAdapter.pageHolders.iterator();
        while (iterator.hasNext()) {
            ((ThemePageHolder) iterator.next()).updateLayout();
        }
    }
}
