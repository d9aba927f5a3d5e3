/*
 * Loads lyrics from one fixed file path through StaticHelpers.loadLyricFile. equals and hashCode
 * compare only the path, so LyricTask's set keeps one source per path.
 */
package lyrics;

import app.lyric.model.LyricText;
import com.bumptech.glide.StaticHelpers;

public final class PathLyricSource extends LyricSource {

    public final String path;

    public PathLyricSource(String path) {
        this.path = path;
    }

    @Override
    public final LyricText load() {
        return StaticHelpers.loadLyricFile(path);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PathLyricSource that = (PathLyricSource) o;
        return path.equals(that.path);
    }

    @Override
    public final int hashCode() {
        return path.hashCode();
    }
}
