/*
 * Shows a dialog that loads a remote image by URL into a preview while a progress bar spins and
 * the save button stays disabled. Glide loads the image and reports to a ResultCallback of type 2.
 * The save button uses the ActionClickListener from app.gift with type 2, not the one in this
 * package. A timeout task is posted on the save button when the view is created and removed in
 * onDestroyView. dismissDelayed lets callers close the dialog no sooner than two seconds after it
 * opened.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog4.ThemedDialog;
import androidx.core.graphics.drawable.DrawableCompat;
import app.event.progress.BaseThemeStyle;
import app.gift.ActionClickListener;
import app.lyric.ResultCallback;
import app.task.TaskDispatchRunnable;
import app.task.UiTask;
import app.util.AppUtils;
import app.util.MultiHolder;
import app.util3.AppHelper;

import java.util.Arrays;

import sound.effect.equalizer.musicplayer.R;

public class ArtworkDownloadDialog extends ThemedDialog {
   public ImageView previewImage;
   public TextView saveButton;
   public ProgressBar progressBar;
   /**
    * Read from the "imageUrl" argument; when it is null, no load starts and the dialog stays in
    * its loading state.
    */
   public String imageUrl;
   public Bitmap artwork;
   /**
    * The elapsedRealtime value taken at view creation, used by dismissDelayed to compute its wait.
    */
   public long startTime;
   /**
    * Posted 30000 ms after view creation and removed in onDestroyView, so it runs only if the view
    * lives that long.
    */
   public final TaskDispatchRunnable timeoutTask = new TaskDispatchRunnable(this, 18);

   @Override
   public final View createContentView(LayoutInflater inflater, ViewGroup container) {
      if (getArguments() != null) {
         imageUrl = getArguments().getString("imageUrl");
      }

      View view = inflater.inflate(R.layout.dialog_artwork_download, null);
      previewImage = view.findViewById(R.id.artwork_preview);
      saveButton = view.findViewById(R.id.artwork_save);
      progressBar = view.findViewById(R.id.artwork_progress);

      // The dialog starts in its loading state, with the progress bar shown and saving disabled.
      progressBar.setVisibility(View.VISIBLE);
      saveButton.setEnabled(false);
      saveButton.setOnClickListener(new ActionClickListener(this, 2));
      // elapsedRealtime keeps counting steadily even if the wall clock changes, so the two-second
      // delay stays correct.
      startTime = SystemClock.elapsedRealtime();
      saveButton.postDelayed(timeoutTask, 30000L);

      if (imageUrl != null) {
         // Glide.with fails for a destroyed activity, so in that case the dialog dismisses instead
         // of loading.
         if (!AppHelper.isActivityDestroyed(activity)) {
            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> requestBuilder = com.bumptech.glide.Glide.with(activity).asBitmap().load(imageUrl);
            int mediumSize = AppUtils.getMinScreenSide(activity);
            // The width is capped at the shorter screen side. Integer.MIN_VALUE is Glide's
            // Target.SIZE_ORIGINAL, so the height is not limited.
            requestBuilder = requestBuilder.override(mediumSize, Integer.MIN_VALUE);
            // The listener is attached before into() so that it receives the result of this
            // request.
            requestBuilder = requestBuilder.addListener(new ResultCallback(this, 2));
            requestBuilder.into(previewImage);
         } else {
            dismissAllowingStateLoss();
         }
      }

      return view;
   }

   @Override
   public final float[] getCornerRadii() {
      // Only the top corners are rounded.
      float[] radii = new float[8];
      // Indices 0 to 3 hold the x and y radii of the top-left and top-right corners; the bottom
      // four values stay 0.
      Arrays.fill(radii, 0, 4, AppUtils.dpToPx(activity, 16.0F));
      return radii;
   }

   @Override
   public final boolean apply(BaseThemeStyle style, Object tag, View view) {
      // Each recognised tag returns true to mark it handled; any other tag falls through to the
      // superclass.
      if ("previewImage".equals(tag)) {
         view.setBackground(AppUtils.createRoundRect(
            AppUtils.dpToPx(view.getContext(), 8.0F),
            style.isLightPopup() ? 218103808 : 234881023));
         return true;
      } else if ("progressBar".equals(tag)) {
         Drawable drawable = ((ProgressBar) view).getIndeterminateDrawable();
         if (drawable != null) {
            // The tint is applied only when the progress bar has an indeterminate drawable.
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(style.getColorValue()));
         }
         return true;
      } else if ("saveButton".equals(tag)) {
         view.setBackground(AppUtils.createRoundRectRipple(
            AppUtils.dpToPx(activity, 48.0F),
            style.getColorValue(), 872415231));
         return true;
      }
      return super.apply(style, tag, view);
   }

   @Override
   public final void onDestroyView() {
      // Removing the timeout first keeps it from firing after the view is gone.
      saveButton.removeCallbacks(timeoutTask);
      if (!AppHelper.isActivityDestroyed(activity)) {
         com.bumptech.glide.RequestManager manager = com.bumptech.glide.Glide.with(activity);
         // Clearing the target cancels any running load for previewImage and releases its image.
         manager.clear(previewImage);
      }
      super.onDestroyView();
   }

   public static void dismissDelayed(ArtworkDownloadDialog dialog, boolean immediate) {
      // Unless immediate, waits until at least two seconds have passed since the dialog was created.
      long delay = !immediate ? Math.max(0L, 2000L - (SystemClock.elapsedRealtime() - dialog.startTime)) : 0L;
      MultiHolder.getInstance().postDelayed(new UiTask(2, dialog, immediate), delay);
   }
}
