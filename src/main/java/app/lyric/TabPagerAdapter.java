/*
 * Fragment pager adapter for three screens, selected by type. Type 0 is the artist screen with an
 * albums tab and a tracks tab. Type 1 is the equalizer screen with three fixed tabs. Any other
 * type, which the LibraryFragment constructor sets as 2, is the library with one tab per flagged
 * entry in tabInfos. createFragment, getItemCount and getPageTitle each switch on type and cast
 * owner to the class that branch needs, so type and owner must agree or a ClassCastException
 * follows.
 */
package app.lyric;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;
import com.prisario.music.activity.ActivityArtistMusic;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseActivity;

import java.util.Iterator;

import app.adapter.TabFragmentAdapter;
import app.fragment.EqualizerFragment;
import app.fragment.EqualizerFragment2;
import app.fragment.LibraryFragment;
import app.fragment.MusicSetFragment2;
import app.fragment.MusicSetListFragment;
import app.fragment.PlaybackSettingsFragment;
import app.task.FlagKey;
import app.util2.AppUtils;

import sound.effect.equalizer.musicplayer.R;

public final class TabPagerAdapter extends TabFragmentAdapter {
    /**
     * The object each branch casts. With the first constructor it is the first activity, while the
     * second activity goes only to the superclass.
     */
    public final Object owner;
    public final int type;

    /**
     * A type other than 0 or 1 sends every method down the library branch, which casts owner to
     * LibraryFragment.
     */
    public TabPagerAdapter(BaseActivity activity, BaseActivity activity2, int type) {
        super(activity2);
        this.type = type;
        this.owner = activity;
    }

    public TabPagerAdapter(LibraryFragment owner, LibraryFragment fragment) {
        super(fragment);
        type = 2;
        this.owner = owner;
    }

    @Override
    public final Fragment createFragment(int position) {
        switch (this.type) {
            case 0:
                ActivityArtistMusic activityArtistMusic = (ActivityArtistMusic) this.owner;
                // Position 0 is the albums list. Every other position gets the tracks of the
                // artist's music set, matching the titles below.
                if (position != 0) {
                    return MusicSetFragment2.newInstance(activityArtistMusic.musicSet);
                }
                String artist = activityArtistMusic.musicSet.name;
                MusicSetListFragment musicSetListFragment = new MusicSetListFragment();
                Bundle bundle = new Bundle();
                // The set id -5 is the same one the library branch uses for visible tab type 2,
                // and here it is passed together with the artist's name.
                bundle.putInt("setId", -5);
                bundle.putString("artist", artist);
                musicSetListFragment.setArguments(bundle);
                return musicSetListFragment;
            case 1:
                // Positions above 1 all get EqualizerFragment2; with a count of 3, only positions
                // 0, 1 and 2 occur.
                return position == 0 ? new EqualizerFragment() : position == 1 ? new PlaybackSettingsFragment() : new EqualizerFragment2();
            default:
                LibraryFragment libraryFragment = (LibraryFragment) this.owner;
                BActivity bActivity = libraryFragment.activity;
                // The pager position is turned into a tab type together with tabInfos.
                // getItemCount counts only flagged tabs, so this mapping must handle positions
                // over visible tabs only.
                int visibleTabType = com.bumptech.glide.AppFunctions.getVisibleTabType(position, libraryFragment.tabInfos);
                if (visibleTabType == 0) {
                    return MusicSetFragment2.newInstance(AppUtils.createTracksSet(bActivity));
                }
                if (visibleTabType == 1) {
                    return MusicSetListFragment.newInstance(-4);
                }
                if (visibleTabType == 2) {
                    return MusicSetListFragment.newInstance(-5);
                }
                // Type 3 gets set id -8, and every other type, including 4 or higher, falls
                // through to -6.
                return visibleTabType != 3 ? MusicSetListFragment.newInstance(-6) : MusicSetListFragment.newInstance(-8);
        }
    }

    @Override
    public final int getItemCount() {
        switch (this.type) {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                // Only the tabs flagged as visible are counted.
                Iterator it = ((LibraryFragment) this.owner).tabInfos.iterator();
                // The count is recomputed on each call, so a changed flag changes the tab count
                // the next time the pager asks.
                int count = 0;
                while (it.hasNext()) {
                    if (((FlagKey) it.next()).flag) {
                        count++;
                    }
                }
                return count;
        }
    }

    @Override
    public final String getPageTitle(int position) {
        switch (this.type) {
            case 0:
                ActivityArtistMusic activityArtistMusic = (ActivityArtistMusic) this.owner;
                // Artist tab titles are uppercased, while equalizer titles are used as written.
                return position == 0 ? activityArtistMusic.getString(R.string.albums).toUpperCase() : activityArtistMusic.getString(R.string.tracks).toUpperCase();
            case 1:
                ActivityEqualizer activityEqualizer = (ActivityEqualizer) this.owner;
                return position == 0 ? activityEqualizer.getString(R.string.equalizer) : position == 1 ? activityEqualizer.getString(R.string.effect_tone) : activityEqualizer.getString(R.string.effect_limit);
            default:
                LibraryFragment libraryFragment = (LibraryFragment) this.owner;
                // Titles use the same position-to-type mapping as createFragment, so each title
                // matches the fragment shown at that position.
                return com.bumptech.glide.AppFunctions.getTabTitle(libraryFragment.activity, com.bumptech.glide.AppFunctions.getVisibleTabType(position, libraryFragment.tabInfos));
        }
    }
}
