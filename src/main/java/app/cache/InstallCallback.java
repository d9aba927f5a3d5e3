package app.cache;

import java.io.Serializable;

/**
 * Told how installing the app's compiled profile went: a result code with its data, and the
 * diagnostics found on the way.
 */
public interface InstallCallback {
    void onResult(int code, Serializable data);

    void onDiagnostic();
}
