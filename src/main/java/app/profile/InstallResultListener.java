package app.profile;

import java.io.Serializable;

/**
 * Told how installing the app's compiled profile went.
 */
public interface InstallResultListener {

    /** The install's result code, with its details when there are any. */
    void onInstallResult(int resultCode, Serializable data);

    /** The profile on disk is compressed. */
    void onProfileCompressed();
}
