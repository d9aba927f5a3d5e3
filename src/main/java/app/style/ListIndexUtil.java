package app.style;

import android.content.Context;

import app.widget.remote.WidgetViewBuilder;

/**
 * Finds the widget layout style saved under its size name, like "4x2_2" or "LIST".
 */
public final class ListIndexUtil {
    public static final int LIST_TYPE = 21;

    /**
     * A name that no style has gives the first style, "2x1_1".
     */
    public static WidgetViewBuilder fromStyleName(Context context, String styleName) {
        for (int type = 0; type <= LIST_TYPE; type++) {
            WidgetViewBuilder builder = new WidgetViewBuilder(context, type);
            if (builder.getSizeName().equals(styleName)) {
                return builder;
            }
        }
        return new WidgetViewBuilder(context, 0);
    }
}
