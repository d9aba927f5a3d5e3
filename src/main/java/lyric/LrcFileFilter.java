/*
 * Accepts only names ending in ".lrc" in any letter case whose lower-cased form contains the title
 * key or, failing that, the artist key. The keys are matched against the lower-cased name, so a
 * key with upper-case letters can never match.
 */
package lyric;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class LrcFileFilter implements FilenameFilter {

    public final String titleKey;
    public final String artistKey;

    public LrcFileFilter(String titleKey, String artistKey) {
        this.titleKey = titleKey;
        this.artistKey = artistKey;
    }

    @Override
    public boolean accept(File file, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String lowerCase = name.toLowerCase();
        if (!lowerCase.endsWith(".lrc")) {
            return false;
        }
        String titleKey = this.titleKey;
        // An empty or absent title key falls through to the artist key. For example, "song -
        // band.lrc" with title "x" and artist "band" passes. With both keys empty, nothing is
        // accepted.
        if (TextUtils.isEmpty(titleKey) || !lowerCase.contains(titleKey)) {
            String artistKey = this.artistKey;
            return !TextUtils.isEmpty(artistKey) && lowerCase.contains(artistKey);
        }
        return true;
    }
}
