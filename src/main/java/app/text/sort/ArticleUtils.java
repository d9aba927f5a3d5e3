/*
 * Removes a leading "an", "the" or "a" from sort names when the ignore_leading_articles preference
 * is on. It also switches a music set's sort preference to custom and notifies player listeners,
 * and it holds a table of character code ranges.
 */
package app.text.sort;

import app.dispatch2.PreferenceHelper;
import app.player3.PlayerManager;
import app.util2.Preferences;

import event.MusicSetEvent;

/**
 * Utility methods for handling article removal in sort names.
 */
public abstract class ArticleUtils {

    /**
     * Each entry is a two-element start and end pair of character codes, and the pairs are listed
     * in ascending order.
     */
    public static final int[][] letterRanges = new int[][]{
            new int[]{192, 214},
            new int[]{216, 246},
            new int[]{248, 591},
            new int[]{880, 1023},
            new int[]{1024, 1327},
            new int[]{1424, 1535},
            new int[]{1536, 1791},
            new int[]{2304, 2431},
            new int[]{3584, 3711},
            new int[]{4352, 4607},
            new int[]{7680, 7935},
            new int[]{7936, 8191},
            new int[]{12352, 12543},
            new int[]{12544, 12591},
            new int[]{13312, 19903},
            new int[]{19968, 40959},
            new int[]{44032, 55215},
            new int[]{63744, 64255},
            new int[]{65313, 65338},
            new int[]{65345, 65370}
    };

    /**
     * Returns the index of the first non-space character after the article, or -1. The article
     * must match case-insensitively and be followed by at least one space, and something other
     * than spaces must come after it. Example: skipArticle("The  Wall", "the") skips indexes 3 and
     * 4 and returns 5.
     */
    public static int skipArticle(String s, String article) {
        int articleLength = article.length();
        // The length check runs first so that charAt(articleLength) cannot go past the end. The
        // required space keeps words such as "Anthem" from losing their first letters.
        if (s.length() > articleLength
                && s.charAt(articleLength) == ' '
                && s.regionMatches(true, 0, article, 0, articleLength)) {
            int i = articleLength;
            while (i < s.length() && s.charAt(i) == ' ') {
                i++;
            }
            // A name that is only an article plus spaces, such as "the   ", is kept whole rather
            // than reduced to an empty string.
            if (i >= s.length()) {
                return -1;
            }
            return i;
        }
        return -1;
    }

    /**
     * Returns a null sortName unchanged, and returns every name unchanged while the preference is
     * off.
     */
    public static String stripLeadingArticle(String sortName) {
        if (Preferences.getInstance().getBoolean("ignore_leading_articles", false) &&
                (sortName != null)) {
            int length = skipArticle(sortName, "an"); //NON-NLS
            if (length < 0) {
                length = skipArticle(sortName, "the");  //NON-NLS
            }
            if (length < 0) {
                length = skipArticle(sortName, "a"); //NON-NLS
            }
            return length < 0
                    ? sortName
                    : sortName.substring(length);
        } else {
            return sortName;
        }
    }

    /**
     * Ids of zero or less are ignored. When the sort is already custom, nothing is written and no
     * event is sent, so listeners hear only of real changes.
     */
    public static void resetSortToCustom(int musicSetId) {
        if (musicSetId > 0) {
            Preferences preferences = Preferences.getInstance();
            if (!
                    "custom".equals(
                    preferences.getMusicSort(musicSetId, false))) {
                PreferenceHelper helper = Preferences.getInstance();
                // The key uses the same false flag as the getMusicSort read above, so the value
                // written is the one that check reads.
                String key = Preferences.getSortKey(musicSetId, false);
                helper.putString2(key, "custom");
                PlayerManager.getInstance().notifyListeners(new MusicSetEvent(musicSetId));
            }
        }
    }
}
