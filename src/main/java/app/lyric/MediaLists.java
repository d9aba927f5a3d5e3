/*
 * Groups four untyped lists for folders, artists, albums and tracks. All four start as null.
 */
package app.lyric;

import java.util.ArrayList;

public final class MediaLists {
    public ArrayList folders;
    public ArrayList artists;
    public ArrayList albums;
    public ArrayList tracks;
}
