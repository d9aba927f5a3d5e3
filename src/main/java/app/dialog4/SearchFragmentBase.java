/*
 * Base for search list fragments that show results in a recycler list with an empty-state panel.
 * initViews wires the list, the adapter and the panel with its scan-library and hidden-folders
 * buttons, calls reload(), and then copies the current query from a parent SearchFragment into
 * searchKeyword. onRefresh re-runs reload(), and updateEmptyState switches the panel once isReady
 * is set.
 */
package app.dialog4;

import app.task.RecyclerEmptyView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.fragment.SearchFragment;
import app.fragment.SearchResultsFragment;
import app.musiclist.MusicListAdapter;
import app.musiclist.MusicListItem;
import app.util.AppUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import sound.effect.equalizer.musicplayer.R;

public abstract class SearchFragmentBase extends BaseMusicFragment {
    public MusicListAdapter adapter;
    public RecyclerEmptyView stateView;
    public boolean isReady;
    public MusicRecyclerView recyclerView;
    public String searchKeyword;
    /**
     * Created once per instance in the constructor, with id -1.
     */
    public final MusicSet placeholderSet;

    public SearchFragmentBase() {
        MusicSet musicSet = new MusicSet();
        musicSet.id = -1;
        this.placeholderSet = musicSet;
    }

    /**
     * Does nothing while isReady is false or before initViews has made the adapter; with at least
     * one item it calls refreshEmpty, with zero it shows the empty view.
     */
    public final void updateEmptyState() {
        if (this.isReady && this.adapter != null) {
            if (this.adapter.getItemCount() > 0) {
                this.stateView.refreshEmpty();
            } else {
                this.stateView.showEmptyView();
            }
        }
    }

    @Override
    public final void onRefresh() {
        reload();
    }

    /**
     * Only acts when nested in a SearchFragment; under any other parent it is a no-op.
     */
    public final void hideKeyboard() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SearchFragment) {
            SearchFragment searchFragment = (SearchFragment) parentFragment;
            AppUtils.hideKeyboard(searchFragment.searchView.getEditText(), searchFragment.activity);
        }
    }

    public void onSelectionChanged(int selectedCount) {
    }

    public abstract void onItemAction(View view, MusicListItem musicListItem);

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_search_all;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        this.recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        // Orientation 1 is vertical, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        // The adapter's second argument is true only for SearchResultsFragment subclasses, and its
        // clicks are routed to this fragment.
        this.adapter = new MusicListAdapter(((BaseActivity) this.activity).getLayoutInflater(), this instanceof SearchResultsFragment);
        this.adapter.clickListener = this;
        this.recyclerView.setAdapter(this.adapter);
        this.stateView = new RecyclerEmptyView(this.recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        // The panel starts in the loading state; the scan button below uses listener type 0 and
        // the hidden-folders button type 1.
        this.stateView.setLoading(true);
        this.stateView.savedState = AppUtils.dpToPx(this.activity, 88.0f);
        this.stateView.showEmptyButton = true;
        this.stateView.emptyButtonText = ((BaseActivity) this.activity).getString(R.string.scan_library);
        this.stateView.emptyButtonIcon = ((BaseActivity) this.activity).getDrawable(R.drawable.vector_left_menu_scan_library);
        this.stateView.emptyButtonListener = new MenuClickListener(this, 0);
        this.stateView.setLoading(true);
        this.stateView.showHideButton = true;
        this.stateView.hideButtonText = ((BaseActivity) this.activity).getString(R.string.hidden_folders);
        this.stateView.hideButtonListener = new MenuClickListener(this, 1);
        // reload() runs before searchKeyword is assigned below, so this first load sees the
        // field's previous value, null on a fresh instance.
        reload();
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof SearchFragment) {
            SearchFragment searchFragment = (SearchFragment) parentFragment;
            // Null when there is no searchView or its text is empty, otherwise the text as a
            // String: an empty box gives null, "rock" gives "rock".
            this.searchKeyword = (searchFragment.searchView == null || TextUtils.isEmpty(searchFragment.searchView.getEditText().getText())) ? null : searchFragment.searchView.getEditText().getText().toString();
        } else {
            this.searchKeyword = null;
        }
    }
}
