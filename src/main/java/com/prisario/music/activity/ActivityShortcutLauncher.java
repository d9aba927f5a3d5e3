/*
 * Serves launcher shortcuts by dispatching on the intent action. The shuffle and play actions
 * start playback through PlayerManager and finish at once. Search, recently added and music-set
 * shortcuts place one fragment into main_fragment_container, with the set rebuilt from a JSON
 * extra. For a set with an id above 1, a background check runs through startLoad, prepareData and
 * onDataLoaded: it counts the set in the database and closes the screen with a toast when the set
 * is gone. handleIntent(Intent) runs on fresh creation and again for each new intent delivered to
 * the running activity.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.ui.music.MusicIndexController;

import app.fragment.AlbumMusicFragment;
import app.fragment.PlaylistMusicFragment;
import app.fragment.SearchFragment;

import app.util2.AppUtils;

import app.library.MusicDao;

import org.json.JSONObject;

import app.player3.PlayerManager;

import sound.effect.equalizer.musicplayer.R;

import app.dispatch2.DelegatingTask;


public class ActivityShortcutLauncher extends BaseActivity {

    public static final int DEFAULT_MODE = 0;
    public RecyclerLocationView locationView;
    public CustomFloatingActionButton floatButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        AppUtils.bindViews(view, R.id.main_fragment_container);
        floatButton = findViewById(R.id.main_float_button);
        // The floating button and the location indicator stay hidden on this screen.
        floatButton.setShowing(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        refreshLocation();
        // Skipped after recreation, when the fragment manager restores the previous fragment;
        // handling the intent again would replace that fragment or restart playback.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    /**
     * Reads the activity's current intent and ignores the bundle. Shuffle and play are acted on
     * and reported as handled with true; anything else goes to the base class and yields false.
     */
    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            PlayerManager.getInstance().playSetMusics(AppUtils.createTracksSet(this), null);
            finish();
            return true;
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            PlayerManager.getInstance().playCurrent();
            finish();
            return true;
        }
        super.handleIntent(savedInstanceState);
        return false;
    }

    /**
     * Checks in the database whether the given set still exists.
     */
    @Override
    public final Object prepareData(Object param) {
        Cursor cursor = null;
        if (param instanceof MusicSet) {
            MusicDao musicDao = MusicDao.getInstance();
            MusicSet musicSet = (MusicSet) param;
            // Reaches the database through the DAO's target, cast to MusicIndexController. The
            // finally block closes the cursor and the database on every path, including a failed
            // query.
            MusicIndexController helper = (MusicIndexController) musicDao.target;
            boolean exists = false;
            try {
                SQLiteDatabase database = helper.openDatabase();
                int setId = musicSet.id;
                String sql;
                String[] args;
                // The set id picks the query. -5 counts by album, also matching the artist when
                // description is set; -4 counts by artist, -8 by genre and -6 by folder path. Ids
                // above 1 look up a playlist row, and any other id runs nothing and reports false.
                if (setId == -5) {
                    String description = musicSet.description;
                    if (description != null) {
                        // The subquery keeps only tracks with hide_time 0, show 1 and a folder
                        // absent from hide_folder, so a set whose tracks are all hidden counts as
                        // missing.
                        sql = "select count(album) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music where album = ? and artist = ?";
                        args = new String[]{musicSet.name, description};
                    } else {
                        sql = "select count(album) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music where album = ?";
                        args = new String[]{musicSet.name};
                    }
                } else if (setId == -4) {
                    sql = "select count(artist) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music where artist = ?";
                    args = new String[]{musicSet.name};
                } else if (setId == -8) {
                    sql = "select count(genres) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music where genres = ?";
                    args = new String[]{musicSet.name};
                } else if (setId == -6) {
                    sql = "select count(folder_path) from (select * from musictbl where hide_time = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music where folder_path = ?";
                    args = new String[]{musicSet.name};
                } else if (setId > 1) {
                    // From handleIntent this is the branch reached, since startLoad is only called
                    // there for ids above 1.
                    sql = "select count(_id) from playlist where _id = " + musicSet.id;
                    args = null;
                } else {
                    args = null;
                    sql = null;
                }
                if (sql != null) {
                    cursor = database.rawQuery(sql, args);
                    // The set exists only when the first row's count is above zero; an empty
                    // cursor leaves exists false.
                    if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                        exists = true;
                    }
                }
            } catch (Exception e) {
                // a failed query is treated as a missing set
            } finally {
                app.util.AppUtils.closeQuietly(cursor);
                helper.closeDatabase();
            }
            // Boxed as a Boolean for onDataLoaded. A parameter that is not a MusicSet yields null,
            // which onDataLoaded ignores.
            return exists;
        }
        return null;
    }

    @Override
    public final void onDataLoaded(Object param, Object exists) {
        // Only an explicit false closes the screen; null or true keeps the fragment that is
        // already shown.
        if (param instanceof MusicSet && exists instanceof Boolean && !(boolean) exists) {
            app.util.AppUtils.showLongToast(this, R.string.playlist_not_exit);
            finish();
        }
    }

    @Override
    public final void refreshLocation() {
        View rootView = this.rootView;
        if (rootView != null) {
            rootView.post(new DelegatingTask(this, 19));
        }
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        Fragment fragment = null;
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            PlayerManager.getInstance().playSetMusics(AppUtils.createTracksSet(this), null);
            finish();
            return;
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            PlayerManager.getInstance().playCurrent();
            finish();
            return;
        } else if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            fragment = new SearchFragment();
        } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
            fragment = AlbumMusicFragment.newInstance(AppUtils.createRecentSet(this), false);
        } else {
            MusicSet musicSet = null;
            // Either extra may be missing. Only an extra_type of music_set leads to parsing
            // extra_data.
            String extraType = intent.getStringExtra("extra_type");
            String extraData = intent.getStringExtra("extra_data");
            if ("music_set".equals(extraType)) {
                try {
                    JSONObject setJSONObject = new JSONObject(extraData);
                    // optInt gives 0 when id is absent and optString gives an empty name, so
                    // sparse JSON still yields a set. Malformed data throws and leaves musicSet
                    // null.
                    MusicSet parsedSet = new MusicSet(setJSONObject.optInt("id"));
                    parsedSet.name = setJSONObject.optString("name", "");
                    parsedSet.artistName = setJSONObject.optString("artist", null);
                    parsedSet.description = setJSONObject.optString("des", null);
                    parsedSet.albumId = setJSONObject.optLong("album_id", 0);
                    parsedSet.albumNetPath = setJSONObject.optString("album_net_path", null);
                    parsedSet.musicCount = setJSONObject.optInt("music_count", 0);
                    parsedSet.albumCount = setJSONObject.optInt("album_count", 0);
                    musicSet = parsedSet;
                } catch (Exception e) {
                    // invalid data falls back to the recent set below
                }
                // Only ids above 1 are checked against the database, and the check runs in the
                // background while the fragment below is already shown.
                if (musicSet != null && musicSet.id > 1) {
                    startLoad(musicSet);
                }
            }
            // Falls back to the recent set when the extra was not a music set or could not be
            // parsed.
            MusicSet musicSet2 = musicSet != null ? musicSet : AppUtils.createRecentSet(this);
            // Ids -2, -3 and -11, and any id from 1 upward, open PlaylistMusicFragment with the
            // set in its arguments; every other id opens AlbumMusicFragment. For example, a parsed
            // set without an id gets 0, so it takes the album branch and is never checked.
            if (musicSet2.id == -2 || musicSet2.id == -3 || musicSet2.id == -11 || musicSet2.id >= 1) {
                fragment = new PlaylistMusicFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("set", musicSet2);
                bundle.putBoolean("showAppWall", false);
                fragment.setArguments(bundle);
            } else {
                fragment = AlbumMusicFragment.newInstance(musicSet2, false);
            }
        }
        // The fragment's simple class name serves as its tag.
        String fragmentName = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment_container, fragment, fragmentName);
        // Allows state loss because onNewIntent can run after the state has been saved, when a
        // plain commit would throw.
        transaction.commitAllowingStateLoss();
        // Set only when a fragment was shown; the early returns for shuffle and play finish
        // without it.
        AppUtils.launchedFromShortcut = true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // The new intent is passed straight to handleIntent(Intent) rather than read back through
        // getIntent.
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
