package video;

import android.view.View;

import com.prisario.video.activity.VideoActivityFilterDuplicate;

/**
 * The duplicate filter screen's buttons: kind 0 (toolbar navigation) goes back, kind 1 (delete)
 * asks to delete the selected videos.
 */
public final class ClickListener implements View.OnClickListener {
    public final VideoActivityFilterDuplicate activity;
    public final int kind;

    public ClickListener(VideoActivityFilterDuplicate activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.onBackPressed();
        } else {
            activity.deleteSelected();
        }
    }
}
