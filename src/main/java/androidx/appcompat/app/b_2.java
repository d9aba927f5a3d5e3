package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * The project's click listeners that the build merged into one class, chosen by {@code action}:
 * 3 closes its dialog, 21 is a fragment's back arrow, 22 closes its guide fragment, and the others
 * are an activity toolbar's back arrow. Actions 8 (the duplicate finder's delete) and 20 (a lyric
 * overlay's selection) join here with their owners' files.
 */
public final class b_2 implements View.OnClickListener {
    public final Object owner;
    public final int action;

    public b_2(Object owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 3:
                ((DialogFragment) this.owner).dismissAllowingStateLoss();
                return;
            case 21: {
                Activity activity = ((Fragment) this.owner).getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 22: {
                Fragment fragment = (Fragment) this.owner;
                if (fragment.isAdded()) {
                    fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                return;
            }
            default:
                ((Activity) this.owner).onBackPressed();
        }
    }
}
