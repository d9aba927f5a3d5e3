package app.lyric;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.music.activity.ActivityAlbumSave;

import app.dialog.ArtworkDownloadDialog;
import app.image.engine.LoadError;
import app.image.request.RequestCallback;
import app.image.resource.ImageResource;
import app.util.Logger;

/**
 * kind selects the target type. Kinds 0 and 1 expect an ActivityAlbumSave, and any other value
 * expects an ArtworkDownloadDialog.
 */
public final class ResultCallback implements RequestCallback {
    public final int kind;
    public final Object target;

    public ResultCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(LoadError error) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) obj, false);
                return;
            case 1:
                boolean inCompany = Logger.inCompany;
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) obj, false);
                return;
            default:
                boolean inCompanyState = Logger.inCompany;
                ArtworkDownloadDialog.dismissDelayed((ArtworkDownloadDialog) obj, false);
                return;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                ImageResource image = (ImageResource) obj;
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) this.target, true);
                return;
            case 1:
                Drawable drawable = (Drawable) obj;
                ActivityAlbumSave.onImageLoaded((ActivityAlbumSave) this.target, true);
                return;
            default:
                Bitmap bitmap = (Bitmap) obj;
                ArtworkDownloadDialog artworkDownloadDialog = (ArtworkDownloadDialog) this.target;
                // The bitmap is stored before the dismissal, so it is already set when the delayed
                // dismiss reports success.
                artworkDownloadDialog.artwork = bitmap;
                ArtworkDownloadDialog.dismissDelayed(artworkDownloadDialog, true);
                return;
        }
    }
}
