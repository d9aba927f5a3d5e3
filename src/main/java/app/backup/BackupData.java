/*
 * Holds a backup's name, version, flags, album picture and a raw list; toString prints only the
 * name, the picture and the list.
 */
package app.backup;

import java.util.ArrayList;

public final class BackupData {
    public String name;
    public int version;
    public int flags;
    public String albumPicture;
    public final ArrayList list = new ArrayList();

    @Override
    public final String toString() {
        return "BackupData{name='" + this.name + "', albumPicture='" + this.albumPicture + "', list=" + this.list + '}';
    }
}
