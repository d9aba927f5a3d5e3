/*
 * Keeps an unfiltered source list and a filtered copy in items. setSourceList keeps each element
 * that the subclass's matches accepts for filterKeyword, then refreshes the list and calls
 * onDataChanged.
 */
package app.adapter;

import android.view.LayoutInflater;

import java.util.ArrayList;

public abstract class FilterableListAdapter extends MusicListAdapter {

    public String filterKeyword = "";
    public ArrayList sourceList;

    public FilterableListAdapter(LayoutInflater inflater) {
        super(inflater);
        items = new ArrayList<>();
    }

    public abstract boolean matches(Object item, String keyword);

    public final void setSourceList(ArrayList list) {
        sourceList = list;
        // Clearing first means a null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            for (Object o : list) {
                if (matches(o, filterKeyword)) {
                    items.add(o);
                }
            }
        }
        notifyDataSetChanged();
        onDataChanged();
    }
}
