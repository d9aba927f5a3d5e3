/*
 * Config for content made of one supplied view with side margins.
 */
package app.dialog3;

import android.view.View;

public final class CustomViewConfig extends DialogConfig {
    public View customView;
    public int customMargin;

    public CustomViewConfig() {
    }
}
