package app.equalizer;

import android.content.Context;

import app.util.AppUtils;

import sound.effect.equalizer.musicplayer.R;

/**
 * What a screen does once a file task it started has run, chosen by kind: 25 tells that the
 * subtitle file was deleted.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25:
                AppUtils.showLongToast(context, R.string.video_delete_succeed);
                return;
            default:
                throw new IllegalStateException("No task " + kind);
        }
    }
}
