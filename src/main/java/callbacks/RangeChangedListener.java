package callbacks;

/**
 * Owner of a VideoCutRangeView, told when the chosen range changes (the view calls the cut
 * screen's updateRange).
 */
public interface RangeChangedListener {
}
