package actions;

import android.view.View;

import com.prisario.music.activity.ActivityLrcNetSearch;

/**
 * The web lyric search's buttons: 0 the toolbar's close, 1 the tip's OK, which hides the tip.
 */
public final class LyricSearchClickListener implements View.OnClickListener {
    public final ActivityLrcNetSearch activity;
    public final int kind;

    public LyricSearchClickListener(ActivityLrcNetSearch activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.onBackPressed();
        } else {
            activity.tipView.setVisibility(View.GONE);
        }
    }
}
