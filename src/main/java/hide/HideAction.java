package hide;

import android.content.Context;

import app.delete.FileOperation;
import app.rename.ItemPath;
import app.video.files.HideVideoHelper;
import appwall.loader.GiftLoader;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

/**
 * Records each video that was moved into the hidden folder: the item, at its new path, joins the
 * hidden list, and the list file is rewritten.
 */
public final class HideAction implements GiftLoader {
    public final ArrayList hiddenVideos;

    public HideAction(ArrayList hiddenVideos) {
        this.hiddenVideos = hiddenVideos;
    }

    @Override
    public void load(Context context, FileOperation fileOperation, boolean success) {
        if (!success) {
            return;
        }
        ItemPath itemPath = (ItemPath) fileOperation.source;
        MediaItem hidden = new MediaItem(itemPath.item);
        hidden.path = itemPath.path;
        synchronized (hiddenVideos) {
            hiddenVideos.remove(hidden);
            hiddenVideos.add(hidden);
            HideVideoHelper.saveHiddenVideos(hiddenVideos);
        }
    }
}
