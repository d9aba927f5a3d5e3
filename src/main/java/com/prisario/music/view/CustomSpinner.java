/*
 * A text view that shows the string at the selected index and, when clicked, opens a modal
 * ListPopupWindow anchored to it that lists every entry. Picking a row stores that index, updates
 * the text, dismisses the popup and passes the same click on to the listener given to
 * setOnItemClickListener. setEntries keeps the current index when it still fits the new array and
 * falls back to 0 when it does not.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.ListPopupWindow;

/**
 * Shows the selected entry; a click opens the list of entries below it, and picking one selects
 * it and tells the OnItemClickListener.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener, AdapterView.OnItemClickListener {
    public String[] entries = new String[0];
    public int selection;
    public AdapterView.OnItemClickListener itemClickListener;
    public ListPopupWindow popup;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setEntriesResourceId(int resId) {
        setEntries(getResources().getStringArray(resId));
    }

    public void setEntries(String[] entries) {
        // A null array becomes an empty one, so the length checks in setSelection and onClick
        // never meet null.
        this.entries = entries == null ? new String[0] : entries;
        // Example: with selection 3 and two new entries, the index becomes 0; with an empty array
        // it is also 0, and setSelection then clears the text.
        setSelection(selection < this.entries.length ? selection : 0);
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        // An index out of range, which with no entries means any index, is still stored but leaves
        // the view with no text.
        setText(selection >= 0 && selection < entries.length ? entries[selection] : null);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no entries, a click opens nothing.
        if (entries.length == 0) {
            return;
        }
        // A new popup is built on each click, so it lists the entries as they are now; the field
        // keeps the latest one so onItemClick can dismiss it.
        popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener(this);
        popup.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup's adapter is built from entries, so the row position is an index into entries.
        setSelection(position);
        if (popup != null) {
            popup.dismiss();
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
