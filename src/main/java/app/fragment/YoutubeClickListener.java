/*
 * Click listener for a SearchFragment, chosen by mode: 0 calls goBack, and any other value opens
 * ActivityYoutubeMusic with the search box text.
 */
package app.fragment;

import android.content.Intent;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityYoutubeMusic;

import app.util.AppUtils;

public final class YoutubeClickListener implements View.OnClickListener {

    public final int mode;
    public final SearchFragment owner;

    public YoutubeClickListener(SearchFragment fragment, int type) {
        mode = type;
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        SearchFragment owner = this.owner;
        int type = this.mode;
        switch (type) {
            case 0: {
                owner.goBack();
                break;
            }
            default: {
                BActivity activity = owner.activity;
                // The query is the trimmed text of the search view's edit field and is sent under
                // "KEY_TEXT"; an empty query is still sent.
                String query = AppUtils.getTrimmedText(owner.searchView.getEditText(), false);
                int flags = ActivityYoutubeMusic.sState;
                Intent intent = new Intent(activity, ActivityYoutubeMusic.class);
                intent.putExtra("KEY_TEXT", query);
                // The launch goes through AppUtils.startActivitySafely instead of calling
                // startActivity directly.
                AppUtils.startActivitySafely(activity, intent);
            }
        }
    }
}
