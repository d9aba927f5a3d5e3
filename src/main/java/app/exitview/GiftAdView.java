package app.exitview;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.HostCallback;

import app.gift.GiftManager;

import com.prisario.appwall.GiftEntity;

import sound.effect.equalizer.musicplayer.R;

/**
 * The exit dialog's content when only a gift is ready: the gift's icon, title and description
 * (kept in d), a tap opening the gift.
 */
public class GiftAdView extends HostCallback {
    public final GiftEntity gift;

    public GiftAdView(Activity activity, GiftEntity gift) {
        super(activity);
        this.gift = gift;
        this.d = createGiftView(activity, gift);
    }

    public static View createGiftView(Activity activity, GiftEntity gift) {
        View view = activity.getLayoutInflater().inflate(R.layout.adv_rate_gift, null);
        com.bumptech.glide.StaticHelpers.loadGiftIcon((ImageView) view.findViewById(R.id.adv_gift_icon), gift.iconPath);
        ((TextView) view.findViewById(R.id.adv_gift_title)).setText(gift.title);
        ((TextView) view.findViewById(R.id.adv_gift_des)).setText(gift.description);
        view.setOnClickListener(v -> GiftManager.getInstance().openGift(gift));
        return view;
    }
}
