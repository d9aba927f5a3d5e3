/*
 * Shows the rating prompt as a bottom sheet: five stars, an emoji that follows the picked rating,
 * a rate button, an optional later button and an optional gift entry. Building the dialog also
 * requests the in-app review flow once, so it may be ready when a high rating is picked. Star
 * clicks are handled by RateStarsController, which reaches back into this dialog through a
 * DialogRef to change the emoji and the button. Layout is rebuilt between the portrait and
 * landscape resources whenever the orientation changes, from a configuration change or a window
 * focus change.
 */
package app.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.ad.registry.AdRegistry;
import app.ads.AdManager;
import app.gift.GiftManager;
import app.listener.CompleteListener;
import app.review.ReviewHolder;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util.PaddingInsetsListener;
import app.task.UiTask;
import app.bottomdialog.BaseBottomDialog;
import app.wall.pick.RatePicker;
import ui.ConfigChangeListener;

import com.bumptech.glide.StaticHelpers;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.prisario.appwall.GiftEntity;
import com.lb.library.configuration.ConfigurationLinearLayout;

import sound.effect.equalizer.musicplayer.R;

public final class RateDialog extends BaseBottomDialog implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigChangeListener {

    /**
     * Static, so dismissDialog can close it from anywhere; onDismiss and dismissDialog reset it to
     * null.
     */
    public static RateDialog currentDialog;
    public final Activity activity;
    public final boolean showLater;
    public final GiftEntity giftEntity;
    public final RateListener callback;
    public ImageView emojiView;
    /**
     * Five emoji, one for each star index from 0 to 4.
     */
    public final int[] emojiResIds = {R.drawable.adv_emoji_0, R.drawable.adv_emoji_1, R.drawable.adv_emoji_2, R.drawable.adv_emoji_3, R.drawable.adv_emoji_4};
    public TextView rateButton;
    public boolean landscape;
    public RateStarsController starRating;
    public ScaleAnimation scaleAnimation;

    public RateDialog(Activity activity, PaddingInsetsListener callback, boolean withGift, boolean showLater, RateListener lyricPanel) {
        super(activity, callback);
        this.activity = activity;
        this.showLater = showLater;
        this.callback = lyricPanel;
        // A gift is picked only when withGift is true; otherwise giftEntity stays null and no gift
        // view is inflated.
        this.giftEntity = withGift ? (GiftEntity) ((GiftManager) GiftManager.getInstance().delegate).pickGift(new RatePicker()) : null;
        // The orientation is read before updateLayout so getLayoutId picks the right layout at the
        // first build.
        this.landscape = AppUtils.isLandscapeConfig(activity.getResources().getConfiguration());
        this.updateLayout();
        this.setOnDismissListener(this);
        this.setOnShowListener(this);
        ReviewHolder reviewTimer = AdManager.getInstance().reviewTimer;
        Context applicationContext = activity.getApplicationContext();
        // request the review flow once, when no ReviewManager is cached yet
        if ((ReviewManager) reviewTimer.reviewManager == null) {
            // The old review info is cleared before the new manager's request, so reviewInfo is
            // only set by the new listener.
            reviewTimer.reviewInfo = null;
            ReviewManager manager = ReviewManagerFactory.create(applicationContext);
            reviewTimer.reviewManager = manager;
            manager.requestReviewFlow().addOnCompleteListener(new CompleteListener(reviewTimer, 28));
        }
    }

