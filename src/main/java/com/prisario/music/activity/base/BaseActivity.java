package com.prisario.music.activity.base;

/**
 * Base of the music screens: the library callbacks that most screens leave empty, and the hook
 * that screens hosting a song list use to attach their shuffle button and index bar.
 */
public abstract class BaseActivity extends BMusicActivity {

    /**
     * The play queue changed (PlayerManager's notice); screens showing the queue or what plays reload it.
     */
    @Override
    public void onRefresh() {
        onQueueChanged();
    }

    /**
     * The play queue changed.
     */
    public void onQueueChanged() {
    }

    /**
     * The hosted list fragment changed; screens with a shuffle button re-attach it.
     */
    public void refreshLocation() {
    }

    /**
     * Dialogs over an immersive screen keep the status bar transparent.
     */
    public boolean isTransparentStatusBar() {
        return isImmersiveMode();
    }
}
