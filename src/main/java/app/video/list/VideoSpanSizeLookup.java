package app.video.list;

import androidx.appcompat.app.HostCallback;

import app.fragment.MusicSetFragment2;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

/**
 * Span size per position. type picks how owner is cast: 0 is VideoListFragment, 1 is
 * OffsetGridLayoutManager, anything else is MusicSetFragment2.
 */
public final class VideoSpanSizeLookup extends HostCallback {
    public final Object owner;
    public final int type;

    public VideoSpanSizeLookup(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final int spanSize(int i) {
        switch (type) {
            case 0:
                int itemViewType = ((VideoListFragment) owner).adapter.getItemViewType(i);
                // View types 6, 7 and 5000 take the layout manager's d value in spans; all other
                // rows take one span.
                return (itemViewType == 6 || itemViewType == 7 || itemViewType == 5000) ? ((VideoListFragment) owner).layoutManager.getSpanCount() : 1;
            case 1:
                boolean isFirst = i == 0;
                OffsetGridLayoutManager offsetGridLayoutManager = (OffsetGridLayoutManager) owner;
                if (isFirst) {
                    return offsetGridLayoutManager.getSpanCount();
                }
                return 1;
            default:
                // Header positions and ad positions take two spans, everything else one.
                return (i < ((MusicSetFragment2) owner).headerConfig.headerCount || ((MusicSetFragment2) owner).headerConfig.isAdPosition(i)) ? 2 : 1;
        }
    }
}
