/*
 * Builds FAQ rows for a RecyclerView by inflating item_faq into a FaqViewHolder, passing this
 * adapter as both holder arguments. The two ActivityFaq references have separate uses: owner is
 * used when theming bound rows, and actionHost when an item's action button is clicked.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityFaq;

import sound.effect.equalizer.musicplayer.R;

/**
 * FAQ list adapter.
 */
public final class FaqAdapter extends MusicListAdapter {
    public final ActivityFaq owner;
    public final ActivityFaq actionHost;

    public FaqAdapter(LayoutInflater inflater, ActivityFaq owner, ActivityFaq actionHost) {
        super(inflater);
        this.owner = owner;
        this.actionHost = actionHost;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_faq, parent, false);
        return new FaqViewHolder(this, this, view);
    }

}