    /**
     * Closes the dialog held in currentDialog, which may not be this instance.
     */
    public static void dismissDialog() {
        try {
            Dialog dialog = currentDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // ignored
        } finally {
            // Cleared in finally, so a dismiss that throws still drops the reference.
            currentDialog = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        boolean bl = AppUtils.isLandscapeConfig(configuration);
        // The layout is rebuilt only when the orientation really changed, so repeated calls with
        // the same configuration do nothing.
        if (this.landscape != bl) {
            this.landscape = bl;
            this.updateLayout();
        }
    }

    @Override
    public final int getLayoutId() {
        return this.landscape ? (R.layout.adv_rate_dialog_land) : (R.layout.adv_rate_dialog);
    }

    @Override
    public final void onViewInflated(View view) {
        emojiView = (ImageView) view.findViewById(R.id.adv_rate_emoji);
        starRating = new RateStarsController((ViewGroup) this.findViewById(R.id.adv_rate_star_container));
        starRating.listener = new DialogRef(this);
        rateButton = view.findViewById(R.id.adv_rate_rate);
        // Disabled until a star is picked; RateStarsController enables it for any index of 0 or
        // more.
        rateButton.setEnabled(false);
        rateButton.setOnClickListener(this);
        TextView textView = view.findViewById(R.id.adv_rate_later);
        if (this.showLater) {
            textView.setOnClickListener(this);
        } else {
            textView.setVisibility(View.GONE);
        }
        ConfigurationLinearLayout configurationLinearLayout = view.findViewById(R.id.adv_rate_container);
        configurationLinearLayout.setOnConfigurationChangeListener(this);
        // Syncs the landscape flag with the current configuration straight after inflation.
        this.onConfigurationChanged(this.activity.getResources().getConfiguration());
        GiftEntity gift = this.giftEntity;
        if (gift != null) {
            View element = view.findViewById(R.id.adv_rate_stub);
            // A ViewStub leaves its parent once inflated, so a null parent means the gift view is
            // already built and is skipped.
            if (element != null && element.getParent() != null && (element = ((ViewStub) element).inflate()) != null) {
                ImageView imageView = (ImageView) element.findViewById(R.id.adv_gift_icon);
                TextView textView2 = (TextView) element.findViewById(R.id.adv_gift_title);
                TextView textView3 = (TextView) element.findViewById(R.id.adv_gift_des);
                StaticHelpers.loadGiftIcon(imageView, gift.iconPath);
                textView2.setText(gift.title);
                textView3.setText(gift.description);
                // The gift is stored as a tag so onClick can find it from the clicked view.
                element.setTag(R.id.adv_gift_icon, gift);
                element.setOnClickListener(this);
            }
        }
        // Visits the dialog's views with a DialogRef for this dialog.
        AppUtils.traverseViews(this.rootView, new DialogRef(this));
    }

    public final void dismissDelayed(long delay, boolean cancel, boolean mainThread) {
        // Without a listener nothing is scheduled, so the later step runs only when a RateListener
        // was given.
        if (callback != null) {
            UiTask updateItem = new UiTask(this, cancel, mainThread);
            MultiHolder.getInstance().postDelayed(updateItem, delay);
        }
    }

    @Override
    public final void onBackPressed() {
        RateDialog.dismissDialog();
        // Both back and later schedule the same step after 50 ms with cancel false and mainThread
        // true.
        this.dismissDelayed(50L, false, true);
    }

    @Override
    public final void onClick(View view) {
        Object object;
        if (R.id.adv_rate_later == view.getId()) {
            // A rating of 0 or more means a star was picked, so the tip is shown and the rate
            // prompt is turned off.
            if (this.starRating.rating >= 0) {
                AppUtils.showLongToast(this.getContext(), R.string.adv_rate_tip_2);
                app.media.helper.AppUtils.setAdvRate(false);
                app.classify.AdManager.cancelPendingTask();
            }
            RateDialog.dismissDialog();
            this.dismissDelayed(50L, false, true);
            return;
        }
        if (R.id.adv_rate_rate == view.getId()) {
            int n = this.starRating.rating;
            // Indexes 0 to 3, the first four stars, open the feedback screen when one is
            // registered or show a tip otherwise; the fifth star is handled in
            // RateStarsController.
            if (n < 4) {
                Class target = (Class) AdRegistry.feedback.activityClass;
                if (target != null) {
                    this.activity.startActivity(new Intent(this.activity, target));
                } else {
                    AppUtils.showLongToast(this.getContext(), (int) R.string.adv_rate_tip_2);
                }
            }
            app.media.helper.AppUtils.setAdvRate(false);
            app.classify.AdManager.cancelPendingTask();
            RateDialog.dismissDialog();
            // Unlike later, rate schedules the step with cancel true and mainThread false.
            this.dismissDelayed(50L, true, false);
            return;
        }
        if ((object = view.getTag(R.id.adv_gift_icon)) instanceof GiftEntity) {
            GiftEntity gift = (GiftEntity) object;
            // Any other clicked view carrying a GiftEntity tag opens that gift.
            GiftManager.getInstance().openGift(gift);
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        RateDialog.currentDialog = null;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.activity != null) {
            // Uses the activity's own orientation, which can differ from the dialog's
            // configuration after focus returns.
            boolean fromActivity = AppUtils.isLandscape(this.activity);
            if (this.landscape != fromActivity) {
                this.landscape = fromActivity;
                this.updateLayout();
            }
        }
    }
}
