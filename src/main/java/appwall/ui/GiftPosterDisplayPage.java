/*
 * Binds a gift page that adds a poster image to the icon, name and detail text inside a
 * GiftDisplayActivity, using the landscape or portrait layout chosen by the constructor flag. The
 * poster field must hold the bitmap before onBind runs. In portrait, the poster's weight and
 * margins and the detail text size are tuned to the ratio of the screen's height to its shortest
 * side. The line spacing multiplier is then set again from the smallest screen width. Every view
 * that can be tapped, including the poster, registers this page as its listener.
 */
package appwall.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import appwall.util.GiftTextUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.view.GiftPosterView;

import app.lyric.render.ClickHandler;

import sound.effect.equalizer.musicplayer.R;

public final class GiftPosterDisplayPage extends ClickHandler {

    /**
     * Read once in onBind; a later assignment does not update the poster already shown.
     */
    public Bitmap poster;

    @Override
    public final int getLayoutRes() {
        return pressed ? R.layout.activity_gift_display_poster_land :
                R.layout.activity_gift_display_poster;
    }

    @Override
    public final void onBind() {
        GiftDisplayActivity activity = (GiftDisplayActivity) host;
        ImageView icon = activity.findViewById(R.id.gift_display_icon);
        GiftPosterView poster = activity.findViewById(R.id.gift_display_poster);
        poster.setImageBitmap(this.poster);
        TextView name = activity.findViewById(R.id.gift_display_title);
        TextView detail = activity.findViewById(R.id.gift_display_des);

        GiftEntity gift = (GiftEntity) pendingItem;
        name.setText(gift.name);
        detail.setText(GiftTextUtils.buildDetail(activity, R.drawable.gift_display_rocket, gift.details));

        // Only the portrait layout is tuned, because pressed holds the landscape flag.
        if (!pressed) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) poster.getLayoutParams();
            if (params == null) {
                // A height of 0 with a weight lets the weight set below decide the poster's height
                // in its LinearLayout parent.
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            }
            int minSide = AppUtils.getMinScreenSide(activity);
            int screenHeight = AppUtils.getScreenHeight(activity);
            // If either size is unknown (0 or less), the layout keeps the values from its XML.
            if (minSide > 0 && screenHeight > 0) {
                // Scale the poster and description to the screen's aspect ratio
                float weight;
                // For example, a 1080x1920 screen gives 1920/1080 ≈ 1.778. That is under 1.78, so
                // it gets weight 100, a 12dp top margin, a 1.2 multiplier and 14sp text. A
                // 1080x2340 screen gives ≈ 2.17 and falls into the last branch.
                float ratio = screenHeight / (float) minSide;
                float size;
                float detailLineSpacingExtra = detail.getLineSpacingExtra();
                float detailLineSpacingMultiplier;
                if (ratio < 1.67F) {
                    weight = 100;
                    params.topMargin = AppUtils.dpToPx(activity, 8);
                    detailLineSpacingMultiplier = 1.1F;
                    size = 13;
                } else if (ratio < 1.78F) {
                    weight = 100;
                    params.topMargin = AppUtils.dpToPx(activity, 12);
                    detailLineSpacingMultiplier = 1.2F;
                    size = 14;
                } else if (ratio < 2) {
                    weight = 30;
                    params.topMargin = AppUtils.dpToPx(activity, 16);
                    detailLineSpacingMultiplier = 1.3F;
                    size = 14;
                } else {
                    weight = 20;
                    params.topMargin = AppUtils.dpToPx(activity, 4);
                    detailLineSpacingMultiplier = 1.4F;
                    size = 15;
                }

                detail.setLineSpacing(detailLineSpacingExtra, detailLineSpacingMultiplier);
                detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                // getTextSize returns pixels, so the bottom margin can be negative. With density 3
                // and font scale 1, the last branch gives 12px minus 45px = -33px, which pulls the
                // next view up.
                params.bottomMargin = (int) (params.topMargin - detail.getTextSize());
                params.weight = weight;
                poster.setLayoutParams(params);
            }
        }

        Configuration configuration = activity.getResources().getConfiguration();
        float detailLineSpacingMultiplier;
        // This multiplier replaces the one chosen in the ratio branches above; only the extra
        // spacing is carried over. Portrait screens at least 360dp wide get 1.4, and all other
        // screens get 1.0.
        if (configuration.smallestScreenWidthDp >= 360 && !pressed) {
            detailLineSpacingMultiplier = 1.4F;
        } else {
            detailLineSpacingMultiplier = 1.0F;
        }

        detail.setLineSpacing(detail.getLineSpacingExtra(), detailLineSpacingMultiplier);

        com.bumptech.glide.StaticHelpers.loadGiftIcon(icon, gift.iconUrl);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        detail.setOnClickListener(this);
        activity.findViewById(R.id.gift_display_close).setOnClickListener(this);
        activity.findViewById(R.id.appwall_details_group).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_download).setOnClickListener(this);
        activity.findViewById(R.id.gift_display_poster).setOnClickListener(this);
    }

    public GiftPosterDisplayPage(GiftDisplayActivity host, GiftEntity pending, boolean landscape) {
        super(host, pending, landscape);
    }

    @Override
    public final void onDoubleTap() {
        // a gift page acts on single clicks only
    }
}
