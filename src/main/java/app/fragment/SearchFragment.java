/*
 * Hosts the search screen: a toolbar with a search field, an optional external search row, and a
 * six-page tabbed pager of results. Each keyword change is pushed to every page already created in
 * the child fragment manager, and each page filters its own list. initViews builds the pages once
 * and hands them to SearchPagerAdapter with titles in the same order, so tab index i shows page i.
 * The keyboard or focus is cleared on back, on submit and on track changes.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.TabFragmentAdapter;
import app.dialog.ClearFocusRunnable;
import app.dialog4.BaseMusicFragment;
import app.dialog4.SearchFragmentBase;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.musiclist.MusicListAdapter;
import app.theme.ThemeViewApplier;
import app.ui.dispatch.ActionRunnable;
import app.util.AppUtils;
import app.util2.Preferences;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.QueryTextListener;
import com.prisario.music.view.SearchView;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class SearchFragment extends BaseMusicFragment implements QueryTextListener, TabLayout.OnTabSelectedListener {
    public Toolbar toolbar;
    public SearchView searchView;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public SearchPagerAdapter pagerAdapter;

    public View youtubeItem;
    public TextView youtubeDescription;
    /**
     * Read once from preferences in initViews, defaulting to true, and consulted each time the
     * keyword changes.
     */
    public boolean showYoutubeSearch;

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        // Only the tag tagged "youtubeItemView" is themed here. Every other tag returns
        // false.
        if ("youtubeItemView".equals(tag)) {
            view.setBackground(AppUtils.createRoundRectRipple(1000, theme.isFlagA() ? 0x0D000000 : 0x0DFFFFFF,
                    theme.getSizeAOffset()));
            return true;
        }
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public final void goBack() {
        // Hides the keyboard attached to the search field before the base class navigates back.
        AppUtils.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        ((BaseActivity) activity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppUtils.matchStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        // The back arrow and the external search row share one listener class, told apart by types
        // 0 and 1.
        toolbar.setNavigationOnClickListener(new YoutubeClickListener(this, 0));

        showYoutubeSearch = Preferences.getInstance().getBoolean("show_youtube_search", true);

        youtubeItem = rootView.findViewById(R.id.item_youtube);
        youtubeDescription = youtubeItem.findViewById(R.id.item_des);
        youtubeItem.setOnClickListener(new YoutubeClickListener(this, 1));

        searchView = new SearchView(activity, null);
        searchView.setOnQueryTextListener(this);
        // The search view is built in code and placed inside the toolbar at full width and wrapped
        // height (-1 is MATCH_PARENT, -2 is WRAP_CONTENT).
        toolbar.addView(searchView, new Toolbar.LayoutParams(-1, -2));
        // A follow-up action on this fragment runs 100 ms later, after the search view has been
        // added to the toolbar.
        searchView.postDelayed(new ActionRunnable(this, 5), 100L);

        // Page order must match the titles list below (All, Tracks, Albums, Artists, Folders,
        // Playlists); the last page passes 100, which MusicSetFragment treats as playlists.
        ArrayList<BaseMusicFragment> fragments = new ArrayList();
        fragments.add(new SearchResultsFragment());
        fragments.add(new SearchMusicFragment());
        fragments.add(MusicSetFragment.newInstance(-5));
        fragments.add(MusicSetFragment.newInstance(-4));
        fragments.add(MusicSetFragment.newInstance(-6));
        fragments.add(MusicSetFragment.newInstance(100));

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.themes_classify_all).toUpperCase());
        titles.add(getResources().getString(R.string.tracks).toUpperCase());
        titles.add(getResources().getString(R.string.albums).toUpperCase());
        titles.add(getResources().getString(R.string.artists).toUpperCase());
        titles.add(getResources().getString(R.string.folders).toUpperCase());
        titles.add(getResources().getString(R.string.playlists).toUpperCase());

        tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(this);

        viewPager = rootView.findViewById(R.id.view_pager);
        // The limit equals the page count, so all six pages get created and can be found by tag in
        // onQueryTextChange.
        viewPager.setOffscreenPageLimit(titles.size());

        pagerAdapter = new SearchPagerAdapter(this);
        pagerAdapter.fragments = fragments;
        pagerAdapter.titles = titles;
        viewPager.setAdapter(pagerAdapter);
        // attachTabs runs after setAdapter, so the adapter is already set when the tabs are linked
        // to the pager.
        pagerAdapter.attachTabs(tabLayout, viewPager);
    }

    @Override
    public final void onDarkModeChanged(boolean dark) {
        if (viewPager == null) return;
        // ViewPager2's first child is its internal RecyclerView; scrolling it to the current item
        // with zero offset realigns the page after the mode change, and an action is then queued
        // on the selected tab before the next draw.
        RecyclerView view = (RecyclerView) viewPager.getChildAt(0);
        RecyclerView.LayoutManager m = view == null ? null : view
                .getLayoutManager();
        if (m instanceof LinearLayoutManager) {
            ((LinearLayoutManager) m).scrollToPositionWithOffset(viewPager.getCurrentItem(), 0);
        }
        TabLayout.Tab tab = tabLayout.getTabAt(viewPager.getCurrentItem());
        if (tab != null) {
            AppUtils.runBeforeDraw(tabLayout, new app.panel.ActionRunnable(tab, 14));
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle theme) {
        super.onThemeChanged(theme);
        // Tab layout styling goes through the shared DataHelper dispatch with the title-bar
        // applier and the TAG_TAB_LAYOUT tag.
        DataHelper.getInstance().dispatchOrDefault(tabLayout, theme, ThemeViewApplier.TITTLE_BAR, "TAG_TAB_LAYOUT");
    }

    @Override
    public final void onQueryTextChange(String keyword) {
        // The null check skips all work for calls that arrive before initViews has found the row.
        if (youtubeDescription != null) {
            youtubeDescription.setText(keyword);
            AppUtils.setVisibleOrGone(youtubeItem, !showYoutubeSearch || keyword.isEmpty());
            // collect the pages that are already attached to the pager
            ArrayList<SearchFragmentBase> fragments = null;
            try {
                fragments = new ArrayList();
                // Each page is looked up by the tag TabFragmentAdapter gives position i, and pages
                // not created yet are skipped. If a found fragment is not a SearchFragmentBase,
                // the cast fails, the list becomes null and no page is filtered.
                for (int i = 0; i < AppUtils.sizeOf(pagerAdapter.fragments); i++) {
                    FragmentManager manager = getChildFragmentManager();
                    viewPager.getId();
                    String fragmentTag = TabFragmentAdapter.fragmentTag(i);
                    SearchFragmentBase fragment = (SearchFragmentBase) manager.findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        fragments.add(fragment);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragments = null;
            }

            if (fragments != null) {
                for (SearchFragmentBase searchFragmentBase : fragments) {
                    if (searchFragmentBase != null) {
                        // The keyword is trimmed and lowercased, so "  Rock " filters as "rock"; a
                        // page whose adapter is still null is skipped.
                        String query = keyword.trim().toLowerCase();
                        MusicListAdapter adapter = searchFragmentBase.adapter;
                        if (adapter != null) {
                            adapter.applyFilter(query);
                            searchFragmentBase.updateEmptyState();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onQueryTextSubmit() {
        // Submitting only hides the keyboard; filtering is done in onQueryTextChange.
        AppUtils.hideKeyboard(searchView.getEditText(), activity);
    }

    @Override
    public final void onCurrentMusicChanged(Music newMusic) {
        ViewGroup
                viewGroup = (ViewGroup) ((BaseActivity) activity).findViewById(android.R.id.content);
        // Posts a ClearFocusRunnable on the activity's content view with a 50 ms delay whenever
        // the current track changes.
        viewGroup.postDelayed(new ClearFocusRunnable(viewGroup, 1), 50L);
    }
}
