package actions;

import com.prisario.music.activity.ActivityImageEdit;

import sound.effect.equalizer.musicplayer.R;

/**
 * Redraws the photo theme's preview from the current edit values once the screen's layout pass is
 * done: kind 0 after the screen was re-skinned, kind 1 when the preview alone is refreshed.
 */
public final class PreviewRunnable implements Runnable {
    public final ActivityImageEdit activity;
    public final int kind;

    public PreviewRunnable(ActivityImageEdit activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.edit_preview_layout).setBackground(activity.editParams.getBackgroundDrawable());
    }
}
