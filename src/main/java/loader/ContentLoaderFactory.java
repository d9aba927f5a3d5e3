package loader;

import android.content.ContentResolver;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Glide's loader for a song's cover, asked for as AppHelper.getMusicUri's text
 * {@code audio://[modified];[id];[album id];[file];}: the picture embedded in the song's file (its
 * path, or the content uri of a song opened from another app) is read with MediaMetadataRetriever
 * through the content resolver.
 */
public final class ContentLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
    public final ContentResolver resolver;
    /** The loader kind the module asks for (3: embedded audio artwork). */
    public final int kind;

    public ContentLoaderFactory(ContentResolver resolver, int kind) {
        this.resolver = resolver;
        this.kind = kind;
    }

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new ModelLoader<Uri, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
                return new LoadData<>(new ObjectKey(uri), new Fetcher(resolver, uri));
            }

            @Override
            public boolean handles(Uri uri) {
                return "audio".equals(uri.getScheme());
            }
        };
    }

    @Override
    public void teardown() {
    }

    /** Reads the embedded picture; a file without one fails the load. */
    static final class Fetcher implements DataFetcher<InputStream> {
        final ContentResolver resolver;
        final Uri uri;

        Fetcher(ContentResolver resolver, Uri uri) {
            this.resolver = resolver;
            this.uri = uri;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The last part of the text is the file; the parts before it only tell loads apart.
            String text = uri.toString();
            String file = text.split("\\];\\[", 4)[3].replaceFirst("\\];$", "");
            Uri fileUri = file.startsWith("content:") ? Uri.parse(file) : Uri.fromFile(new java.io.File(file));
            try (ParcelFileDescriptor fd = resolver.openFileDescriptor(fileUri, "r")) {
                if (fd == null) {
                    throw new IOException("No file for " + uri);
                }
                retriever.setDataSource(fd.getFileDescriptor());
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture == null) {
                    throw new IOException("No embedded picture in " + uri);
                }
                callback.onDataReady(new ByteArrayInputStream(picture));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing to free after a failed open.
                }
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
