package listener;

/**
 * Told when the gift wall's data (its gift list or counts) changes.
 */
public interface SettingListener {
    void onDataChanged();
}
