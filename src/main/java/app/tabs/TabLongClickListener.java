/*
 * Long-press handler that reports every long press on its view as handled in both branches, so the
 * view's click does not also fire.
 */
package app.tabs;

import android.view.View;

import com.prisario.music.view.tabs.MusicTabLayout;

public final class TabLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public TabLongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (mode) {
            case 0: {
                int tabMode = MusicTabLayout.tabMode;
                return true;
            }
            default:
                return true;
        }
    }
}
