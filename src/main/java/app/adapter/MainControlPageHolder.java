/*
 * Holds one page of the main playback control pager. bind shows a round album cover, the title,
 * and either the artist or a swipe hint, and a tap on the page opens the full player screen. The
 * adapter fills the three view fields after construction, so bind must not run before that.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.MarqueeTextView;
import com.lb.library.AndroidUtil;

import app.event.progress.DataHelper;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import pager.ItemList;
import app.util.AppUtils;
import app.util3.AppHelper;

import sound.effect.equalizer.musicplayer.R;

public final class MainControlPageHolder extends ItemList implements View.OnClickListener {

    public ImageView albumView;

    public Music music;
    public MarqueeTextView artistView;
    public MarqueeTextView titleView;

    public MainControlPageHolder(View view) {
        super(view);
    }

    @Override
    public final void onClick(View v) {
        AndroidUtil.start(v.getContext(), MusicPlayActivity.class);
    }

    public final void bind(Music newMusic, boolean sliding) {
        this.music = newMusic;
        Context context = albumView.getContext();
        // Skips the Glide load when the context's activity is destroyed, but the text is still
        // set. The cover is requested as a square of the shorter screen side.
        if (!AppHelper.isActivityDestroyed(context)) {
            int minScreenSide = AppUtils.getMinScreenSide(context);
            com.bumptech.glide.Glide.with(context).asBitmap().load(AppHelper.getMusicUri(newMusic)).placeholder(R.drawable.th_music_small_circle).centerCrop().error(R.drawable.th_music_small_circle).transform(new CircleCrop()).override(minScreenSide, minScreenSide).into(albumView);
        }
        titleView.setText(newMusic.title);
        // sliding comes from the adapter's isSlidingEnabled, so the hint replaces the artist only
        // while paging between several songs is possible.
        if (sliding) {
            artistView.setText(R.string.sliding_to_swtich);
        } else {
            artistView.setText(this.music != null ? this.music.artist : "unknown");
        }
        DataHelper.getInstance().applyToViews(view);
    }
}
