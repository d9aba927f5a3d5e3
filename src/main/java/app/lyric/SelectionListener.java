package app.lyric;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityHiddenFoldersAdd;

import app.adapter.HiddenFoldersAddAdapter;

import sound.effect.equalizer.musicplayer.R;

/**
 * The add-hidden-folders screen's selection: the confirm button is enabled while something is
 * selected, and the toolbar's switch item changes the list between folders and songs, starting
 * that list with nothing selected.
 */
public final class SelectionListener implements Toolbar.OnMenuItemClickListener {
    public final ActivityHiddenFoldersAdd activity;

    public SelectionListener(ActivityHiddenFoldersAdd activity) {
        this.activity = activity;
    }

    public void onSelectionCountChanged(int count) {
        activity.confirmButton.setEnabled(count > 0);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() != R.id.menu_switch) {
            return false;
        }
        HiddenFoldersAddAdapter adapter = activity.contentAdapter;
        adapter.viewType = adapter.viewType == 0 ? 1 : 0;
        adapter.selectedItems.clear();
        adapter.items.clear();
        adapter.filteredItems.clear();
        adapter.notifyDataSetChanged();
        onSelectionCountChanged(0);
        // The icon shows the list the switch leads to.
        item.setIcon(adapter.viewType == 0 ? R.drawable.vector_menu_switch_music : R.drawable.vector_menu_switch_folder);
        activity.updateEmptyView();
        activity.loadData();
        return true;
    }
}
