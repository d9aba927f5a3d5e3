/*
 * Builds the dialog content for one gift. It inflates a layout and fills in the icon, the name and
 * the detail text, which is built with a drawable, and it styles the install button. Every view
 * that can be clicked shares one click handler. That handler runs and clears the pending callback
 * of the current GiftDialog instance, dismisses the dialog and clears the static reference. It
 * then opens the gift unless the close button was the one tapped.
 */
package appwall.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift.GiftDialog;

import app.util.AppUtils;

import app.gift.GiftManager;
import appwall.util.GiftTextUtils;

import com.prisario.appwall.GiftEntity;

import app.equalizer.BackgroundTask;

import sound.effect.equalizer.musicplayer.R;

public final class AppWallDialogView extends GiftView implements View.OnClickListener {

    public AppWallDialogView(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    public final View createView() {
        Context context = this.context;
        View imageDetail = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_display, null);
        ImageView icon = imageDetail.findViewById(R.id.appwall_image);
        GiftEntity gift = this.gift;
        com.bumptech.glide.StaticHelpers.loadGiftIcon(icon, gift.iconUrl);
        TextView name = imageDetail.findViewById(R.id.appwall_name);
        name.setText(gift.name);
        TextView detail = imageDetail.findViewById(R.id.appwall_details);
        detail.setText(GiftTextUtils.buildDetail(context, R.drawable.gift_display_rocket_2, gift.details));
        TextView install = imageDetail.findViewById(R.id.appwall_dialog_install);
        int green = context.getResources().getColor(R.color.appwall_color_install_green);
        // The 3dp value is converted to pixels for the current density. The ripple colour
        // 0x33FFFFFF is white at alpha 0x33, which is 51 of 255 or about 20%.
        install.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(context, 3), green, 0x33FFFFFF));
        install.setOnClickListener(this);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        detail.setOnClickListener(this);
        imageDetail.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);

        return imageDetail;
    }

    @Override
    public void onClick(View v) {
        // Run the pending dismiss task and close the current gift dialog
        GiftDialog dialog = GiftDialog.instance;
        if (dialog != null) {
            BackgroundTask task = dialog.callback;
            // The callback is cleared after it runs, so it cannot run twice even if dismiss throws
            // and the instance stays set.
            if (task != null) {
                task.run();
                dialog.callback = null;
            }
            // If dismiss throws, the exception is printed and the assignment that follows is
            // skipped, so the static instance keeps its old value.
            try {
                GiftDialog.instance.dismiss();
                GiftDialog.instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every registered view except close opens the gift, so the icon, name, detail and install
        // button all act as the install action.
        if (v.getId() != R.id.appwall_dialog_close) {
            v.getContext();
            GiftManager.getInstance().openGift(gift);
        }
    }
}
