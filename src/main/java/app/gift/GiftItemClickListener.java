/*
 * Holds the views and the entity of one gift item; on a click it hides the close button and
 * reports the entity to the shared GiftManager instance.
 */
package app.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;

import app.gift.GiftManager;

public final class GiftItemClickListener implements View.OnClickListener {

    public ImageView closeButton;

    public GiftEntity entity;

    public TextView title;

    public ImageView icon;

    public View view;

    public GiftItemClickListener() {
    }

    @Override
    public final void onClick(View view) {
        // The close button is hidden before the click is reported to GiftManager.
        closeButton.setVisibility(View.GONE);
        GiftManager.getInstance().onGiftClicked(entity);
    }
}
