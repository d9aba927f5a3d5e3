/*
 * Click handler for the artwork search screen whose behaviour is set by the action code given at
 * construction. Action 0 closes the activity; any other value hides the tip layout when it is
 * showing.
 */
package app.lyric;

import android.view.View;

import com.prisario.music.activity.ActivityArtworkSearch;

public final class ArtworkSearchClickListener implements View.OnClickListener {
    public final int action;
    public final ActivityArtworkSearch activity;

    public ArtworkSearchClickListener(ActivityArtworkSearch search, int action) {
        this.action = action;
        this.activity = search;
    }

    @Override
    public final void onClick(View view) {
        ActivityArtworkSearch activityArtworkSearch = this.activity;
        switch (this.action) {
            case 0:
                activityArtworkSearch.finish();
                return;
            default:
                // 0 is View.VISIBLE, so a tip that is already hidden or gone is left as it is.
                if (activityArtworkSearch.tipLayout.getVisibility() == 0) {
                    activityArtworkSearch.tipLayout.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
