/*
 * Supplies the gift screen's pages for a ViewPager2: one page in single-tab mode, otherwise two.
 * Position 0 is always a GiftPrimaryFragment and position 1 a GiftSecondaryFragment, and each
 * createFragment call builds a new instance.
 */
package app.gift;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.prisario.appwall.display.GiftActivity;

public final class GiftPagerAdapter extends FragmentStateAdapter {
    public final GiftActivity activity;
    public final boolean singleTab;

    public GiftPagerAdapter(final GiftActivity activity, final boolean singleTab) {
        super(activity);
        this.activity = activity;
        this.singleTab = singleTab;
    }

    @Override
    public final Fragment createFragment(final int position) {
        if (position == 0) {
            return new GiftPrimaryFragment();
        }
        return new GiftSecondaryFragment();
    }

    @Override
    public final int getItemCount() {
        if (this.singleTab) {
            return 1;
        }
        return 2;
    }
}
