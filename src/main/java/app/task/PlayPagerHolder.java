/*
 * Pager item for the now-playing screen that shows one track's lyrics, a rotating artwork view and
 * an effect view. bind() requests lyrics and sets timing, colours, rotation and effect state from
 * the shared AlbumPagerController. It then starts a Glide artwork load into an ArtworkTarget,
 * which later fills the image and the effect colour. Clicks on any of its views are forwarded to
 * the controller's host listener. A long press on finished artwork opens the album save screen.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.Request;

import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.effect.EffectView;

import sound.effect.equalizer.musicplayer.R;

import pager.ItemList;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.glide.ArtworkOptions;
import app.glide.BitmapHolder;
import app.player3.PlayerManager;
import app.util.AppUtils;
import app.util2.Preferences;
import app.util3.AppHelper;
import lyric.LyricFailPolicy;
import lyric.LyricRequest;

public final class PlayPagerHolder extends ItemList implements View.OnClickListener, View.OnLongClickListener {

    public final EffectView effectView;
    public final LyricView lyricView;
    public Music music;
    public final AlbumPagerController pager;
    public final RotationalView rotationalView;

    public PlayPagerHolder(AlbumPagerController albumPagerController, View view) {
        super(view);
        this.pager = albumPagerController;
        this.effectView = (EffectView) view.findViewById(R.id.effectView);
        LyricView musicPlayPagerItemLrcLayout = (LyricView) view.findViewById(R.id.music_play_pager_item_lrc);
        this.lyricView = musicPlayPagerItemLrcLayout;
        RotationalView rotationalView = (RotationalView) view.findViewById(R.id.music_play_pager_item_image);
        this.rotationalView = rotationalView;
        // The lyrics, artwork, effect view and item root all send clicks to onClick, which passes
        // them to the controller's host.
        musicPlayPagerItemLrcLayout.setOnClickListener(this);
        rotationalView.setOnClickListener(this);
        this.effectView.setOnClickListener(this);
        view.setOnClickListener(this);
        rotationalView.setOnLongClickListener(this);
    }

    public final void bind(Music music) {
        this.music = music;
        LyricView lyricView = this.lyricView;
        // Lyrics are requested as a posted event, with a LyricFailPolicy bound to this lyric view
        // and track.
        com.bumptech.glide.AppFunctions.postMusicEvent(new LyricRequest(music), new LyricFailPolicy(lyricView, music, 1));
        AlbumPagerController albumAdapter = this.pager;
        // Only the item showing the controller's current track gets playback timing: a time offset
        // taken from music.bitrate and the player's current progress.
        if (music.equals(albumAdapter.currentMusic)) {
            lyricView.setTimeOffset(music.bitrate);
            lyricView.setCurrentTime(PlayerManager.getInstance().player.getProgress());
        }
        BaseThemeStyle style = DataHelper.getInstance().getOrCreateProvider();
        this.lyricView.setCurrentTextColor(Preferences.getInstance().getLyricColor());
        lyricView.setNormalTextColor(style.getSizeAWidth());
        // Rotation runs only when auto-rotate is on, this is the current track and the player is
        // playing; otherwise the artwork stays still.
        boolean autoRotate = (albumAdapter.autoRotateEnabled && albumAdapter.currentMusic.equals(music) && PlayerManager.getInstance().isPlaying());
        RotationalView rotationalView = this.rotationalView;
        rotationalView.setRotateEnabled(autoRotate);
        // effectIndex -1 turns effect mode off; any other index turns it on and also picks the
        // effect drawable.
        boolean effect = (albumAdapter.effectIndex != -1);
        rotationalView.setEffectMode(effect);
        int effectIndex = albumAdapter.effectIndex;
        EffectView playPagerEffectView = this.effectView;
        playPagerEffectView.setEffectDrawable(effectIndex);
        // The effect colour is reset before loading so a previous bind's palette colour is not
        // kept while new artwork loads; ArtworkTarget replaces it on success.
        playPagerEffectView.setColor(-37150);
        BaseActivity activity = albumAdapter.activity;
        ArtworkTarget playPagerArtworkTarget = new ArtworkTarget(this, rotationalView);
        // Glide.with throws for a destroyed activity, so binding stops here with the state above
        // set but no artwork requested.
        if (AppHelper.isActivityDestroyed(activity)) {
            return;
        }
        // Artwork is requested as a square of getMinScreenSide pixels on each side, with
        // GENERATE_COLORS set; ArtworkTarget reads the palette from the loaded holder's pool
        // field.
        int size = AppUtils.getMinScreenSide(activity);
        RequestBuilder<BitmapHolder> requestBuilder2 = com.bumptech.glide.Glide.with(activity).as(BitmapHolder.class)
                .load(AppHelper.getMusicUri(music)).set(ArtworkOptions.GENERATE_COLORS, true).override(size, size);
        // ViewTarget keeps its request in the view's tag, so a new load into this view clears the
        // earlier one and an old track's artwork cannot land on this item.
        requestBuilder2.into(playPagerArtworkTarget);
    }

    @Override
    public final void onClick(View view) {
        // host may be null, and then clicks do nothing.
        View.OnClickListener onClickListener = this.pager.host;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        View coverView = this.rotationalView;
        // The request Glide stored on the artwork view. The press is used only once that request
        // has completed, so a pending or failed load does not open the save screen.
        Object tag = coverView.getTag(R.id.glide_custom_view_target_tag);
        if (!(tag instanceof Request ? ((Request) tag).isComplete() : false)) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        Activity activity = this.pager.activity;
        Music music = this.music;
        Intent intent = new Intent(activity, ActivityAlbumSave.class);
        intent.putExtra("KEY_IMAGE_URL", AppHelper.getMusicUri(music));
        // The artwork view is the shared element, under the transition name "ActivityAlbumSave".
        activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, coverView, "ActivityAlbumSave").toBundle());
        return true;
    }
}
