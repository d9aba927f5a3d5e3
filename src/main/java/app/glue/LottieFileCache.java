package app.glue;

import com.google.android.gms.tasks.OnFailureListener;

import app.update.UpdateInfoListener;

/**
 * Reports a failed update check to its listener as "no update information" (null).
 */
public final class LottieFileCache implements OnFailureListener {
    public final UpdateInfoListener listener;

    public LottieFileCache(UpdateInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception e) {
        listener.onUpdateInfo(null);
    }
}
