package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A screen with pull to refresh: the pull loads its list again.
 */
public interface RefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    void finishRefresh();

    @Override
    default void onRefresh() {
        finishRefresh();
    }
}
