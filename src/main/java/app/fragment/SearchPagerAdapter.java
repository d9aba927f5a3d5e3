/*
 * Pager adapter for the search tabs; it serves prebuilt page fragments and their titles from two
 * parallel lists that SearchFragment fills.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import app.adapter.TabFragmentAdapter;
import app.dialog4.BaseMusicFragment;
import app.util.AppUtils;

import java.util.ArrayList;

public final class SearchPagerAdapter extends TabFragmentAdapter {
    public ArrayList fragments;
    public ArrayList titles;

    public SearchPagerAdapter(BaseMusicFragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return AppUtils.sizeOf(fragments);
    }

    @Override
    public final Fragment createFragment(int position) {
        // Returns the fragment stored at that position rather than a new one; titles must hold at
        // least as many entries as fragments, because the count comes from fragments alone.
        return (Fragment) fragments.get(position);
    }

    @Override
    public final String getPageTitle(int position) {
        return (String) titles.get(position);
    }
}
