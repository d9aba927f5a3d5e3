package com.prisario.music.view;

/**
 * Told by {@link SearchView} when the query text changes and when it is submitted.
 */
public interface QueryTextListener {

    void onQueryTextChange(String query);

    void onQueryTextSubmit();
}
