package app.listener;

import android.view.View;

/**
 * Told when a list item is clicked, with its view, position and item.
 */
public interface DataListener {

    void onItemClick(View view, int position, Object item);
}
