/*
 * Row holder for one track inside a duplicate group. A tap toggles that track in the
 * TaskViewModel's shared selection set, recomputes TaskViewModel.pending, and then publishes the
 * set. Whether the tap adds or removes is read from the check mark's selected state, which
 * DuplicatedFinderAdapter draws from that same set when binding.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.playlist.MusicItem;
import app.task.QueueSnapshot;
import app.task.TaskViewModel;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import sound.effect.equalizer.musicplayer.R;

public final class DuplicatedChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final DuplicatedFinderAdapter adapter;
    public final TextView numberText;
    public final ImageView menuView;
    public final TextView titleView;
    public final TextView artistView;
    public Music music;

    public DuplicatedChildHolder(DuplicatedFinderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        numberText = itemView.findViewById(R.id.music_item_number);
        menuView = itemView.findViewById(R.id.music_item_menu);
        titleView = itemView.findViewById(R.id.music_item_title);
        artistView = itemView.findViewById(R.id.music_item_artist);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        TaskViewModel vm = adapter.selection;
        Music music = this.music;
        boolean selected = menuView.isSelected();
        MutableLiveData<Set<Music>> selectionData = vm.selection;
        Set<Music> current = selectionData.getValue();
        // When no set has been published yet, a new LinkedHashSet is made, which keeps selections
        // in the order they were tapped.
        if (current == null) {
            current = new LinkedHashSet<>();
        }
        if (!selected) {
            current.add(music);
        } else {
            current.remove(music);
        }

        // pending stays false when there is no queue snapshot, shuffle is on, the snapshot list is
        // empty or nothing is selected.
        QueueSnapshot state = vm.state.getValue();
        boolean allSelected = false;
        if (state != null && !state.shuffle) {
            ArrayList<MusicItem> lists = state.list;
            if (lists != null && !lists.isEmpty() && !current.isEmpty()) {
                allSelected = true;
                // Stays true only while each group keeps its first track unselected and all others selected
                for (MusicItem item : lists) {
                    ArrayList<Music> syncList = item.selectedList;
                    int counter = syncList != null ? syncList.size() : 0;
                    if (counter > 0) {
                        for (int i = 0; i < counter; i++) {
                            // Example: a group [a, b, c] with b and c selected passes, but
                            // selecting a or clearing b makes the flag false. A break only leaves
                            // the inner loop, but nothing sets a false flag back to true.
                            Music syncMusic = (Music) item.selectedList.get(i);
                            boolean result;
                            if (i == 0) {
                                result = current.contains(syncMusic);
                            } else {
                                result = !current.contains(syncMusic);
                            }
                            if (result) {
                                allSelected = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // This is written before the set is handed to selectionData, so anything it triggers
        // reads the matching flag.
        vm.pending = allSelected;
        // The same set instance is changed in place and then set again, so observers of selection
        // are notified even though the reference is unchanged.
        selectionData.setValue(current);
    }
}
