package app.folder;

import java.util.ArrayList;

/**
 * What the hidden-folders screen lists: the hidden folders (MusicSet) and the hidden songs (Music).
 */
public final class FolderData {
    public ArrayList folders;
    public ArrayList musics;
}
