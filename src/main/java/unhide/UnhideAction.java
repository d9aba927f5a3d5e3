package unhide;

import android.content.Context;

import app.delete.FileOperation;
import app.rename.ItemPath;
import app.video.files.HideVideoHelper;
import appwall.loader.GiftLoader;

import java.util.ArrayList;

/**
 * Drops each video that was moved back out of the hidden folder from the hidden list, and
 * rewrites the list file.
 */
public final class UnhideAction implements GiftLoader {
    public final ArrayList hiddenVideos;

    public UnhideAction(ArrayList hiddenVideos) {
        this.hiddenVideos = hiddenVideos;
    }

    @Override
    public void load(Context context, FileOperation fileOperation, boolean success) {
        if (!success) {
            return;
        }
        ItemPath itemPath = (ItemPath) fileOperation.source;
        synchronized (hiddenVideos) {
            hiddenVideos.remove(itemPath.item);
            HideVideoHelper.saveHiddenVideos(hiddenVideos);
        }
    }
}
