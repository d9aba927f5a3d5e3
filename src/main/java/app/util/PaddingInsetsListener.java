/*
 * Serves two roles that share one flag, paddingAtStart. As a GiftLoader callback after a
 * successful file operation, it either drops the item from the hidden-video list (flag true) or
 * hands it to MediaManager in a ConsentHolder (flag false), then removes it from the playback
 * queue. As a window-insets listener it pads the view's start or end edge by the wider side inset.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;

import appwall.loader.GiftLoader;
import app.collection.ListIndexUtil;
import app.delete.FileOperation;
import mediafile.MediaItemFile;
import app.media.MediaManager;
import app.video.files.HideVideoHelper;
import app.player3.ConsentHolder;
import app.player3.QueueResult;
import app.media.tasks.PlaybackManager;

public final class PaddingInsetsListener implements GiftLoader, OnApplyWindowInsetsListener {

    public boolean paddingAtStart;

    public PaddingInsetsListener() {
        this.paddingAtStart = false;
    }

    public PaddingInsetsListener(boolean at_start) {
        this.paddingAtStart = at_start;
    }

    /**
     * mode is ignored, so the flag stays false.
     */
    public PaddingInsetsListener(int mode) {
    }

    public synchronized void enable() {
        this.paddingAtStart = true;
    }


    public synchronized boolean isEnabled() {
        return this.paddingAtStart;
    }

    @Override
    public void load(Context context, FileOperation fileOperation, boolean success) {
        if (success) {
            // The operation's source must be a MediaItemFile; any other source throws
            // ClassCastException.
            MediaItem item = ((MediaItemFile) fileOperation.source).mediaItem;
            ArrayList list = ListIndexUtil.toList(item);
            if (item != null) {
                if (this.paddingAtStart) {
                    ArrayList hiddenVideos = HideVideoHelper.loadHiddenVideos();
                    hiddenVideos.remove(item);
                    HideVideoHelper.saveHiddenVideos(hiddenVideos);
                } else {
                    MediaManager.getInstance().execute(new ConsentHolder(list, true));
                }

                QueueResult result = PlaybackManager.getInstance().removeItems(list);
                // When removal returns no result or fails, a queue change is still announced.
                if (result == null || !result.succeed) {
                    PlaybackManager.getInstance().notifyQueueChanged();
                }
            }

        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(7);
        // Example: left 0 and right 48 give 48, so the padded edge clears whichever side is inset.
        int paddingAmount = Math.max(systemBars.left, systemBars.right);
        if (this.paddingAtStart) {
            view.setPaddingRelative(paddingAmount, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        } else {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), paddingAmount, view.getPaddingBottom());
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

}
