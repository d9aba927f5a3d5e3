/*
 * Pager item holder for the effect screen that looks up its title, background, effect and album
 * views once, when it is created. It also gives the square layout a new BaseParams(29) through
 * setSquare, so every item's frame is set up the same way. The effect field is left for callers to
 * assign.
 */
package app.lyric;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.R;
import com.prisario.music.activity.JYEffectActivity;
import com.prisario.music.view.JYRotationalImageView;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;

import app.params.BaseParams;
import pager.ItemList;
import app.ui.widget.EffectItem;

public final class EffectViewHolder extends ItemList {

    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public EffectItem effect;
    public final JYEffectActivity activity;
    public final TextView titleView;
    public final ImageView backgroundView;
    public final EffectView effectView;
    public final JYRotationalImageView albumView;

    public EffectViewHolder(JYEffectActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // The title id comes from the Material library's R class, while the other ids come from
        // the app's own R class. The item layout must therefore use that library id for its title
        // view.
        titleView = (TextView) itemView.findViewById(R.id.title);
        backgroundView = (ImageView) itemView.findViewById(sound.effect.equalizer.musicplayer.R.id.effect_bg);
        effectView = (EffectView) itemView.findViewById(sound.effect.equalizer.musicplayer.R.id.effectView);
        albumView = (JYRotationalImageView) itemView.findViewById(sound.effect.equalizer.musicplayer.R.id.album);
        ((SquareFrameLayout) itemView.findViewById(sound.effect.equalizer.musicplayer.R.id.square_layout))
                .setSquare(new BaseParams(29));
    }
}
