package lyric;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class LrcFileFilter implements FilenameFilter {

    public final String titleKey;
    public final String artistKey;

    public LrcFileFilter(String str, String str2) {
        this.titleKey = str;
        this.artistKey = str2;
    }

    /**
     * Accepts only names ending in .lrc, ignoring case. The name must contain the title key or,
     * failing that, the artist key. An empty key never matches.
     */
    @Override
    public boolean accept(File file, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Keys are searched for in the lowercased name, so a key with uppercase letters can never
        // match.
        String lowerCase = str.toLowerCase();
        if (!lowerCase.endsWith(".lrc")) {
            return false;
        }
        String str2 = this.titleKey;
        if (TextUtils.isEmpty(str2) || !lowerCase.contains(str2)) {
            String str3 = this.artistKey;
            return !TextUtils.isEmpty(str3) && lowerCase.contains(str3);
        }
        return true;
    }
}
