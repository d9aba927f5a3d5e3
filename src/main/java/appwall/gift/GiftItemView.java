/*
 * Inflates one gift item layout into a ViewFlipper, keeps its image, name, details and badge
 * views, and fills them from a GiftEntity or from the AnimParams defaults when no gift is bound.
 * handleActions turns a bit set into showing the gift dialog, opening the gift list activity or
 * handing the gift to GiftManager.
 */
package appwall.gift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.gift.GiftDialog;

import com.bumptech.glide.StaticHelpers;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.model.switcher.AnimParams;

import app.cache.CacheKeyGenerator;

import sound.effect.equalizer.musicplayer.R;

import app.gift.GiftManager;

public final class GiftItemView {

    public final ViewFlipper flipper;
    public GiftEntity gift;
    public final AnimParams animParams;

    public final ImageView badgeView, imageView;
    public final TextView nameView, detailsView;

    public final View itemView;
    public final int childIndex;

    public GiftItemView(ViewFlipper flipper, AnimParams params) {
        this.flipper = flipper;

        this.animParams = params;
        // Inflating with the flipper as root appends the layout as its last child, which is why
        // the index is the child count minus one.
        View.inflate(flipper.getContext(), animParams.layoutRes, flipper);
        childIndex = flipper.getChildCount() - 1;
        itemView = flipper.getChildAt(childIndex);

        imageView = itemView.findViewById(R.id.appwall_item_image);

        nameView = itemView.findViewById(R.id.appwall_item_name);
        detailsView = itemView.findViewById(R.id.appwall_item_details);

        badgeView = itemView.findViewById(R.id.appwall_item_new);

        // Binding null right away fills the views with the placeholder image and default texts.
        bindGift(null);
    }

    // actions is a bit set of 1, 2 and 4
    public final void handleActions(int actions) {
        Context context = flipper.getContext();
        GiftEntity gift = this.gift;
        boolean handled = false;
        // Bit 1 marks the gift through the manager's delegate and shows its dialog, but only when
        // a gift is bound.
        if ((actions & 1) == 1 && gift != null) {
            ((GiftManager) GiftManager.getInstance().delegate).markGift(gift, true);
            GiftDialog.showGiftDialog(context, gift, null);
            handled = true;
        }
        if ((actions & 2) == 2) {
            GiftActivity.start(context);
            handled = true;
        }
        // Bit 4 needs a gift too. With actions 5 and a gift both bit 1 and bit 4 run; with no gift
        // neither runs and the fallback below starts the list.
        if ((actions & 4) == 4 && gift != null) {
            GiftManager.getInstance().handleGift(gift);
            handled = true;
        }
        // nothing handled: fall back to the gift list
        if (!handled) {
            GiftActivity.start(context);
        }
    }

    public final void bindGift(GiftEntity gift) {
        // Rebinding the same non-null gift returns early, while null always passes so the defaults
        // are reapplied.
        if (gift != null && this.gift == gift)
            return;
        this.gift = gift;

        // Each view is null-checked because the layout from animParams.layoutRes may lack some of
        // these ids.
        if (imageView != null) {
            StaticHelpers.loadImage(imageView, (gift == null ? null : gift.iconPath), this.animParams.placeholderRes);
        }

        if (nameView != null) {
            nameView.setText(gift == null ? this.animParams.defaultTitle : gift.title);
        }

        if (detailsView != null) {
            detailsView.setText(gift == null ? this.animParams.defaultDetails : gift.details);
        }

        if (badgeView != null) {
            if (gift != null) {
                // badges[0] shows new_image and wins over badges[1], which shows appwall_hot;
                // returning skips the hide below.
                boolean[] badges = CacheKeyGenerator.getBadges(gift);
                if (badges[0]) {
                    badgeView.setImageResource(R.drawable.new_image);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                } else if (badges[1]) {
                    badgeView.setImageResource(R.drawable.appwall_hot);
                    badgeView.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reached with no gift or with neither badge flag set.
            badgeView.setVisibility(View.GONE);
        }
    }

}
