package app.document;

import android.content.Context;
import android.net.Uri;

/**
 * One document of the storage access framework: the context to reach its provider and its Uri.
 */
public final class DocumentEntry {
    public Context context;
    public Uri uri;
}
