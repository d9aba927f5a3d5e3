package tageditor;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

/**
 * Writes a song's edited title, artist, album, genre and track number into its file's tag (ID3,
 * FLAC, MP4 or Vorbis, whichever the file has), then asks the media library to read it again.
 */
public final class TagWriter {

    private TagWriter() {
    }

    /** False when the file can't be read or written; the library keeps the edit either way. */
    public static boolean write(Context context, String path, String title, String artist, String album, String genre, int track) {
        try {
            File file = new File(path);
            AudioFile audioFile = AudioFileIO.read(file);
            Tag tag = audioFile.getTagOrCreateAndSetDefault();
            setField(tag, FieldKey.TITLE, title);
            setField(tag, FieldKey.ARTIST, artist);
            setField(tag, FieldKey.ALBUM, album);
            setField(tag, FieldKey.GENRE, genre);
            if (track > 0) {
                tag.setField(FieldKey.TRACK, String.valueOf(track));
            } else {
                tag.deleteField(FieldKey.TRACK);
            }
            audioFile.commit();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setField(Tag tag, FieldKey key, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            tag.deleteField(key);
        } else {
            tag.setField(key, value);
        }
    }
}
