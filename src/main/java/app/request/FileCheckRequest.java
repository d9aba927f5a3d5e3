package app.request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Fetches an image into its cache file; the result is Boolean.TRUE once the file holds the image,
 * Boolean.FALSE when the answer was not 200 or the fetch failed.
 */
public final class FileCheckRequest extends HttpRequest {
    public final String url;
    public final String filePath;

    public FileCheckRequest(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parseResponse(HttpURLConnection connection) throws IOException {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return Boolean.FALSE;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Written beside the cache file first, so a broken fetch never leaves half an image there.
        File temp = new File(filePath + ".tmp");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        file.delete();
        return temp.renameTo(file) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Object onError(Exception exception) {
        new File(filePath + ".tmp").delete();
        return Boolean.FALSE;
    }
}
