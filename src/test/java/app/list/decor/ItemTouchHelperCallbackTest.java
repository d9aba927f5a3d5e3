package app.list.decor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Dragging a row in a list (tab manager, playlists) moves it in the adapter; fixed rows don't move. */
@RunWith(RobolectricTestRunner.class)
public class ItemTouchHelperCallbackTest {

    /** An adapter that records the moves it is told of. */
    static final class MovingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMovedListener {
        final ArrayList<int[]> moves = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 4;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            moves.add(new int[] {fromPosition, toPosition});
        }
    }

    @Test
    public void dragMovesRowsAndFixedRowsStay() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MovingAdapter adapter = new MovingAdapter();
        list.setAdapter(adapter);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);

        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(null);
        assertTrue(callback.onMove(list, row, adapter.createViewHolder(list, 0)));
        assertEquals(1, adapter.moves.size());
        // a list drags up and down (3), in idle and drag state
        assertEquals(3 | 3 << 16, callback.getMovementFlags(list, row));

        list.setLayoutManager(new GridLayoutManager(list.getContext(), 2));
        assertEquals(15 | 15 << 16, callback.getMovementFlags(list, row));
        // a row the checker rejects (a header) can't be dragged
        assertEquals(0, new ItemTouchHelperCallback(position -> false).getMovementFlags(list, row));
    }
}
