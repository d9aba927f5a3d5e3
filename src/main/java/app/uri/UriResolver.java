package app.uri;

import android.net.Uri;

import java.util.HashMap;

/**
 * The content URIs that files of the library were opened by, by path. A rename or move takes a
 * file's URI along to its new path.
 */
public final class UriResolver {
    private static UriResolver instance;

    private final HashMap<String, Uri> uris = new HashMap<>();

    public static synchronized UriResolver getInstance() {
        if (instance == null) {
            instance = new UriResolver();
        }
        return instance;
    }

    public synchronized void addUri(String path, Uri uri) {
        if (uri != null) {
            uris.put(path, uri);
        }
    }

    public synchronized void removeUri(String path) {
        uris.remove(path);
    }

    public synchronized void updateUri(String oldPath, String newPath) {
        Uri uri = uris.remove(oldPath);
        if (uri != null) {
            uris.put(newPath, uri);
        }
    }
}
