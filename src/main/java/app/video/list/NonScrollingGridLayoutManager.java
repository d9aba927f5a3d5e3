/*
 * Grid layout manager whose canScrollVertically always returns false, so the RecyclerView arranges
 * items in a grid but never scrolls them vertically.
 */
package app.video.list;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {
   @Override
   public final boolean canScrollVertically() {
      return false;
   }

   public NonScrollingGridLayoutManager(Context context, int spanCount) {
      super(context, spanCount);
   }
}
