package menu;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lb.library.AndroidUtil;
import com.prisario.video.activity.SearchVideoActivity;

import sound.effect.equalizer.musicplayer.R;

import ui.theme.BaseThemedFragment;

/**
 * Holds a screen and what it acts on. As a folder screen's toolbar listener (payload the toolbar),
 * search opens the video search and more opens the list fragment's menu at the toolbar's button.
 * LockScreenPermissionDialog keeps one as its pending request: target the LockScreenPreference,
 * payload the PermissionResult to open.
 */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final Object target;
    public final Object payload;

    public ToolbarMenuListener(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AppCompatActivity activity = (AppCompatActivity) target;
        if (item.getItemId() == R.id.menu_search) {
            AndroidUtil.start(activity, SearchVideoActivity.class);
        } else if (item.getItemId() == R.id.menu_more) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
            if (fragment instanceof BaseThemedFragment) {
                ((BaseThemedFragment) fragment).onPrepareView(((Toolbar) payload).findViewById(R.id.menu_more));
            }
        }
        return true;
    }
}
