package app.mediastore;

import android.webkit.MimeTypeMap;

import app.util.AppUtils;

/**
 * The MIME type of a file, told by its extension ("application/octet-stream" when unknown).
 */
public final class MimeResolver {
    public final String mimeType;

    public MimeResolver(String mimeType) {
        this.mimeType = mimeType;
    }

    public static MimeResolver resolve(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppUtils.getExtension(path, false));
        return new MimeResolver(type != null ? type : "application/octet-stream");
    }
}
