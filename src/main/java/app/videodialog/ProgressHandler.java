/*
 * Shows a spinner ProgressDialog with a fixed message, driven by repeated showProgressDialog
 * calls. The first call creates and shows it, and later calls either update its progress or
 * dismiss it once progress reaches max.
 */
package app.videodialog;

import android.app.ProgressDialog;
import android.content.Context;

import app.media.tasks.PlaylistBackup;

public final class ProgressHandler extends PlaylistBackup {
   public ProgressDialog progressDialog;
   public final String message;

   public ProgressHandler(String message) {
      super(12);
      this.message = message;
   }
   @Override
   public final void showProgressDialog(Context context, int step, int progress, int max) {
      try {
         ProgressDialog progressDialog = this.progressDialog;
         // max is taken from the first call only, and that call's progress is not applied. Later
         // calls reuse the stored dialog.
         if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            this.progressDialog = progressDialog;
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMax(max);
            progressDialog.setMessage(message);
            progressDialog.show();
         } else {
            // Progress equal to max closes the dialog: with max 10, progress 10 dismisses it and
            // progress 9 only updates it.
            if (progress == max) {
               progressDialog.dismiss();
            } else {
               progressDialog.setProgress(progress);
            }
         }
      } catch (Exception e) {
         // failures of the progress dialog are ignored
      }
   }
}
