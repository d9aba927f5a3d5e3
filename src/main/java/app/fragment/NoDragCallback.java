/*
 * Refuses every drag, so an AppBarLayout using this callback cannot be dragged directly.
 */
package app.fragment;

import com.google.android.material.appbar.AppBarLayout;

public final class NoDragCallback extends AppBarLayout.Behavior.DragCallback {
    @Override
    public final boolean canDrag(AppBarLayout appBarLayout) {
        return false;
    }
}
