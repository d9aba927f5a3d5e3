package app.compat;

import app.util2.Preferences;

/**
 * The sound effects' settings, kept in the player's preferences. One name can hold a number, a
 * switch and a level at once, so each type stores under the name plus its own suffix.
 */
public class ClipDataBuilderApi31 {
    public final int kind;
    public final Preferences store;

    public ClipDataBuilderApi31(int kind) {
        this.kind = kind;
        this.store = Preferences.getInstance();
    }

    public int getInt(int defValue, String key) {
        return store.getInt(key + "_i", defValue);
    }

    public boolean getBoolean(String key) {
        return store.getBoolean(key + "_b", false);
    }

    public float getFloat(String key, float defValue) {
        return store.getFloat(key + "_f", defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key + "_b", value);
    }

    /**
     * The id of the effect group in use, read back through getInt(1, "key_effect_group").
     */
    public void putGroupId(int groupId) {
        store.putInt(groupId, "key_effect_group_i");
    }
}
