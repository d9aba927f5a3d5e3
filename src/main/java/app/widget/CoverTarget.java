/*
 * Glide target that hands a loaded album cover, or its absence, to the player's widget updater,
 * along with the widget settings and song it was created for.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.player3.PlayerManager;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.music.entity.Music;

public final class CoverTarget extends CustomTarget {
    public final Music music;
    public final ItemState widgetSettings;

    public CoverTarget(ItemState widgetSettings, Music music) {
        this.widgetSettings = widgetSettings;
        this.music = music;
    }

    @Override
    public final void onResourceReady(Object bitmap, Transition transition) {
        // The cast assumes the request was loaded as a Bitmap, and any other resource type throws
        // here.
        Bitmap bmp = (Bitmap) bitmap;
        PlayerManager.getInstance().widgetUpdater.updateAlbumImage(this.widgetSettings, this.music, bmp);
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        PlayerManager.getInstance().widgetUpdater.updateAlbumImage(this.widgetSettings, this.music, null);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        // Glide may recycle the bitmap after a clear, so null is sent here just as on failure.
        PlayerManager.getInstance().widgetUpdater.updateAlbumImage(this.widgetSettings, this.music, null);
    }
}
