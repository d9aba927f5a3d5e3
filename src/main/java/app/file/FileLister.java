package app.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the files under a folder, the folders below it included.
 */
public final class FileLister {
    public static final FileLister instance = new FileLister();

    public static FileLister getInstance() {
        return instance;
    }

    /**
     * The paths of every file (not folder) under folder; empty when it is no readable folder.
     */
    public List<String> listFilePaths(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        collect(new File(folder), paths);
        return paths;
    }

    public void collect(File folder, List<String> paths) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else {
                paths.add(file.getPath());
            }
        }
    }
}
