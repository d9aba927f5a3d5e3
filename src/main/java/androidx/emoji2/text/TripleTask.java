package androidx.emoji2.text;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The project's background tasks that carry three values, merged by the build and chosen by
 * {@code kind} (1 restores a backup, 2 sends the playing notification, 3 takes a feedback
 * attachment, 4 renames a file, or deletes it when no new path is given).
 */
public final class TripleTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;
    public final Object third;

    public TripleTask(Object first, int kind, Object second, Object third) {
        this.first = first;
        this.kind = kind;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                // Restores run under the backups' lock, as backups do; the screen drops its progress
                // dialog and tells the result.
                boolean restored;
                synchronized (((app.backup.CallbackAdapter) first).target) {
                    restored = app.media.tasks.PlaylistBackup.restorePlaylists(
                            app.util.ActivityTracker.getInstance().getApplication(), (app.backup.BackupFile) second);
                }
                android.app.Activity activity = (android.app.Activity) third;
                activity.runOnUiThread(() -> {
                    app.dialog3.BaseDialog.dismissAllForActivity(activity);
                    app.util.AppUtils.showLongToast(activity, restored
                            ? sound.effect.equalizer.musicplayer.R.string.succeed : sound.effect.equalizer.musicplayer.R.string.failed);
                    if (restored) {
                        app.player3.PlayerManager.getInstance().notifyListeners(new event.ListChangedEvent());
                    }
                });
                return;
            }
            case 2:
                ((com.prisario.music.service.MusicPlayService) first).sendNotification(
                        (com.prisario.music.entity.Music) second, (app.glide.BitmapHolder) third);
                return;
            case 3: {
                // The picked image is copied into the cache, so the mail app can read it through
                // the file provider; the screen adds it on the main thread.
                app.feedback.FeedbackInfo info = (app.feedback.FeedbackInfo) first;
                Uri picked = ((Intent) second).getData();
                if (picked == null) {
                    return;
                }
                File file = new File(info.context.getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = info.context.getContentResolver().openInputStream(picked);
                     OutputStream out = new FileOutputStream(file)) {
                    app.util.AppUtils.copyStream(in, out);
                } catch (Exception e) {
                    // An unreadable pick adds nothing.
                    return;
                }
                Uri uri = FileProvider.getUriForFile(info.context, info.authority, file);
                app.util.MultiHolder.getInstance().post(() -> ((app.util.Callback) third).onResult(uri));
                return;
            }
            case 4: {
                File file = new File((String) first);
                // The file task before this one may have renamed or deleted it already: that counts as done.
                boolean done = second == null ? file.delete() || !file.exists()
                        : file.renameTo(new File((String) second)) || !file.exists() && new File((String) second).exists();
                // The owner's follow-up (its toast and event) runs on the main thread, only once done.
                if (done && third != null) {
                    app.util.MultiHolder.getInstance().post((Runnable) third);
                }
                return;
            }
            default:
                throw new IllegalStateException("No task " + this.kind);
        }
    }
}
