package app.result;

import com.bumptech.glide.load.Key;

import java.io.File;

import app.ads3.TaskHelper;

/**
 * A file cache by key: the file kept for a key, writing one through a writer, and clearing all.
 */
public interface ResultListener {
    File getFile(Key key);

    void write(Key key, TaskHelper writer);

    void clear();
}
