/*
 * Widget provider whose state is looked up under the key "List".
 */
package com.prisario.music.widget;

public class WidgetList extends BaseAppWidget {
    @Override
    public final String getSizeName() {
        return "List";
    }
}
