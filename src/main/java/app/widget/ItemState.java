/*
 * Mutable per-item widget state: a title fixed at construction, visible by default, with a
 * timestamp, widget ids and a view builder.
 */
package app.widget;

import app.widget.remote.WidgetViewBuilder;

public final class ItemState {
    public long timestamp;

    public boolean visible = true;

    public int[] widgetIds;

    public WidgetViewBuilder drawer;

    public final String title;

    public ItemState(String title) {
        this.title = title;
    }
}
