package app.gift;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of a gift list; items are replaced wholesale, then notifyDataSetChanged() is called.
 */
public abstract class GiftAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List items = new ArrayList();
}
