/*
 * Turns a row of star views into a rating picker for RateDialog. The constructor finds each star,
 * tags it with its index and starts a staggered animation on it; onClick selects all stars up to
 * the clicked one, updates the dialog through the DialogRef listener and stores the index in
 * rating. Picking the fifth star closes the dialog and starts the in-app review when one is ready,
 * or otherwise opens the store rating page.
 */
package app.rate;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.customview.widget.CurveInterpolator;

import app.ads.AdManager;
import app.media.helper.ReviewCompleteListener;
import app.player3.DeferredTask;
import app.review.ReviewHolder;
import app.util.AppUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public final class RateStarsController implements View.OnClickListener {

    public DialogRef listener;
    /**
     * -1 means no star picked yet; otherwise the index from 0 to 4.
     */
    public int rating = -1;
    public final ArrayList<View> stars = new ArrayList<>(5);
    public final View dotView;
    public boolean touched;

    public RateStarsController(ViewGroup viewGroup) {
        this.dotView = viewGroup.findViewById(R.id.adv_rate_dot);
        for (int i = 0, j = 0; i < viewGroup.getChildCount(); ++i) {
            // Only children holding a view tagged "rate" become stars, so indexes count found
            // stars, not child positions.
            View view = viewGroup.getChildAt(i).findViewWithTag("rate");
            if (view == null) continue;
            view.setBackground(AppUtils.createCircleRipple(0, 436207616));
            int n = this.stars.size();
            view.setTag(R.id.adv_rate_index, n);
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            view.setSelected(false);
            view.setOnClickListener(this);
            this.stars.add(view);
            DeferredTask updateItem = new DeferredTask(23, this, view);
            // Each found star starts 100 ms after the previous one: 0, 100, 200 and so on.
            view.postDelayed(updateItem, j);
            // The dot view starts together with the fifth star, at the same delay.
            if (n == 4) {
                updateItem = new DeferredTask(23, this, this.dotView);
                this.dotView.postDelayed(updateItem, j);
            }
            j += 100;
        }
    }

    @Override
    public final void onClick(View view) {
        DialogRef dialogRef;
        int n = this.touched ? 1 : 0;
        if (n == 0) {
            this.touched = true;
        }
        Object object = view.getTag(R.id.adv_rate_index);
        // A view without an Integer index tag gives -1, which selects no star.
        n = object instanceof Integer ? (Integer) object : -1;
        for (int i = 0; i < this.stars.size(); ++i) {
            this.stars.get(i).clearAnimation();
            // Picking index 2, the third star, selects stars 0, 1 and 2 and clears the rest.
            this.stars.get(i).setSelected(i <= n);
        }
        if ((dialogRef = this.listener) != null) {
            RateDialog rateDialog = dialogRef.dialog;
            // Index 2 shows emoji 2; an index of -1 shows the last emoji.
            int n2 = n >= 0 ? n % rateDialog.emojiResIds.length : rateDialog.emojiResIds.length - 1;
            rateDialog.emojiView.setImageResource(rateDialog.emojiResIds[n2]);
            ImageView emojiView = rateDialog.emojiView;
            // The scale animation is built once and reused on later clicks.
            if (rateDialog.scaleAnimation == null) {
                rateDialog.scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                rateDialog.scaleAnimation.setInterpolator(new CurveInterpolator(5));
                rateDialog.scaleAnimation.setDuration(300L);
            }
            emojiView.startAnimation(rateDialog.scaleAnimation);
            rateDialog.rateButton.setEnabled(n >= 0);
            if (n >= 4) {

                RateDialog.dismissDialog();
                app.classify.AdManager.canShowAd = false;
                boolean showLater = rateDialog.showLater;
                if (showLater) {
                    app.classify.AdManager.canShowInterstitial = false;
                }
                ReviewHolder reviewTimer = AdManager.getInstance().reviewTimer;
                ReviewManager manager = (ReviewManager) reviewTimer.reviewManager;
                Activity activity = rateDialog.activity;
                // The in-app review runs only when both the manager and its review info are
                // cached.
                if (manager != null && (ReviewInfo) reviewTimer.reviewInfo != null) {
                    // in-app review is ready
                    app.media.helper.AppUtils.setAdvRate(false);
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Task task = ((ReviewManager) reviewTimer.reviewManager).launchReviewFlow(activity, (ReviewInfo) reviewTimer.reviewInfo);
                    task.addOnCompleteListener(new ReviewCompleteListener(elapsedRealtime, showLater, activity));
                    // The review info is cleared after launching, so one cached info is used only
                    // once.
                    reviewTimer.reviewInfo = null;
                } else {
                    if (showLater) {
                        app.media.helper.AppUtils.setAdvRate(true);
                        app.classify.AdManager.markRated();
                    } else if (app.media.helper.AppUtils.getAdvPreferences().getBoolean("preference_key_adv_rate", true)) {
                        app.classify.AdManager.markRated();
                    }
                    // Without a ready review, the store rating page opens instead.
                    AppUtils.openRatePage(activity);
                }
                rateDialog.dismissDelayed(1500L, true, false);
            }
        }

        // Stored last, so RateDialog.onClick later reads the index of the most recent click.
        this.rating = n;
    }

}
