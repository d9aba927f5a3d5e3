package app.gift;

import androidx.fragment.app.FragmentActivity;

/**
 * Work of the gift wall done for a screen, whose activity gets the results on its UI thread.
 */
public abstract class GiftTask {
    public FragmentActivity activity;
}
