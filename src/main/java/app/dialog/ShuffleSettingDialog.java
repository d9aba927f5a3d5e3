/*
 * Dialog that lists five library categories, each with a toggle deciding whether it shows a
 * shuffle button. The items are built from stored preferences and edited in place by the list's
 * view holders. Changes are persisted only when OK is pressed. onSaveInstanceState parks the
 * edited list in Registry so onCreateView can restore it after recreation.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.player3.PlayerManager;
import app.dialog4.ThemedDialogFragment;
import app.util.AppUtils;
import app.util.Registry;
import app.util2.Preferences;
import app.video.list.VideoListAdapter;

import sound.effect.equalizer.musicplayer.R;

public class ShuffleSettingDialog extends ThemedDialogFragment implements View.OnClickListener {
    public VideoListAdapter adapter;

    @Override
    public int getDialogHeight(Configuration orientation) {
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int height = AppUtils.dpToPx(activity, 120 + ((List) adapter.data).size() * 48);
        height += AppUtils.spToPx(activity, 20.0F) + 20;
        int max = AppUtils.getScreenHeight(activity) * 2 / 3;
        return height > max ? max : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            boolean changed = false;
            int shownCount = 0;
            // Only entries that differ from their stored value are written. shownCount counts
            // every enabled entry, changed or not.
            for (ShuffleSettingItem item : (List<ShuffleSettingItem>) adapter.data) {
                if (item.showShuffle != Preferences.getInstance().getBoolean("preference_show_shuffle_button_" + item.typeId, true)) {
                    changed = true;
                    Preferences.getInstance().putBoolean("preference_show_shuffle_button_" + item.typeId, item.showShuffle);
                }
                if (item.showShuffle) {
                    shownCount += 1;
                }
            }
            if (changed) {
                // The overall flag is true if at least one category still shows shuffle. Listeners
                // get a RefreshEvent only when something changed.
                Preferences.getInstance().putBoolean("preference_show_shuffle_button", shownCount > 0);
                PlayerManager.getInstance().notifyListeners(new RefreshEvent());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shuffle_setting, null);
        RecyclerView recyclerView = view.findViewById(R.id.shuffle_setting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        List list = null;
        // A saved list is reused only during recreation and only if it has exactly five entries.
        // Otherwise fresh items load their state from preferences.
        if (savedInstanceState != null) {
            list = (List<?>) Registry.take("DialogShuffleSettingItems", true);
        }
        if (list == null || list.size() != 5) {
            list = new ArrayList<ShuffleSettingItem>(6);
            // Each negative number is the typeId that forms the suffix of that category's
            // preference key.
            list.add(new ShuffleSettingItem(R.string.tracks, -1));
            list.add(new ShuffleSettingItem(R.string.albums, -5));
            list.add(new ShuffleSettingItem(R.string.artists, -4));
            list.add(new ShuffleSettingItem(R.string.genres, -8));
            list.add(new ShuffleSettingItem(R.string.folders, -6));
        }
        adapter = new VideoListAdapter(this, inflater, list, 2);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the live item list, including toggles not yet saved, under the key that
        // onCreateView takes back.
        Registry.register((List) adapter.data, "DialogShuffleSettingItems");
    }
}
