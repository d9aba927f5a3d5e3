package loadengine;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * One image load from its source: the load data being fetched, where a fetched result goes, and
 * the data parked for the disk cache.
 */
public final class LoadRequest {
    public ModelLoader.LoadData loadData;
    public Helper helper;
    public Callback callback;
    public Key originalKey;
    public Object dataToCache;

    /** The options of the load. */
    public static final class Helper {
        public DiskCacheStrategy cachePolicy;
    }

    /** Told when a fetch ends. */
    public interface Callback {
        void reschedule();

        void onFetchReady(Key sourceKey, Object data, DataFetcher fetcher, DataSource source, Key originalKey);

        void onFetchFailed(Key sourceKey, Exception e, DataFetcher fetcher, DataSource source);
    }
}
