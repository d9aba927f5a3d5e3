/*
 * Binds a gift's icon, name and detail text into a GiftDisplayActivity, choosing a landscape or
 * portrait layout from the flag passed to the constructor. onBind looks its views up on the
 * activity, so the layout from getLayoutRes must already be shown. Every view that can be tapped,
 * including close and download, registers this page as its click listener. Double taps do nothing.
 */
package appwall.ui;

import android.widget.ImageView;
import android.widget.TextView;

import appwall.util.GiftTextUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;

import app.lyric.render.ClickHandler;

import sound.effect.equalizer.musicplayer.R;

public final class GiftDisplayPage extends ClickHandler {

    @Override
    public final int getLayoutRes() {
        // The orientation flag is given to the constructor, so each instance always uses one
        // layout.
        // ClickHandler keeps the landscape flag of a gift page in pressed.
        return pressed ? R.layout.activity_gift_display_land : R.layout.activity_gift_display;
    }

    @Override
    public final void onBind() {
        // These casts rely on the constructor, which only accepts a GiftDisplayActivity host and a
        // GiftEntity item.
        GiftDisplayActivity activity = (GiftDisplayActivity) host;
        ImageView icon = activity.findViewById(R.id.gift_display_icon);
        TextView name = activity.findViewById(R.id.gift_display_title);
        TextView detail = activity.findViewById(R.id.gift_display_des);

        GiftEntity gift = (GiftEntity) pendingItem;
        name.setText(gift.name);
        detail.setText(GiftTextUtils.buildDetail(activity, R.drawable.gift_display_rocket, gift.details));
        com.bumptech.glide.StaticHelpers.loadGiftIcon(icon, gift.iconUrl);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        detail.setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
    }

    public GiftDisplayPage(GiftDisplayActivity host, GiftEntity pending, boolean landscape) {
        super(host, pending, landscape);
    }

    @Override
    public final void onDoubleTap() {
        // a gift page acts on single clicks only
    }
}
