package app.appbar;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Keeps the app bar from being dragged by touches on the bar itself while the list is locked.
 */
public final class LockedDragCallback extends AppBarLayout.Behavior.DragCallback {

    @Override
    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
        return false;
    }
}
