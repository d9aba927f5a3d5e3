/*
 * Adapts either a lyric file (kind 0) or a video subtitle file (kind 1) to MediaFilePath, together
 * with a path given at construction. getPath reads the location from the wrapped object, and
 * getNewPath returns the constructor's path. Only lyric files can produce a content URI.
 */
package app.media.browse;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import app.file.MediaFilePath;

import com.prisario.mediaplayer.lyric.entity.VideoSubtitleFile;
import com.prisario.music.entity.LyricFile;

public final class LyricSource implements MediaFilePath {
    /**
     * Set by the constructor that was used. Every switch treats any value other than 0 as a
     * subtitle file.
     */
    public final int kind;
    public final Parcelable source;
    public final String path;

    public LyricSource(LyricFile lyricFile, String path) {
        this.kind = 0;
        this.source = lyricFile;
        this.path = path;
    }

    public LyricSource(String path, VideoSubtitleFile videoSubtitleFile) {
        this.kind = 1;
        this.path = path;
        this.source = videoSubtitleFile;
    }

    @Override // app.file.FilePath
    public final String getPath() {
        switch (this.kind) {
            case 0:
                return ((LyricFile) this.source).path;
            default:
                return ((VideoSubtitleFile) this.source).filePath;
        }
    }

    @Override // app.file.FilePath
    public final Uri getUri(int i) {
        switch (this.kind) {
            case 0:
                LyricFile lyricFile = (LyricFile) this.source;
                // lyricFile.size is appended as the row id to the external MediaStore files URI,
                // so a value of 42 gives that URI ending in /42. A zero value gives null.
                if (lyricFile.size != 0L) {
                    return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), lyricFile.size);
                }
                return null;
            default:
                // Subtitle files never have a content URI.
                return null;
        }
    }

    @Override // app.file.MediaFilePath
    public final Uri getMediaUri(int i) {
        // The int argument is passed through unchanged, and getUri does not use it.
        return getUri(i);
    }

    @Override // app.file.MediaFilePath
    public final String getNewPath() {
        // Both kinds return the path passed to the constructor, the path the file goes to.
        switch (this.kind) {
            case 0:
                return this.path;
            default:
                return this.path;
        }
    }
}
