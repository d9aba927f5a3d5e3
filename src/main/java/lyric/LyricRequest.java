/*
 * Identifies the song whose lyrics are requested by copying its id, title, artist, folder path and
 * file name from a Music. equals and hashCode use only the two path fields, so requests for the
 * same folder and file match whatever their id or tags. isStale judges a cached marker string.
 */
package lyric;

import android.text.TextUtils;

import app.util.AppUtils;

import com.prisario.music.entity.Music;

public final class LyricRequest {

    public final int musicId;
    public final String musicTitle;
    public final String musicArtist;
    public final String musicPath;
    public final String lyricPath;

    public LyricRequest(Music music) {
        this.musicId = music.id;
        this.musicTitle = music.title;
        this.musicArtist = music.artist;
        // musicPath gets folderPath and lyricPath gets fileName. These two fields form the
        // request's identity.
        this.musicPath = music.folderPath;
        this.lyricPath = music.fileName;
    }

    /**
     * Returns true for null, and for a "NONE"-prefixed string whose trailing digits form a
     * positive millisecond time more than one hour old. Any other string is never stale.
     */
    public static boolean isStale(String str) {
        if (str == null) {
            return true;
        }
        // A "NONE" entry carries a timestamp after the prefix and is stale once it is more than an hour old
        if (str.startsWith("NONE")) {
            long parseInt;
            if (!TextUtils.isEmpty(str)) {
                parseInt = 0;
                long multiplier = 1;
                // Reads digits from the last character back to index 4, just past the prefix, each
                // time multiplying by a rising power of ten. For example, "NONE125" gives 5 + 2*10
                // + 1*100 = 125. Any non-digit turns the result into -1 and stops the scan.
                for (int length = str.length() - 1; length >= 4; length--) {
                    int charAt = str.charAt(length) - '0';
                    if (charAt < 0 || charAt > 9) {
                        charAt = -1;
                    }
                    if (charAt == -1) {
                        parseInt = -1;
                        break;
                    }
                    parseInt += charAt * multiplier;
                    multiplier *= 10;
                }
            } else {
                parseInt = 0;
            }
            long pl = parseInt;
            // A value of 0 (nothing after the prefix) or -1 (a non-digit) fails the pl > 0 test,
            // so such markers never count as stale.
            if (pl > 0 && System.currentTimeMillis() - pl > 3600000) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && LyricRequest.class == obj.getClass()) {
            LyricRequest lyricRequest = (LyricRequest) obj;
            return AppUtils.objectEquals(this.musicPath, lyricRequest.musicPath) && AppUtils.objectEquals(this.lyricPath, lyricRequest.lyricPath);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = this.musicPath == null ? 0 : this.musicPath.hashCode();
        // Hashes the same two fields that equals compares, with null counting as 0, which keeps
        // hashCode consistent with equals.
        return ((hashCode + 31) * 31) + (this.lyricPath != null ? this.lyricPath.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LyricRequest{");
        sb.append("musicId=").append(this.musicId).append(", ");
        sb.append("musicTitle='").append(this.musicTitle).append("', ");
        sb.append("musicArtist='").append(this.musicArtist).append("', ");
        sb.append("musicPath='").append(this.musicPath).append("', ");
        sb.append("lyricPath='").append(this.lyricPath).append("', ");
        sb.append("state=").append(0).append("}");
        return sb.toString();
    }
}
