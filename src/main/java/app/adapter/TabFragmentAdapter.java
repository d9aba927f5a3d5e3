package app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.dialog4.BaseMusicFragment;
import app.gift.CallbackAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Fragment pager adapter that can attach itself to a TabLayout.
 */
public abstract class TabFragmentAdapter extends FragmentStateAdapter {
    public TabFragmentAdapter(BaseMusicFragment fragment) {
        // Uses the fragment's child manager and lifecycle, so pages follow the hosting fragment
        // rather than the activity.
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
    }

    public TabFragmentAdapter(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Returns label for the given tab position. Subclasses must implement.
     */
    public abstract String getPageTitle(int position);

    /**
     * Attach tabs to pager using TabLayoutMediator.
     */
    public final void attachTabs(TabLayout tabLayout, ViewPager2 viewPager2) {
        // TabLayoutMediator.attach throws if viewPager2 has no adapter yet, so set the adapter
        // before calling this.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager2,
                new CallbackAdapter(this, 1));
        mediator.attach();
    }

    /**
     * Fragment tag for the given position.
     */
    public static String fragmentTag(int position) {
        // FragmentStateAdapter tags pages "f" + item id. With ids equal to positions, position 2
        // gives "f2".
        return "f" + (long) position;
    }
}
