/*
 * Finds a lyrics frame inside an MP3 file's ID3v2 tag and turns it into a LyricText. load opens
 * the file, reads the 10-byte tag header and pulls in the whole tag with readTag. It then scans
 * frame headers for USLT or SYLT and decodes that frame's body with the encoding named by its
 * first byte. Any failure or missing frame gives StaticHelpers.emptyLyric(3). equals and hashCode
 * let LyricTask's set of sources treat two instances with the same id and path as one.
 */
package lyrics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.provider.MediaStore;

import app.event.progress.DataHelper;
import app.lyric.model.LyricText;
import app.util.ActivityTracker;
import app.util.AppUtils;
import com.bumptech.glide.AppFunctions;
import com.bumptech.glide.StaticHelpers;
import util.sort.ItemList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Id3LyricSource extends LyricSource {
    public final String filePath;
    public final long mediaId;

    /**
     * Indexed by the frame's text-encoding byte, 0 to 3; any other value leads to an empty result.
     */
    public final static String[] ENCODINGS = {
            "ISO-8859-1",
            "UTF-16LE",
            "UTF-16BE",
            "UTF-8"
    };

    public Id3LyricSource(long mediaId, String path) {
        this.mediaId = mediaId;
        this.filePath = path;
    }

    @Override
    public final LyricText load() {
        long id = mediaId;
        String path = filePath;
        InputStream is = null;
        byte[] headerStorage = new byte[10];
        byte[] data = null;

        try {
            File file = new File(path);
            if (file.exists()) {
                try {
                    if (file.canRead()) {
                        is = new FileInputStream(path);
                    } else {
                        // A file that exists but cannot be read is opened through the audio
                        // content URI for mediaId instead.
                        ContentResolver cr = ActivityTracker.getInstance().getApplication().getContentResolver();
                        is = cr.openInputStream(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
                    }
                    if (is != null) {
                        is.read(headerStorage);
                        int total = 0;
                        if (headerStorage[0] == 'I' && headerStorage[1] == 'D' && headerStorage[2] == '3') {
                            // The tag size is synchsafe: only the low 7 bits of each of the four
                            // bytes count. Size bytes 0,0,2,1 give 2*128+1 = 257 bytes of tag
                            // after the header. Without the ID3 marker, total stays 0 and no frame
                            // is searched.
                            total = (headerStorage[6] & 0x7F) * 2097152 + (headerStorage[7] & 0x7F) * 16384
                                    + (headerStorage[8] & 0x7F) * 128 + (headerStorage[9] & 0x7F);
                        }

                        if (total > 0) {
                            // Reads total bytes after the header. tagsBytes may be shorter if
                            // the stream ends early.
                            byte[] tagsBytes = readTag(is, total);

                            int p = 0;
                            // Each frame has a 10-byte header (4-byte id, 4-byte size, 2 flag
                            // bytes); the p + 10 bound keeps the header reads inside tagsBytes
                            // when the stream ended early.
                            while (p < total - 14 && p >= 0 && p + 10 <= tagsBytes.length) {
                                boolean find = (tagsBytes[p] == 'U' && tagsBytes[p + 1] == 'S' && tagsBytes[p + 2] == 'L' && tagsBytes[p + 3] == 'T')
                                        || (tagsBytes[p] == 'S' && tagsBytes[p + 1] == 'Y' && tagsBytes[p + 2] == 'L' && tagsBytes[p + 3] == 'T');
                                int p2 = p + 4;
                                // The frame size is four big-endian bytes read as unsigned
                                // values. A size below 1 or past the end of tagsBytes ends the
                                // scan.
                                int frameLength = (tagsBytes[p2] & 0xFF) * 16777216;
                                int frameLength2 = frameLength + (tagsBytes[p2 + 1] & 0xFF) * 65536;
                                int frameLength3 = frameLength2 + (tagsBytes[p2 + 2] & 0xFF) * 256;
                                int frameLength4 = frameLength3 + (tagsBytes[p2 + 3] & 0xFF);
                                int contentOffset = p + 10;
                                // A top size byte of 0x80 or more overflows the int to a negative
                                // value, so that also ends the scan here. Size bytes 0,0,1,0 give
                                // a 256-byte frame.
                                if (frameLength4 < 1 || frameLength4 > tagsBytes.length - contentOffset) {
                                    break;
                                }
                                if (find) {
                                    data = new byte[frameLength4];
                                    System.arraycopy(tagsBytes, contentOffset, data, 0, frameLength4);
                                    break;
                                } else {
                                    // Other frames are skipped by jumping past their header and
                                    // body to the next frame header.
                                    p = contentOffset + frameLength4;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // 读取失败时按未找到歌词处理
                }
            }
        } finally {
            AppUtils.closeStream(is);
        }

        // A frame of 10 bytes or fewer, or an unknown encoding byte, ends in StaticHelpers.emptyLyric(3).
        if(data != null && data.length > 10) {
            // The first body byte picks the encoding; the whole body, encoding byte included, goes
            // to DataHelper.
            int encodingByte = data[0];
            if(encodingByte >= 0 && encodingByte <= 3) {
                String encoding = ENCODINGS[encodingByte];
                DataHelper loader = new DataHelper(data, encoding);
                LyricText lyricData = new LyricText(loader);
                ItemList p = AppFunctions.parseLyricsSource(loader);
                lyricData.setLines(p.index, p.items);
                return lyricData;
            }
        }

        return StaticHelpers.emptyLyric(3);
    }

    /**
     * Reads up to length bytes in chunks of at most 8192 and stops early at end of stream, so the
     * result can be shorter than length.
     */
    private static byte[] readTag(InputStream is, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = is.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        Id3LyricSource that = (Id3LyricSource) o;
        return mediaId == that.mediaId && filePath.equals(that.filePath);
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does, then mixes in the path.
        int result = (int) (mediaId ^ (mediaId >>> 32));
        result = 31 * result + filePath.hashCode();
        return result;
    }
}
