package app.adapter;

import android.view.View;

/**
 * Receives a click on a list row with its position and item.
 */
public interface DataListener {
    void onItemClick(View view, int position, Object item);
}
