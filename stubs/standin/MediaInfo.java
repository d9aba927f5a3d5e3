package standin;

import java.io.File;
import java.io.RandomAccessFile;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Stand-in helper: reads what a media file says of itself (duration, title, artist, album, genre, year, track, the
 * embedded picture, a video's width and height and its tracks' types), of the kind that its first bytes tell. WAV
 * files are read from their header, MP4 videos from their movie and track headers, other formats with jaudiotagger.
 */
public final class MediaInfo {
    static {
        java.util.logging.Logger.getLogger("org.jaudiotagger").setLevel(java.util.logging.Level.OFF);
    }

    public long durationMs = -1;
    public String title, artist, album, genre;
    public int year, track;
    public int width, height;
    /** The embedded picture's bytes, or null. */
    public byte[] picture;
    /** The MIME type of each audio and video track of an MP4, in the file's order. */
    public final java.util.List<String> mimes = new java.util.ArrayList<>();

    private MediaInfo() {
    }

    /** Reads the file; null when it can't be read as audio (or video with an audio header). */
    public static MediaInfo read(File file) {
        MediaInfo info = new MediaInfo();
        String kind = kind(file);
        if (kind.equals("wav")) {
            info.durationMs = wavDuration(file);
            return info.durationMs < 0 ? null : info;
        }
        if (kind.matches("mp4|3gp|mov")) {
            readMp4(file, info);
            if (info.durationMs >= 0) {
                return info;
            }
        }
        try {
            AudioFile audio = AudioFileIO.readAs(file, kind);
            info.durationMs = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = audio.getTag();
            if (tag != null) {
                info.title = field(tag, FieldKey.TITLE);
                info.artist = field(tag, FieldKey.ARTIST);
                info.album = field(tag, FieldKey.ALBUM);
                info.genre = field(tag, FieldKey.GENRE);
                info.year = number(field(tag, FieldKey.YEAR));
                info.track = number(field(tag, FieldKey.TRACK));
                info.picture = tag.getFirstArtwork() == null ? null : tag.getFirstArtwork().getBinaryData();
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file's kind as its first bytes tell it, as a phone's extractor sniffs a file (a hidden video has no suffix):
     * "wav", "mp4", "m4a", "mp3", "flac", "ogg" or "opus"; the name's suffix where they tell none of these.
     */
    static String kind(File file) {
        byte[] head = new byte[36];
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            in.readNBytes(head, 0, head.length);
        } catch (java.io.IOException e) {
            // the name's suffix tells it
        }
        String text = new String(head, java.nio.charset.StandardCharsets.ISO_8859_1);
        String name = file.getName().toLowerCase();
        return text.startsWith("RIFF") && text.startsWith("WAVE", 8) ? "wav"
                : text.startsWith("ftyp", 4) ? (text.startsWith("M4A", 8) ? "m4a" : "mp4")
                // an MPEG audio frame's sync bits with a layer (ADTS AAC has none)
                : text.startsWith("ID3") || (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0 && (head[1] & 6) != 0
                ? "mp3" : text.startsWith("fLaC") ? "flac"
                : text.startsWith("OggS") ? (text.startsWith("OpusHead", 28) ? "opus" : "ogg")
                : name.substring(name.lastIndexOf('.') + 1);
    }

    private static String field(Tag tag, FieldKey key) {
        String value = tag.getFirst(key);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The number that a tag's text starts with ("2020-05-01", "1/10"); 0 if none. */
    private static int number(String value) {
        String digits = value == null ? "" : value.replaceFirst("^(\\d{1,9}).*", "$1");
        return digits.matches("\\d+") ? Integer.parseInt(digits) : 0;
    }

    /**
     * Duration from the mvhd box inside the moov box (its duration over its time scale), the size from the first track
     * header (tkhd) that has one, each track's type from its handler (hdlr) and first sample entry (stsd); the duration
     * stays -1 if there is none.
     */
    static void readMp4(File file, MediaInfo info) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            String handler = null;
            while (in.getFilePointer() + 8 <= end) {
                long start = in.getFilePointer();
                long size = in.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "US-ASCII");
                if (name.matches("moov|trak|mdia|minf|stbl")) {
                    // a box of boxes: its children are read next (a track's media handler is its first hdlr)
                    handler = name.equals("trak") ? null : handler;
                    continue;
                } else if (name.equals("mvhd")) {
                    boolean wide = in.readUnsignedByte() == 1;
                    in.skipBytes(3 + (wide ? 16 : 8));
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                    info.durationMs = scale == 0 ? -1 : duration * 1000 / scale;
                } else if (name.equals("tkhd") && info.width == 0) {
                    // version, flags, times, track id and duration; then 52 bytes to the 16.16 width and height
                    boolean wide = in.readUnsignedByte() == 1;
                    in.skipBytes(3 + (wide ? 32 : 20) + 52);
                    info.width = in.readInt() >>> 16;
                    info.height = in.readInt() >>> 16;
                } else if (name.equals("hdlr") && handler == null) {
                    in.skipBytes(8);
                    in.readFully(type);
                    handler = new String(type, "US-ASCII");
                } else if (name.equals("stsd") && handler != null && handler.matches("vide|soun")) {
                    in.skipBytes(12);
                    in.readFully(type);
                    String codec = new String(type, "US-ASCII");
                    info.mimes.add(codec.matches("avc.") ? "video/avc" : codec.matches("hvc1|hev1") ? "video/hevc"
                            : codec.equals("mp4a") ? "audio/mp4a-latm" : (handler.equals("vide") ? "video/" : "audio/")
                            + codec.trim());
                }
                in.seek(size < 8 ? end : start + size);
            }
        } catch (Exception e) {
            // what was read stands
        }
    }

    /** Duration from the RIFF header: the data chunk's size over the fmt chunk's byte rate; -1 if not a WAV. */
    static long wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            String riff = new String(head, "US-ASCII");
            if (!riff.startsWith("RIFF") || !riff.endsWith("WAVE")) {
                return -1;
            }
            long byteRate = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                byte[] id = new byte[4];
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String name = new String(id, "US-ASCII");
                if (name.equals("fmt ")) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    in.seek(in.getFilePointer() - 12 + size + (size & 1));
                } else if (name.equals("data")) {
                    return byteRate == 0 ? -1 : size * 1000 / byteRate;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }
}
