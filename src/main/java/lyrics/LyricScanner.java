package lyrics;

import com.prisario.music.entity.LyricFile;

import java.io.File;
import java.util.ArrayList;

import lyric.LrcFileFilter;

/**
 * Lists the .lrc files of one folder whose names hold a song's title or file name (the keys are
 * lower case, as LrcFileFilter compares them).
 */
public final class LyricScanner {

    private LyricScanner() {
    }

    public static ArrayList<LyricFile> scan(String dir, String title, String name) {
        ArrayList<LyricFile> result = new ArrayList<>();
        if (dir == null) {
            return result;
        }
        File[] files = new File(dir).listFiles(new LrcFileFilter(title, name));
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(new LyricFile(file.getAbsolutePath()));
                }
            }
        }
        return result;
    }
}
