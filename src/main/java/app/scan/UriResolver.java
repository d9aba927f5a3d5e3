package app.scan;

import java.io.File;
import java.util.ArrayList;

/**
 * Walks folders for the files in them.
 */
public final class UriResolver {
    public static volatile UriResolver instance;

    public static UriResolver getInstance() {
        if (instance == null) {
            synchronized (UriResolver.class) {
                if (instance == null) {
                    instance = new UriResolver();
                }
            }
        }
        return instance;
    }

    /** The paths of every file under dir, in its subfolders too; folders themselves are left out. */
    public ArrayList<String> collectFiles(String dir) {
        ArrayList<String> files = new ArrayList<>();
        collect(new File(dir), files);
        return files;
    }

    public final void collect(File file, ArrayList<String> files) {
        File[] children = file.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child.getPath());
            }
        }
    }
}
