/*
 * Represents one pager page: a grid of themes for a single category, backed by its own
 * StyleAdapter. When built, the page copies the inflater, the selected theme and the click
 * listener from ThemePagerAdapter. bindCategory swaps in a category's theme list, resyncs the
 * selected theme and checks the column count. The pager reuses these objects, so bindCategory is
 * where each reused page is reset.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.skin.ThemeGroup;
import app.theme.CustomTheme;
import app.util.AppUtils;
import com.prisario.music.view.SpaceItemDecoration;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class ThemePageHolder {
    public final View itemView;
    public final ThemePagerAdapter pagerAdapter;
    public final RecyclerView themeRecyclerView;
    public final StyleAdapter themeAdapter;
    public int position;
    /**
     * The category currently bound. The pager compares it by identity to decide whether the page
     * is still valid.
     */
    public ThemeGroup selectedCategory;


    public ThemePageHolder(ThemePagerAdapter adapter, View view) {
        pagerAdapter = adapter;
        itemView = view;
        // The page root takes no clicks; only the grid items respond.
        view.setOnClickListener(null);
        view.setClickable(false);
        themeRecyclerView = view.findViewById(R.id.theme_recycler_view);
        Context context = view.getContext();
        boolean landscape = adapter.landscape;

        // Columns are 4 on large screens and 3 otherwise, plus one in landscape. A large screen
        // in landscape gets 5. updateLayout repeats this rule, so change both together.
        int spanCount = AppUtils.isLargeScreen(context) ? 4 : 3;
        if (landscape) {
            spanCount++;
        }
        themeRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        int paddingLeft = themeRecyclerView.getPaddingLeft();
        // Spacing between cells is taken from the grid's left padding.
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(paddingLeft);
        themeRecyclerView.addItemDecoration(itemDecoration);
        themeAdapter = new StyleAdapter(adapter.inflater, 1);
        themeAdapter.setData(adapter.selectedTheme);
        themeAdapter.listener = adapter.themeClickListener;
        themeRecyclerView.setAdapter(themeAdapter);
    }

    public final void bindCategory(ThemeGroup group) {
        selectedCategory = group;
        StyleAdapter adapter = themeAdapter;
        ArrayList list = group.themes;
        // The "All" category starts with a null placeholder entry
        if ("All".equals(group.name) && !list.isEmpty() && list.get(0) != null) {
            // The insert changes the group's own list, so later binds find null at index 0 and add
            // no second placeholder. An empty list gets no placeholder.
            list.add(0, null);
        }
        adapter.setItems(list);
        // Compared by identity. A reused page can still hold the theme it had before
        // refreshSelection changed the selection.
        if (adapter.data != pagerAdapter.selectedTheme) {
            CustomTheme customTheme = pagerAdapter.selectedTheme;
            adapter.setData(customTheme);
        }
        updateLayout();
    }

    public final void updateLayout() {
        View view = itemView;
        int spanCount = AppUtils.isLargeScreen(view.getContext()) ? 4 : 3;
        if (pagerAdapter.landscape) {
            spanCount++;
        }

        Log.d("TAG", "updateLayout: " + spanCount + "," + pagerAdapter.landscape);
        RecyclerView recyclerView = themeRecyclerView;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The layout manager is replaced only when the count differs, e.g. after landscape flips,
        // and not on every bind.
        if (gridLayoutManager == null || gridLayoutManager.getSpanCount() != spanCount) {
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        }
    }
}
