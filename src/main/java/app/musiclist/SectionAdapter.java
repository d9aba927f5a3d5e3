/*
 * Turns a list of sections into flat RecyclerView positions, where each section takes one header
 * position followed by its item positions. Subclasses supply the counts and create or bind the two
 * view types, 1 for headers and 2 for items. Lookups and the total count are memoised in cache, so
 * a subclass must clear it whenever counts change, as MusicListAdapter.applyFilter does.
 */
package app.musiclist;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
     // Caches position lookups; key -10 holds the total item count.
     public final SparseArray cache = new SparseArray();

     // Maps an adapter position to {section, item index}; an index of -1 marks the section header.
     public final int[] findPosition( int pos) {
        int[] positions = (int[]) this.cache.get(pos);
        if (positions != null) {
            return positions;
        }
        // Example with sections of 2 and 0 items: position 0 is {0,-1}, 1 is {0,0}, 2 is {0,1} and
        // 3 is {1,-1}. For position 3, the first pass finds index 2, which is not below size 2, so
        // countPos moves to 3 and the second section's header matches.
        int[] arr = new int[2];
        int sections = getSectionCount();
        int countPos = 0;
        int section = 0;
        while (section < sections) {
            if (pos == countPos) {
                arr[0] = section;
                arr[1] = -1;
                break;
            }
            int size = getSectionItemCount(section);
            int sectionPosition = (pos - countPos) - 1;
            if (sectionPosition < size) {
                arr[0] = section;
                arr[1] = sectionPosition;
                break;
            }
            countPos += size + 1;
            section++;
        }
        // A position past the end leaves the default {0,0}, and that result is cached too.
        this.cache.put(pos, arr);
        return arr;
    }

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int section, int position, List list);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List list);

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int i);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup viewGroup);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup);

    @Override
    public final int getItemCount() {
        // Key -10 can't clash with a position; only index 0 of the stored array is used.
        int[] itemCount = (int[]) this.cache.get(-10);
        if (itemCount == null) {
            int count = 0;
            int sectionCount = getSectionCount();
            for (int section = 0; section < sectionCount; section++) {
                count += getSectionItemCount(section);
            }
            itemCount = new int[2];
            // Each section adds one header, so sections of 5 and 3 items give 10 positions.
            itemCount[0] = count + sectionCount;
            this.cache.put(-10, itemCount);
        }
        return itemCount[0];
    }

    @Override
    public final int getItemViewType( int position) {
        return findPosition(position)[1] == -1 ? 1 : 2;
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        int[] positions = findPosition(position);
        // The holder's own view type picks header or item binding; this overload passes null
        // payloads.
        if (holder.getItemViewType() == 1) {
            onBindHeaderViewHolder(holder, positions[0], null);
        } else {
            onBindChildViewHolder(holder, positions[0], positions[1], null);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent,  int viewType) {
        if (viewType == 1) {
            return onCreateHeaderViewHolder(parent);
        }
        return onCreateChildViewHolder(parent);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position,  List payloads) {
        int[] positions = findPosition(position);
        if (holder.getItemViewType() == 1) {
            onBindHeaderViewHolder(holder, positions[0], payloads);
        } else {
            onBindChildViewHolder(holder, positions[0], positions[1], payloads);
        }
    }
}
