/*
 * Supplies grid span sizes for three kinds of owner, chosen by type. Type 0 reads a
 * VideoListFragment's adapter view types. Type 1 makes the first position of an
 * OffsetGridLayoutManager span the full row. Any other type gives two spans to a
 * MusicSetFragment2's header and ad positions. Every other position takes one span.
 */
package app.video.list;

import androidx.appcompat.app.HostCallback;

import app.fragment.MusicSetFragment2;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

public final class VideoSpanSizeLookup extends HostCallback {
    public final Object owner;
    public final int type;

    public VideoSpanSizeLookup(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final int spanSize(int position) {
        switch (type) {
            case 0:
                int itemViewType = ((VideoListFragment) owner).adapter.getItemViewType(position);
                // View types 6, 7 and 5000 take the layout manager's span count; all other
                // rows take one span.
                return (itemViewType == 6 || itemViewType == 7 || itemViewType == 5000) ? ((VideoListFragment) owner).layoutManager.getSpanCount() : 1;
            case 1:
                // Type 1: position 0 takes the manager's full span count; for example, with 3
                // columns it gets 3, and every later position gets 1.
                boolean isFirst = position == 0;
                OffsetGridLayoutManager offsetGridLayoutManager = (OffsetGridLayoutManager) owner;
                if (isFirst) {
                    return offsetGridLayoutManager.getSpanCount();
                }
                return 1;
            default:
                // Any type other than 0 or 1 returns a fixed 2, not the span count. For example,
                // with headerCount 1, position 0 gets 2 and later positions get 1 unless
                // isAdPosition matches.
                return (position < ((MusicSetFragment2) owner).headerConfig.headerCount || ((MusicSetFragment2) owner).headerConfig.isAdPosition(position)) ? 2 : 1;
        }
    }
}
