package androidx.appcompat.app;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * The project's click listeners that the build merged into one class, chosen by {@code action}:
 * 3 closes its dialog, 8 asks to delete the duplicate finder's selected songs, 20 selects the
 * tapped option of a lyric overlay's group, 21 is a fragment's back arrow, 22 closes its guide
 * fragment, and the others are an activity toolbar's back arrow.
 */
public final class ClickAction implements View.OnClickListener {
    public final Object owner;
    public final int action;

    public ClickAction(Object owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 3:
                ((DialogFragment) this.owner).dismissAllowingStateLoss();
                return;
            case 8: {
                com.prisario.music.activity.ActivityDuplicatedFinder finder = (com.prisario.music.activity.ActivityDuplicatedFinder) this.owner;
                java.util.Set selected = (java.util.Set) finder.viewModel.selection.getValue();
                if (selected == null || selected.isEmpty()) {
                    app.util.AppUtils.showLongToast(finder, sound.effect.equalizer.musicplayer.R.string.select_musics_empty);
                    return;
                }
                // The same confirm-and-delete as any song delete (CommonDialog mode 1).
                app.dialog.binding.DialogArgs args = new app.dialog.binding.DialogArgs();
                args.musics = new java.util.ArrayList(selected);
                app.dialog.CommonDialog.newInstance(1, args).show(finder.getSupportFragmentManager(), null);
                return;
            }
            case 20: {
                app.lyric.overlay.LyricOverlay overlay = (app.lyric.overlay.LyricOverlay) this.owner;
                overlay.setSelectedIndex(((java.util.List) overlay.floatView).indexOf(view));
                return;
            }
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
