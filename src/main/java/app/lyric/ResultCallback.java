/*
 * Reports the outcome of a Glide load to the screen that started it, based on the kind code. For
 * kinds 0 and 1 it calls onImageLoaded with true on success and false on failure. For other kinds
 * it calls dismissDelayed on the dialog with the same flag, and on success it first stores the
 * bitmap on the dialog.
 */
package app.lyric;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.prisario.music.activity.ActivityAlbumSave;

import app.dialog.ArtworkDownloadDialog;
import app.util.Logger;

/**
 * Glide listener; returning false lets the target show the result too. kind selects the target
 * type. Kinds 0 and 1 expect an ActivityAlbumSave, and any other value expects an
 * ArtworkDownloadDialog.
 */
public final class ResultCallback implements RequestListener {
    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        Object owner = this.target;
        switch (this.kind) {
            case 0:
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) owner, false);
                // Failure reports false for both album save kinds. Kind 1 differs from kind 0 only
                // in the resource type it expects on success.
                return false;
            case 1:
                boolean inCompany = Logger.inCompany;
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) owner, false);
                return false;
            default:
                boolean inCompanyState = Logger.inCompany;
                // A failed download leaves the dialog's artwork field unchanged and passes false.
                ArtworkDownloadDialog.dismissDelayed((ArtworkDownloadDialog) owner, false);
                return false;
        }
    }

    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        switch (this.kind) {
            case 0:
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) this.target, true);
                return false;
            case 1:
                // Kind 1 expects a Drawable resource; a request built for another type fails this
                // cast with a ClassCastException.
                Drawable drawable = (Drawable) resource;
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) this.target, true);
                return false;
            default:
                // The default kind expects a Bitmap. It is stored on the dialog before
                // dismissDelayed runs, so the dialog already holds it when that call is made.
                Bitmap bitmap = (Bitmap) resource;
                ArtworkDownloadDialog artworkDownloadDialog = (ArtworkDownloadDialog) this.target;
                artworkDownloadDialog.artwork = bitmap;
                ArtworkDownloadDialog.dismissDelayed(artworkDownloadDialog, true);
                return false;
        }
    }
}
