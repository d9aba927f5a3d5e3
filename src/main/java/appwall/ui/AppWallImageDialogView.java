/*
 * Builds a gift dialog variant that shows a poster bitmap above the icon, name and install button.
 * getView(true) returns the view of the dialogView field instead, so that field must be set first.
 * getView(false) returns this class's own view, which is built once and then cached. Clicks behave
 * as in AppWallDialogView: the current GiftDialog's callback runs and is cleared, the dialog is
 * dismissed and its static reference is cleared, and then the gift opens unless close was tapped.
 */
package appwall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.gift.GiftDialog;

import app.util.AppUtils;

import app.gift.GiftManager;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.view.SquareImageView;

import app.equalizer.BackgroundTask;

import sound.effect.equalizer.musicplayer.R;

public final class AppWallImageDialogView extends GiftView implements View.OnClickListener {

    /**
     * Must be non-null before getView(true) is called, because that call returns this view's
     * content in place of this class's own.
     */
    public AppWallDialogView dialogView;

    /**
     * createView reads this field once, and GiftView caches the result, so setting it after the
     * first build does not change the shown poster.
     */
    public Bitmap poster;

    public AppWallImageDialogView(Context context, GiftEntity gift) {
        super(context, gift);
    }

    @Override
    public final View getView(boolean creating) {
        return creating ? dialogView.getView(true) : super.getView(false);
    }

    @Override
    public final View createView() {
        Context context = this.context;
        View imageDetail = LayoutInflater.from(context).inflate(R.layout.dialog_appwall_image_display,
                null);

        ImageView icon = imageDetail.findViewById(R.id.appwall_image);
        GiftEntity gift = this.gift;
        com.bumptech.glide.StaticHelpers.loadGiftIcon(icon, gift.iconUrl);
        TextView name = imageDetail.findViewById(R.id.appwall_name);
        name.setText(gift.name);
        TextView install = imageDetail.findViewById(R.id.appwall_dialog_install);
        int green = context.getResources().getColor(R.color.appwall_color_install_green);
        install.setBackground(AppUtils.createRoundRectRipple(AppUtils.dpToPx(context, 3), green, 0x33FFFFFF));
        SquareImageView imageView = imageDetail.findViewById(R.id.appwall_poster);
        imageView.setImageBitmap(poster);
        // The width check avoids a division by zero. For example, a 1000x500 poster passes
        // 500/1000 = 0.5 (height over width) to setRatio. A null poster leaves the ratio as it
        // was.
        if (poster != null && poster.getWidth() > 0) {
            imageView.setRatio(poster.getHeight() / (float) poster.getWidth());
        }

        install.setOnClickListener(this);
        imageView.setOnClickListener(this);
        icon.setOnClickListener(this);
        name.setOnClickListener(this);
        imageDetail.findViewById(R.id.appwall_dialog_close).setOnClickListener(this);
        // The whole details group is clickable, so tapping anywhere in it opens the gift.
        imageDetail.findViewById(R.id.appwall_details_group).setOnClickListener(this);

        return imageDetail;
    }

    @Override
    public void onClick(View v) {
        // Run the pending dismiss task and close the current gift dialog
        GiftDialog dialog = GiftDialog.instance;
        if (dialog != null) {
            BackgroundTask task = dialog.callback;
            if (task != null) {
                task.run();
                dialog.callback = null;
            }
            try {
                GiftDialog.instance.dismiss();
                GiftDialog.instance = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The close button only dismisses the dialog; every other registered view also opens the
        // gift.
        if (v.getId() != R.id.appwall_dialog_close) {
            v.getContext();
            GiftManager.getInstance().openGift(gift);
        }
    }
}
