package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts space between the items of a linear list, along its orientation; the flags add the same
 * space before the first item and after the last one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;
    public boolean includeStart = true;
    public boolean includeEnd = true;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        int start = position == 0 ? (includeStart ? space : 0) : space;
        int end = position == count - 1 && includeEnd ? space : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL) {
            outRect.set(0, start, 0, end);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
