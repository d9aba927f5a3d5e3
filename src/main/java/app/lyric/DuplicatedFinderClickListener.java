/*
 * Handles two buttons of the duplicate finder screen: action 0 goes back, and any other action
 * toggles selecting all duplicates. The toggle reads the view model's selection set and its
 * pending flag. Pending true means the last toggle selected everything, so the next press clears
 * the set. Otherwise the toggle fills the set from the finished scan result and publishes it
 * through the selection LiveData, which the finder's observer turns into count text and row state.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityDuplicatedFinder;

import app.playlist.MusicItem;
import app.task.QueueSnapshot;
import app.task.TaskViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class DuplicatedFinderClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityDuplicatedFinder finder;

    public DuplicatedFinderClickListener(ActivityDuplicatedFinder activityDuplicatedFinder, int i) {
        this.action = i;
        this.finder = activityDuplicatedFinder;
    }

    @Override
    public final void onClick(View view) {
        Set linkedHashSet;
        switch (this.action) {
            case 0:
                this.finder.onBackPressed();
                return;
            default:
                TaskViewModel taskViewModel = this.finder.viewModel;
                androidx.lifecycle.MutableLiveData selection = taskViewModel.selection;
                Set set = (Set) selection.getValue();
                // The LiveData may hold no set yet, so a new insertion-ordered set is used in that
                // case.
                if (set == null) {
                    linkedHashSet = new LinkedHashSet();
                } else {
                    linkedHashSet = set;
                }
                if (taskViewModel.pending) {
                    linkedHashSet.clear();
                    taskViewModel.pending = false;
                    selection.setValue(linkedHashSet);
                    return;
                }
                QueueSnapshot queueSnapshot = taskViewModel.state.getValue();
                // Select-all is done only when a snapshot exists, its shuffle flag is false and
                // its group list is non-empty. Otherwise the press changes nothing and pending
                // stays false.
                if (queueSnapshot != null && !queueSnapshot.shuffle) {
                    ArrayList arrayList = queueSnapshot.list;
                    if (arrayList != null && !arrayList.isEmpty()) {
                        linkedHashSet.clear();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            Object item = it.next();
                            ArrayList arrayList2 = ((MusicItem) item).selectedList;
                            int groupSize = 0;
                            if (arrayList2 != null) {
                                groupSize = arrayList2.size();
                            }
                            // keep the first entry of each group, select the rest
                            if (groupSize > 1) {
                                // For a group holding entries A, B and C, the loop starts at index
                                // 1 and adds B and C, leaving A unselected. Groups with one entry
                                // or none add nothing.
                                for (int index = 1; index < groupSize; index++) {
                                    linkedHashSet.add(((MusicItem) item).selectedList.get(index));
                                }
                            }
                        }
                        // The same set is changed in place and then set on selection again so
                        // observers see the change.
                        taskViewModel.pending = true;
                        selection.setValue(linkedHashSet);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
