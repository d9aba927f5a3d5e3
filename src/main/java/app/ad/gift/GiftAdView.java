/*
 * Lays out one gift as a horizontal row in code. A fixed square icon sits at the start, followed
 * by a column holding the title and description. The icon comes from the gift's local path when it
 * has one and from its URL otherwise, loaded with Glide. With neither, the ImageView stays empty
 * but still takes up its space. Text colours are left for the containing dialog to set through the
 * two public text fields.
 */
package app.ad.gift;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.gift.GiftManager;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.prisario.appwall.GiftEntity;

/**
 * One gift shown in the exit dialog: its icon, title and description; a tap opens its store page.
 */
public final class GiftAdView extends LinearLayout {
    public final GiftEntity gift;
    public final TextView titleView;
    public final TextView descriptionView;

    public GiftAdView(Activity activity, GiftEntity gift) {
        super(activity);
        this.gift = gift;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dpToPx(activity, 16.0f);
        setPadding(padding, padding, padding, padding);

        ImageView iconView = new ImageView(activity);
        int iconSize = AppUtils.dpToPx(activity, 48.0f);
        // The icon keeps a 48 dp square even before Glide has loaded anything into it, so the row
        // does not jump when the image arrives.
        addView(iconView, new LayoutParams(iconSize, iconSize));
        String icon = !TextUtils.isEmpty(gift.iconPath) ? gift.iconPath : gift.iconUrl;
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(activity).load(icon).into(iconView);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(VERTICAL);
        // Start padding only, so the padding separates the text from the icon without adding space
        // at the row's end.
        texts.setPadding(padding, 0, 0, 0);
        titleView = new TextView(activity);
        titleView.setText(gift.title);
        titleView.setTextSize(16.0f);
        descriptionView = new TextView(activity);
        descriptionView.setText(gift.description);
        texts.addView(titleView);
        texts.addView(descriptionView);
        // A width of 0 with weight 1 gives the text column all the width left after the icon and
        // the padding.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        // The listener is on the whole row, so a tap on the text reaches the gift just as a tap on
        // the icon does.
        setOnClickListener(v -> GiftManager.getInstance().onGiftClicked(gift));
    }
}
