package app.storage;

/** Told when the mounted storage volumes change, so a listing of them is rebuilt. */
public interface StorageObserver {
    void onStorageChanged();
}
