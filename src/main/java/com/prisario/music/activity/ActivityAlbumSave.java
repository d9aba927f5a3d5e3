/*
 * Shows one album image full-screen and lets the user save it or dismiss it. initView reads the
 * image URL from the Intent and postpones the enter transition. It loads the image with Glide, as
 * a GIF or as a still image, with disk caching off, while the save button stays disabled.
 * onImageLoaded starts the transition and records whether loading succeeded in saveState. onClick
 * reads saveState to show a failure toast or to queue one save task on the IO executor. apply
 * gives the save and cancel buttons a rounded, stroked background with a ripple.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;

import app.panel.ActionRunnable;
import app.gift.ActionClickListener;
import app.concurrent.ResourceHelper;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.lyric.ResultCallback;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.prisario.music.activity.base.BaseActivity;

import java.util.Arrays;

import sound.effect.equalizer.musicplayer.R;

public class ActivityAlbumSave extends BaseActivity implements View.OnClickListener {
    public static int sState;
    public static final int STATE_NONE = 0;
    public String imageUrl;
    public boolean isGif;
    public View cancelButton;
    public ImageView albumImage;
    public View saveButton;
    /**
     * Save state: 0 while the image is loading, 1 when loading failed, 2 when loaded and ready to
     * save, 3 once a save has been queued.
     */
    public int saveState;
    public ProgressBar progressBar;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_album_save;
    }

    @Override
    public final void applySkin() {
        super.applySkin();
        onThemeChanged(DataHelper.getInstance().getOrCreateProvider());
    }

    @Override
    public final void initView(View view, Bundle bundle) {
        this.imageUrl = getIntent().getStringExtra("KEY_IMAGE_URL");
        // The check is a case-sensitive suffix test: "cover.gif" selects the GIF path, but
        // "cover.GIF" or "cover.gif?x=1" takes the still-image path.
        this.isGif = this.imageUrl != null && imageUrl.endsWith("gif");
        this.progressBar = findViewById(R.id.album_save_progress);
        this.albumImage = findViewById(R.id.album_save_image);
        ViewCompat.setTransitionName(this.albumImage, "ActivityAlbumSave");
        this.saveButton = findViewById(R.id.album_save_button);
        this.saveButton.setOnClickListener(this);
        this.cancelButton = findViewById(R.id.album_save_cancel);
        this.cancelButton.setOnClickListener(this);
        this.rootView.setOnClickListener(new ActionClickListener(this, 9));
        // The shared-element transition is held until the image is ready, so the image doesn't
        // appear empty mid-animation; onImageLoaded releases it for both success and failure.
        supportPostponeEnterTransition();
        // Saving stays impossible until a load result arrives, because state 0 has nothing to
        // save.
        this.saveButton.setEnabled(false);
        this.saveState = STATE_NONE;
        this.progressBar.setVisibility(View.VISIBLE);
        if (isGif) {
            // DiskCacheStrategy.NONE keeps the image out of Glide's disk cache, so each opening
            // fetches it again from imageUrl.
            Glide.with(this)
                    .asGif()
                    .load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .addListener(new ResultCallback(this, 0))
                    .into(albumImage);
        } else {
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.vector_album_error)
                    .error(R.drawable.vector_album_error)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .addListener(new ResultCallback(this, 1))
                    .into(albumImage);
        }
    }

    /**
     * success is true when the image loaded. A failure still starts the transition and hides the
     * progress, but leaves state 1, so tapping save shows the load-failed toast.
     */
    public static void onImageLoaded(ActivityAlbumSave activityAlbumSave, boolean success) {
        activityAlbumSave.supportStartPostponedEnterTransition();
        AppUtils.setVisibleOrGone(activityAlbumSave.progressBar, true);
        activityAlbumSave.saveState = success ? 2 : 1;
        activityAlbumSave.saveButton.setEnabled(true);
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        if (!"saveButton".equals(tag) && !"cancelButton".equals(tag)) {
            return false;
        }
        int dpToPx;
        // The 50dp radius gives the buttons rounded ends. On a 2.0-density screen this is 100px,
        // and the 1.5dp stroke becomes 3px.
        dpToPx = AppUtils.dpToPx(this, 50.0F);
        int dpToPx2 = AppUtils.dpToPx(this, 1.5F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(dpToPx2, -1);
        gradientDrawable.setCornerRadius(dpToPx);
        gradientDrawable.setColor(0x26000000);
        // RoundRectShape takes one x and one y radius per corner, eight values in all; each is set
        // to the same radius so the ripple mask matches the background's outline.
        float[] fArr = new float[8];
        Arrays.fill(fArr, dpToPx);
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(0x1affffff), gradientDrawable, new ShapeDrawable(new RoundRectShape(fArr, null, null))));
        return true;
    }

    @Override
    public final void onBackPressed() {
        // The progress bar and both buttons are passed to setVisibleOrGone before finishing, and
        // the exit uses the album_save_out animation in place of the default.
        AppUtils.setVisibleOrGone(progressBar, true);
        AppUtils.setVisibleOrGone(saveButton, true);
        AppUtils.setVisibleOrGone(cancelButton, true);
        finish();
        overridePendingTransition(0, R.anim.album_save_out);
    }

    @Override
    public void onClick(View view) {
        // Cancel always closes the screen. Every other click reaches the save logic, where state 0
        // (still loading) is ignored.
        if (view.getId() == R.id.album_save_cancel) {
            onBackPressed();
        } else if (saveState != STATE_NONE) {
            // With state 1 the user gets a toast instead of a save. State 2 moves to 3 before the
            // task is queued, so repeated taps while saving can't queue a second save.
            if (saveState == 1) {
                AppUtils.showLongToast(this, R.string.album_load_failed);
            } else if (saveState != 3) {
                saveState = 3;
                ResourceHelper.getIoExecutor().execute(new ActionRunnable(this, 6));
            }
        }
    }
}
