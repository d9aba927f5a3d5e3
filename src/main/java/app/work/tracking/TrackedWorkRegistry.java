package app.work.tracking;

import androidx.work.impl.constraints.WorkConstraintsTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The work specs whose constraints are watched, by id, and the tracker that watches them. The map,
 * the set and the tracker change together under {@link #lock}.
 */
public final class TrackedWorkRegistry {
    public final Object lock = new Object();
    public final Map<String, WorkSpec> workSpecs = new HashMap<>();
    public final Set<WorkSpec> trackedSpecs = new HashSet<>();
    public final WorkConstraintsTracker tracker;

    public TrackedWorkRegistry(WorkConstraintsTracker tracker) {
        this.tracker = tracker;
    }
}
