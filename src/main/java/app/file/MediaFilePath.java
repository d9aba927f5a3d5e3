package app.file;

/**
 * A file that an operation moves or renames: the path it goes to besides the one it has.
 */
public interface MediaFilePath extends FilePath {

    String getNewPath();
}
