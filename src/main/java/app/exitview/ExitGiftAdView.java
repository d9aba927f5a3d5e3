package app.exitview;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

/**
 * The exit dialog's content when both a native ad and a gift are ready: the ad of the placement
 * and, in its view (d), the gift.
 */
public class ExitGiftAdView extends ExitAdView {
    public final GiftEntity gift;

    public ExitGiftAdView(Activity activity, String placement, GiftEntity gift) {
        super(activity);
        this.placement = placement;
        this.gift = gift;
        this.d = GiftAdView.createGiftView(activity, gift);
    }
}
