/*
 * Holds one shuffle setting row: a label resource, a type id, and whether shuffle is shown. That
 * flag is read at construction from the per-type preference, with a default of true.
 */
package app.dialog;

import app.dispatch2.PreferenceHelper;
import app.util2.Preferences;

public final class ShuffleSettingItem {
    public final int typeId;
    public boolean showShuffle;
    public final int stringResId;

    public ShuffleSettingItem(int stringResId, int typeId) {
        this.stringResId = stringResId;
        this.typeId = typeId;
        PreferenceHelper helper = Preferences.getInstance();
        showShuffle = helper.getBoolean("preference_show_shuffle_button_" + typeId, true);
    }
}
