/*
 * Handles clicks on the bottom player bar's two side buttons, picking the action from the type
 * fixed at construction and reading the current track and activity from the owning fragment.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;

import app.player3.PlayerManager;
import app.util2.AppDialogHelper;

import com.prisario.music.activity.ActivityPlayQueue;

public final class BottomBarClickListener implements View.OnClickListener {
    public final int type;
    public final BottomPlayerFragment owner;

    public BottomBarClickListener(BottomPlayerFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 toggles the favorite state of the owner's current track and animates the button
        // only when toggleFavorite returns true; any other type opens the play queue screen.
        switch (type) {
            case 0: {
                BottomPlayerFragment fragment = owner;
                if (PlayerManager.getInstance().toggleFavorite(fragment.currentMusic)) {
                    AppDialogHelper.getInstance().applyScaleAnimation(view);
                }
                break;
            }
            default: {
                BottomPlayerFragment fragment = owner;
                fragment.activity.startActivity(new Intent(fragment.activity, ActivityPlayQueue.class));
            }
        }
    }
}
