/*
 * Row holder that binds nothing and keeps no state; StyleAdapter uses it for the add row of style
 * 1.
 */
package app.adapter;

import android.view.View;

import app.theme.CustomTheme;

public final class PlaceholderHolder extends BaseItemViewHolder {

    public PlaceholderHolder(MusicListAdapter adapter, View view) {
        super(adapter, view);
    }

    public final void updateState() {
    }

    public final void bindItem(Object object) {
        CustomTheme theme = (CustomTheme) object;
    }
}
