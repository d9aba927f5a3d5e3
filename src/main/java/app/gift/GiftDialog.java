/*
 * Shows a gift entry in a dialog. It uses a poster-backed view when the entry has a poster URL,
 * showPoster is set and a bitmap for that URL is already cached, and a plain view otherwise. The
 * dialog wraps the view in a frame layout that reports configuration changes, and refreshLayout
 * rebuilds the content for the current orientation and resizes the window. A static field records
 * the open dialog: it is set after show and in onShow, and cleared on dismiss only if it still
 * points at this dialog. The callback runs on dismiss, or straight away if building or showing the
 * dialog throws.
 */
package app.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.classify.AdManager;
import app.equalizer.BackgroundTask;
import app.lifecycle.AdConfig;
import app.util.AppUtils;

import app.gift.GiftManager;
import appwall.ui.AppWallDialogView;
import appwall.ui.AppWallImageDialogView;
import appwall.ui.GiftView;

import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationFrameLayout;

import sound.effect.equalizer.musicplayer.R;

import ui.ConfigChangeListener;

public final class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, ConfigChangeListener, DialogInterface.OnShowListener {
    /**
     * Dismissing an older dialog does not clear this field when it already points at a newer one,
     * because onDismiss compares it with itself first.
     */
    public static GiftDialog instance;
    /**
     * Nulled after it runs in onDismiss, so a second dismiss does not run it again.
     */
    public BackgroundTask callback;
    public final GiftView content;
    public final ConfigurationFrameLayout container;

    public GiftDialog(Context context, GiftView content, BackgroundTask callback) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        this.callback = callback;
        this.content = content;
        container = new ConfigurationFrameLayout(context);
        // Orientation and other configuration changes come back through refreshLayout, which swaps
        // in the view for the new orientation.
        container.setOnConfigurationChangeListener(this);
        Object giftConfig = GiftManager.getInstance().config;
        // Fills the container before it becomes the content view, so the first show already holds
        // the gift view.
        refreshLayout(context.getResources().getConfiguration());
        setContentView(container);
        setOnDismissListener(this);
        setOnShowListener(this);
    }


    public static void showGiftDialog(final Context context, final GiftEntity giftEntity, BackgroundTask callback) {

        GiftView view;
        Bitmap poster;
        String str = giftEntity.posterUrl;
        // No image is loaded here. The poster view is used only when the bitmap is already in the
        // cache, and any failing condition falls back to the plain view.
        if (str == null || !giftEntity.showPoster || (poster = com.bumptech.glide.StaticHelpers.getCachedBitmap(str)) == null) {
            view = new AppWallDialogView(context, giftEntity);
        } else {
            AppWallImageDialogView appView = new AppWallImageDialogView(context, giftEntity);
            appView.poster = poster;
            // The poster view also gets a plain dialog view for the same entry, next to the
            // bitmap.
            appView.dialogView = new AppWallDialogView(context, giftEntity);
            view = appView;
        }
        // A null context returns here without showing anything and without running the callback.
        if (context == null) {
            return;
        }
        // If construction or show throws, the callback still runs once here, because onDismiss
        // will never be reached.
        try {
            GiftDialog dialog = new GiftDialog(context, view, callback);
            dialog.show();
            instance = dialog;
            AdConfig adConfig = AdManager.settings;
        } catch (Exception e) {
            if (callback != null) {
                callback.run();
            }
        }
    }

    @Override
    public void refreshLayout(Configuration configuration) {
        if (getWindow() == null) {
            return;
        }
        this.container.removeAllViews();
        // The content view depends on whether the configuration is landscape. The layout params -1
        // and -2 are MATCH_PARENT and WRAP_CONTENT, so the view fills the width and wraps its
        // height.
        this.container.addView(this.content.getView(AppUtils.isLandscapeConfig(configuration)), new FrameLayout.LayoutParams(-1, -2));
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is the screen size for this configuration scaled with 0.9f, so it follows
            // rotation.
            params.width = AppUtils.getScaledScreenSize(getContext(), configuration, 0.9f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdConfig adConfig = AdManager.settings;
        if (instance == this) {
            instance = null;
        }
        // The callback is copied to a local and nulled after running, so it runs at most once per
        // dialog.
        BackgroundTask runnable = this.callback;
        if (runnable != null) {
            runnable.run();
            this.callback = null;
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdConfig adConfig = AdManager.settings;
        // Only an empty field is filled, so this never replaces a dialog that showGiftDialog or an
        // earlier show already recorded.
        if (instance == null) {
            instance = this;
        }
    }


    @Override
    public void show() {
        getWindow();
        // Window attributes are changed after super.show(). Height -2 wraps the content, the
        // horizontal margin is zero, the background dims by half and the dialog's own background
        // drawable is applied.
        super.show();
        if (getWindow() != null) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = AppUtils.getScaledScreenSize(getContext(), getContext().getResources().getConfiguration(), 0.9f);
            params.height = -2;
            params.horizontalMargin = 0.0f;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.appwall_dialog_bg);
        }
    }
}
