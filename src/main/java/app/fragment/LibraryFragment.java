/*
 * Hosts the library screen. It has a toolbar with search and sort actions, a TabLayout bound to a
 * ViewPager2 of pages built from a loaded tab configuration, and a child playback control
 * fragment. prepareData returns the music count from MusicDao, and onDataLoaded posts a UiTask
 * saying whether that count is positive. The page is restored from the "preference_last_tab"
 * preference in initViews and written back in onPause. Tab selection, dark-mode changes and
 * shuffle-button setup react through calls or tasks posted on the pager.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.TabFragmentAdapter;
import app.dialog4.BaseMusicFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.gift.ActionClickListener;
import app.library.MusicDao;
import app.lyric.TabPagerAdapter;
import app.menu.MusicSortPopup;
import app.menu.SortMenu;
import app.panel.ActionRunnable;
import app.task.FlagKey;
import app.task.UiTask;
import app.theme.ThemeViewApplier;
import app.util2.AppUtils;
import app.util2.Preferences;
import app.video.list.DeferredTask;

import com.google.android.material.tabs.TabLayout;
import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityImageEdit;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public class LibraryFragment extends BaseMusicFragment
        implements TabLayout.OnTabSelectedListener, Toolbar.OnMenuItemClickListener {

    public CoordinatorLayout coordinatorLayout;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public TabPagerAdapter pagerAdapter;
    public ArrayList<FlagKey> tabInfos;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_library;
    }

    @Override
    public Object prepareData(Object args) {
        // The -1 argument is passed unchanged to MusicDao; the count returned here is what
        // onDataLoaded receives as result.
        return MusicDao.getInstance().getMusicCount(-1);
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        toolbar = (Toolbar) app.util4.Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_left);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 21));
        toolbar.inflateMenu(R.menu.menu_fragment_library);
        toolbar.setOnMenuItemClickListener(this);
        AppUtils.setupToolbar(toolbar);

        // The app-wall menu item is hidden when the host is the theme or image-edit screen; in any
        // other host it keeps its inflated visibility.
        if (this.activity instanceof ActivityTheme ||
                this.activity instanceof ActivityImageEdit) {
            toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(false);
        }

        // Only on a fresh creation; after recreation the child fragment manager restores the
        // control fragment itself, so adding it again would create a second one.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.main_bottom_control_container,
                            new MainControlFragment(), "FragmentMainControl1")
                    .commitAllowingStateLoss();
        }

        // tabInfos must be loaded before the selection loop below, which walks it, and before
        // onPause, which reads it.
        tabInfos = com.bumptech.glide.AppFunctions.loadTabConfig();
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new TabPagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);
        // The adapter links the TabLayout and pager before this fragment's own tab listener is
        // added.
        pagerAdapter.attachTabs(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // Select last tab; falls back to the first page if it is missing or hidden
        int preferredId = Preferences.getInstance().getInt("preference_last_tab", 0);
        // preferredId is compared with tab keys, not page indexes, and index counts only entries
        // whose flag is set. Example: entries (key 5, flag true), (key 7, flag false), (key 9,
        // flag true) with preferredId 9 reach key 9 with index 1, so page 1 is selected. With
        // preferredId 7, page 0 is selected.
        ArrayList<FlagKey> tabs = tabInfos;
        int size = tabs.size();
        int index = 0;
        int selected = 0;
        for (int i = 0; i < size; i++) {
            FlagKey t = tabs.get(i);
            if (t.key == preferredId) {
                selected = t.flag ? index : 0;
                break;
            }
            index += t.flag ? 1 : 0;
        }
        // Set without smooth scrolling so the screen opens directly on the restored page.
        viewPager.setCurrentItem(selected, false);
        // Posted so the action runs after the rest of initViews has finished.
        viewPager.post(new ActionRunnable(this, 11));
    }

    @Override
    public void onDataLoaded(Object tag, Object result) {
        View layout = coordinatorLayout;
        // result is the count from prepareData, unboxed by the int cast; a count of zero means no
        // items.
        boolean hasItems = (int) result > 0;
        // Nothing is posted while coordinatorLayout is unset.
        if (layout != null) {
            layout.post(new UiTask(3, layout, hasItems));
        }
    }

    @Override
    public void onDarkModeChanged(boolean dark) {
        ViewPager2 viewPager = this.viewPager;
        if (viewPager == null) return;
        int index = viewPager.getCurrentItem();
        // Only a page after the first is moved. The pager jumps one page back at once, and a
        // PositionTask carrying the original index runs 100ms later; for example, on page 3 it
        // shows page 2, then the task gets 3. On page 0, or with no pager, nothing happens.
        if (index > 0) {
            this.viewPager.setCurrentItem(index - 1, false);
        } else return;
        this.viewPager.postDelayed(
                new androidx.emoji2.text.PositionTask(index, 6, this), 100);
    }

    @Override
    public void setupShuffleButton(CustomFloatingActionButton button, RecyclerLocationView view) {
        // With a pager, setup is deferred to a DeferredTask posted on it. Without one, the button
        // falls back to the shuffle icon with a null icon state, and the location view is not
        // allowed to show.
        ViewPager2 viewPager = this.viewPager;
        if (viewPager != null) {
            viewPager.post(new DeferredTask(this, 23, button, view));
            return;
        }
        button.setImageResource(R.drawable.ic_shuffle);
        button.setIconState(null, null);
        view.setAllowShown(false);
    }

    /**
     * Looks up the child fragment for the current page by the adapter's tag for that position. It
     * returns null when no fragment has that tag, and any exception, such as a null pager or a
     * fragment of another type, also yields null.
     */
    public BaseMusicFragment getCurrentFragment() {
        try {
            FragmentManager fm = getChildFragmentManager();
            TabPagerAdapter a = pagerAdapter;
            viewPager.getId();
            int i = viewPager.getCurrentItem();
            a.getClass();
            String tag = TabFragmentAdapter.fragmentTag(i);
            Fragment fragment = fm.findFragmentByTag(tag);
            return (BaseMusicFragment) fragment;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onThemeChanged(BaseThemeStyle theme
    ) {
        super.onThemeChanged(theme);
        // After the base theming, the tab layout is themed as a title bar under the
        // "TAG_TAB_LAYOUT" tag.
        DataHelper.getInstance().dispatchOrDefault(tabLayout, theme,
                ThemeViewApplier.TITTLE_BAR, "TAG_TAB_LAYOUT");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The launchedFromShortcut flag is cleared only when the host is MainActivity and this
        // fragment is both visible and resumed. onResume repeats the check, so whichever of the
        // two callbacks sees both conditions does the clearing.
        if (!(this.activity instanceof MainActivity)) return;
        if (!isHidden() && isResumed() && AppUtils.launchedFromShortcut) {
            AppUtils.launchedFromShortcut = false;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every path ends by returning true, so each menu click is reported as handled, including
        // items with other ids.
        if (item.getItemId() == R.id.menu_search) {
            BActivity activity = this.activity;
            int i = ActivitySearch.DEFAULT_VALUE;
            AndroidUtil.start(activity, ActivitySearch.class);
            return true;
        } else
            if (item.getItemId() == R.id.menu_sort) {
            // The sort menu is anchored to the toolbar's view for this item; if that view is not
            // found, no menu is shown.
            View anchorView = toolbar.findViewById(item.getItemId());
            if (anchorView != null) {
                ArrayList<FlagKey> infoList = tabInfos;
                BaseActivity activity;
                int page = viewPager.getCurrentItem();
                // The current page is mapped through tabInfos to a tab type. Types 1 to 4 each
                // open a SortMenu with their own negative code, any other non-zero type shows
                // nothing, and 0 opens a MusicSortPopup for a tracks set.
                int tabType = com.bumptech.glide.AppFunctions.getVisibleTabType(page, infoList);
                if (tabType != 0) {
                    if (tabType == 1) {
                        activity = (BaseActivity) this.activity;
                        new SortMenu(activity, -4).show(anchorView);
                        return true;
                    }
                    if (tabType == 2) {
                        activity = (BaseActivity) this.activity;
                        new SortMenu(activity, -5).show(anchorView);
                        return true;
                    }
                    if (tabType == 3) {
                        activity = (BaseActivity) this.activity;
                        new SortMenu(activity, -8).show(anchorView);
                        return true;
                    }
                    if (tabType == 4) {
                        activity = (BaseActivity) this.activity;
                        new SortMenu(activity, -6).show(anchorView);
                        return true;
                    }
                    return true;
                }
                BActivity ctx = this.activity;
                activity = (BaseActivity) ctx;
                MusicSet set = AppUtils.createTracksSet(ctx);
                new MusicSortPopup(activity, set, false).show(anchorView);
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        int index = viewPager.getCurrentItem();
        ArrayList<FlagKey> tabs = tabInfos;
        if (tabs == null) return;
        // The page is mapped to its tab type before saving, so the stored value is a tab type
        // rather than the raw page index.
        int type = com.bumptech.glide.AppFunctions.getVisibleTabType(index, tabs);
        Preferences.getInstance().putInt(type, "preference_last_tab");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!(this.activity instanceof MainActivity)) return;
        if (!isHidden() && isResumed() && AppUtils.launchedFromShortcut) {
            AppUtils.launchedFromShortcut = false;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ((BaseActivity) this.activity).refreshLocation();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onRefresh() {
        // Starts a new load with null arguments; prepareData does not use its argument.
        loadAsync(null);
    }
}
