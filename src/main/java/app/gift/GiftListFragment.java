package app.gift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;

import sound.effect.equalizer.musicplayer.R;

/**
 * One page of the gift wall: a row for each loaded gift of its kind (games or the rest), each
 * row opening the gift through a GiftItemClickListener.
 */
public abstract class GiftListFragment extends Fragment {

    /** Whether the page lists the games. */
    protected abstract boolean games();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        for (GiftEntity gift : GiftManager.getInstance().getGifts()) {
            if (GiftActivity.isGame(gift) != games()) {
                continue;
            }
            View row = inflater.inflate(R.layout.gift_list_item, list, false);
            GiftItemClickListener holder = new GiftItemClickListener();
            holder.view = row;
            holder.entity = gift;
            holder.icon = row.findViewById(R.id.appwall_item_image);
            holder.title = row.findViewById(R.id.appwall_item_name);
            holder.closeButton = row.findViewById(R.id.appwall_item_new);
            holder.title.setText(gift.title);
            ((TextView) row.findViewById(R.id.appwall_item_details)).setText(gift.details);
            com.bumptech.glide.Glide.with(holder.icon).load(gift.iconPath).into(holder.icon);
            // the "new" badge shows until the gift is clicked once
            holder.closeButton.setVisibility(gift.clicked == 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(holder);
            list.addView(row);
        }
        return scrollView;
    }
}
