/*
 * Selects media rows in one folder and in every folder beneath it.
 */
package app.media.query;

import java.io.File;

public final class FolderMediaQuery extends MediaItemQuery {
    public final String folderPath;

    public FolderMediaQuery(String folderPath) {
        this.folderPath = folderPath;
    }

    @Override
    public final String getQuery() {
        return "select * from mediatbl where (folder_path = ? or folder_path like ?)";
    }

    @Override
    public final String[] getArgs() {
        String folderPath = this.folderPath;
        // For "/music", this binds "/music" and "/music/%", which match the folder itself and any
        // deeper path but not a sibling such as "/music2".
        return new String[]{folderPath, folderPath + File.separatorChar + "%"};
    }
}
