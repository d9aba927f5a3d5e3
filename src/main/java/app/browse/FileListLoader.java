/*
 * Builds the child list for one folder of a browse tree. It lists the folder's visible
 * subdirectories from the file system, adds the music items that musicByFolder holds under the
 * folder's path, and sorts both kinds together. A folder whose cached flag is set returns its
 * stored children instead. A fresh list is returned and the folder is marked loaded, but the list
 * is not stored on the node.
 */
package app.browse;

import androidx.coordinatorlayout.widget.ListOrder;

import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class FileListLoader {

    /**
     * One shared comparator orders folder and music nodes together in every returned list.
     */
    public static final ListOrder sortComparator = new ListOrder(3);

    public static List listChildren(FolderNode parentFolder, Map musicByFolder) {
        // The cached shortcut relies on the caller having already stored the children with
        // setChildren.
        if (parentFolder.cached) {
            return parentFolder.getChildren();
        }

        ArrayList resultList = new ArrayList();

        File currentFolder = new File(parentFolder.path);
        // A hidden folder still gets marked loaded, but it returns an empty list.
        if (!currentFolder.isHidden()) {
            if (currentFolder.isDirectory()) {
                String[] subFolderNames = currentFolder.list();
                // File.list returns null when the path cannot be read as a directory, so that case
                // adds no subfolders.
                if (subFolderNames != null) {
                    for (String subFolderName : subFolderNames) {
                        File subFolder = new File(currentFolder, subFolderName);
                        if (!subFolder.isHidden() && subFolder.isDirectory()) {
                            FileNode subFolderMap = new FolderNode(parentFolder);
                            subFolderMap.path = subFolder.getAbsolutePath();
                            subFolderMap.rename(subFolder.getName());
                            resultList.add(subFolderMap);
                        }
                    }
                }

                // The map is keyed by the same path string the folder node holds, so the two must
                // use the same path form for a lookup to hit.
                List musicInFolder = (List) musicByFolder.get(parentFolder.path);
                if (musicInFolder != null) {
                    for (Iterator it = musicInFolder.iterator(); it.hasNext(); ) {
                        Music musicItem = (Music) it.next();
                        MusicNode musicNode = new MusicNode(parentFolder);
                        // The node's path and display name both come from the item's folderPath,
                        // and the name is its last path segment.
                        musicNode.path = musicItem.folderPath;
                        musicNode.rename(new File(musicItem.folderPath).getName());
                        musicNode.music = musicItem;
                        resultList.add(musicNode);
                    }
                }
            }
            Collections.sort(resultList, sortComparator);
        }

        // The flag is written under the node's own monitor, the same lock FolderNode's accessors
        // use.
        synchronized (parentFolder) {
            parentFolder.loaded = true;
        }

        return resultList;
    }
}
