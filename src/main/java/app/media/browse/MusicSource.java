/*
 * Exposes a Music entity as a FilePath: the path is its folderPath, and the URI is the external
 * audio MediaStore row for its id.
 */
package app.media.browse;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import app.file.FilePath;

import com.prisario.music.entity.Music;

public final class MusicSource implements FilePath {
    public final Music music;

    public MusicSource(Music music) {
        this.music = music;
    }

    @Override // app.file.FilePath
    public final String getPath() {
        return this.music.folderPath;
    }

    @Override // app.file.FilePath
    public final Uri getUri(int i) {
        // The int argument is not used; an id of 15 gives the external audio media URI ending in
        // /15.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.music.id);
    }
}
