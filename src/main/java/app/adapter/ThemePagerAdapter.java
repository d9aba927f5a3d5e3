/*
 * Supplies the theme screen's pager with one page per theme category, titles each page and keeps
 * every attached page's selected theme in step. The pages it builds read categories,
 * selectedTheme, landscape and themeClickListener from it. instantiateItem reads categories at the
 * requested index, so the list must be set and long enough before pages are built.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.lyric.ThemeTabListener;
import androidx.viewpager.widget.PagerAdapter;
import app.skin.ThemeGroup;
import app.theme.CustomTheme;
import app.util.AppUtils;
import com.prisario.music.activity.ActivityTheme;

import java.util.ArrayList;
import java.util.LinkedList;

import sound.effect.equalizer.musicplayer.R;

/**
 * Pages are ThemePageHolder objects. Removed pages go to recycledPages for reuse by
 * instantiateItem, and pageHolders lists the attached ones.
 */
public final class ThemePagerAdapter extends PagerAdapter {
    public final ActivityTheme activity;
    public final LayoutInflater inflater;
    /**
     * Detached pages waiting for reuse; instantiateItem takes them from the front.
     */
    public final LinkedList recycledPages = new LinkedList();
    /**
     * Pages currently attached; only these receive refreshSelection updates.
     */
    public final LinkedList pageHolders = new LinkedList();

    public ArrayList categories;
    public CustomTheme selectedTheme;
    /**
     * Pages read this at construction and in updateLayout, so a change shows on a page only when
     * that page is next bound.
     */
    public boolean landscape;
    public ThemeTabListener themeClickListener;

    public ThemePagerAdapter(ActivityTheme activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Pushes the new selection into each attached page's StyleAdapter and skips pages that already
     * hold the same object. Recycled pages are not updated here, but they resync in bindCategory
     * when reused.
     */
    public final void refreshSelection(CustomTheme selectedTheme) {
        this.selectedTheme = selectedTheme;

        for (Object obj : pageHolders) {
            ThemePageHolder holder = (ThemePageHolder) obj;
            StyleAdapter adapter = holder.themeAdapter;
            if (adapter.data != holder.pagerAdapter.selectedTheme) {
                CustomTheme customTheme = holder.pagerAdapter.selectedTheme;
                adapter.setData(customTheme);
            }
        }
    }


    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // The page object is the holder, not a view, so removal goes through its itemView before
        // the holder moves to the reuse list.
        ThemePageHolder holder = (ThemePageHolder) obj;
        viewGroup.removeView(holder.itemView);
        pageHolders.remove(holder);
        recycledPages.add(holder);
    }

    @Override
    public final int getCount() {
        return AppUtils.sizeOf(categories);
    }

    @Override
    public final int getItemPosition(Object obj) {
        // Returns -1 only when the page's position is still in range and still holds the same
        // category object. Every other case, including no categories, returns -2.
        if (AppUtils.sizeOf(categories) != 0) {
            ThemePageHolder holder = (ThemePageHolder) obj;
            int position = holder.position;
            // -1 and -2 are PagerAdapter.POSITION_UNCHANGED and POSITION_NONE. For example, after
            // a category is inserted at index 0, a page at position 2 finds a different group and
            // gets -2, so the pager rebuilds it.
            if (position < AppUtils.sizeOf(categories) && categories.get(position) == holder.selectedCategory) {
                return -1;
            }
        }
        return -2;
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        if (AppUtils.isOutOfBounds(i, categories)) {
            return "Unknown";
        }
        ThemeGroup group = (ThemeGroup) categories.get(i);
        // The six built-in English names map to localized strings; any other name is shown as
        // stored.
        if ("All".equals(group.name)) {
            return activity.getString(R.string.themes_classify_all);
        }
        if ("Colors".equals(group.name)) {
            return activity.getString(R.string.themes_classify_colors);
        }
        if ("Natural".equals(group.name)) {
            return activity.getString(R.string.themes_classify_natural);
        }
        if ("Space".equals(group.name)) {
            return activity.getString(R.string.themes_classify_space);
        }
        if ("Animal".equals(group.name)) {
            return activity.getString(R.string.themes_classify_animal);
        }
        if ("Others".equals(group.name)) {
            return activity.getString(R.string.themes_classify_others);
        }
        return group.name;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        ThemePageHolder holder;
        if (!recycledPages.isEmpty()) {
            // A reused page keeps its inflated view, grid and StyleAdapter; only its position and
            // category change below.
            holder = (ThemePageHolder) recycledPages.remove(0);
        } else {
            LayoutInflater layoutInflater = inflater;
            // A new page copies landscape, selectedTheme and themeClickListener from this adapter
            // at construction, so later changes to themeClickListener do not reach it.
            holder = new ThemePageHolder(this, layoutInflater.inflate(R.layout.activity_theme_pager_item, viewGroup, false));
        }
        // The position and the bound category together let getItemPosition check whether the page
        // is still current.
        holder.position = i;
        ThemeGroup group = (ThemeGroup) categories.get(i);
        holder.bindCategory(group);
        viewGroup.addView(holder.itemView);
        pageHolders.add(holder);
        return holder;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Pages are holders, so the pager matches a view to its page through itemView.
        return view == ((ThemePageHolder) obj).itemView;
    }
}
