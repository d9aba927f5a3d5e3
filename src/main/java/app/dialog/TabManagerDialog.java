/*
 * Lets the user reorder the library's tabs, switch each one on or off, and save the choice.
 * onCreateView builds a title with an inline drag icon, a vertical list backed by ReorderAdapter
 * in mode 0, and an ItemTouchHelper that TabItemHolder uses to start drags. Edits change the
 * adapter's list in place. OK compares that list with the stored tab configuration and, when they
 * differ, writes it to preferences and reloads the library screen; Cancel just closes. Unsaved
 * edits survive recreation through Registry, between onSaveInstanceState and onCreateView.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog4.BaseMusicFragment;
import app.dialog4.MusicStateListener;
import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.fragment.LibraryFragment;
import androidx.core.graphics.drawable.DrawableCompat;
import app.list.decor.ItemTouchHelperCallback;
import app.player3.PlayerManager;
import app.task.FlagKey;
import app.util.AppUtils;
import app.util.Logger;
import app.util.Registry;
import app.util2.Preferences;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import sound.effect.equalizer.musicplayer.R;

public class TabManagerDialog extends ThemedDialogFragment implements View.OnClickListener {
    /**
     * Created in onCreateView; TabItemHolder reads its items to count the selected tabs.
     */
    public ReorderAdapter adapter;
    /**
     * Used by TabItemHolder.onTouch to start a drag from the handle.
     */
    public ItemTouchHelper touchHelper;


    @Override
    public final boolean apply(BaseThemeStyle style, Object tag, View view) {
        // Views tagged dialogItem get the primary text colour: text views as their text colour
        // plus a rectangular ripple, image views as a tint. Returns true so the base styling is
        // skipped.
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(style.getPrimaryTextColor());
                view.setBackground(AppUtils.createRectRipple(style.getRippleColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(style.getPrimaryTextColor()));
            }
            return true;
        }
        return super.apply(style, tag, view);
    }

    /**
     * Orientation 1 is portrait, which always returns -2. Otherwise an estimate of 408 dp plus 20
     * sp plus 20 px is compared with two thirds of the screen height. Example: at density 2 and
     * font scale 1 the estimate is 876 px, so on a 1080 px screen the height is held to 720 px.
     */
    @Override
    public final int getDialogHeight(Configuration config) {
        // In landscape, cap the height at two thirds of the screen
        if ((activity.getResources().getConfiguration().orientation == 1) || AppUtils
                .dpToPx(activity, 408) + AppUtils.spToPx(activity, 20f) + 20 <= (AppUtils.getScreenHeight(activity) * 2) / 3) {
            return -2;
        }
        return (AppUtils.getScreenHeight(activity) * 2) / 3;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
            return;
        }else if (id != R.id.dialog_button_ok) return ;


        List<FlagKey> items = adapter.items;
        // Nothing is saved or rebuilt when order and flags match the stored list (AppFunctions.loadTabConfig).
        if (!AppUtils.listsEqual(items, com.bumptech.glide.AppFunctions.loadTabConfig())) {
            // Only a list of exactly five entries is written. With any other size nothing is
            // saved, but the library screen below is still reloaded.
            if (items == null || items.size() != 5) {
                if (Logger.inCompany) {
                }
            } else {
                // Stored as key,flag pairs joined by semicolons, with the flag as 1 or 0: keys a
                // and b with flags on and off give a,1;b,0.
                StringBuilder value = new StringBuilder();
                for (int i = 0, size = items.size(); i < size; ++i) {
                    FlagKey key = items.get(i);
                    value.append(key.key);
                    value.append(",");
                    value.append(key.flag ? 1 : 0);
                    if (i != size - 1) {
                        value.append(";");
                    }
                }
                Preferences.getInstance().putString("preference_tab", value.toString());
            }
            // Copied first, so changes to the listener list while fragments are being shown do not
            // disturb the loop.
            List<MusicStateListener> changeListeners = new ArrayList<>(PlayerManager.getInstance().listeners);
            for (MusicStateListener listener : changeListeners) {
                if (listener instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) listener;
                    BaseMusicFragment currentFragment = (BaseMusicFragment) mainActivity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    // Only a MainActivity that is currently showing a LibraryFragment gets a new
                    // instance, so that screen is created again.
                    if (currentFragment instanceof LibraryFragment) {
                        mainActivity.showFragment(new LibraryFragment());
                    }
                }
            }
        }
        // Reached for OK whether or not anything changed.
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tab_manager, null);
        TextView titleView = (TextView) view.findViewById(R.id.tab_manager_title);
        String title = ((BaseActivity) activity).getResources().getString(R.string.tab_manager_title);
        SpannableString titleSpannable = new SpannableString(title);
        Drawable image = com.bumptech.glide.CommonHelpers.getDrawable(activity, R.drawable.vector_drag_menu);

        if (image != null) {
            // Replace the "%s" placeholder in the title with the drag icon
            image = image.mutate();
            DrawableCompat.setTintList(image,
                    ColorStateList.valueOf(DataHelper.getInstance().getOrCreateProvider().getPrimaryTextColor()));

            int sizePx = AppUtils.dpToPx(activity, 24.0f);
            image.setBounds(0, 0, sizePx, sizePx);
            ImageSpan span = new ImageSpan(image, 0);
            // The title string must contain %s, because a result of -1 from indexOf would make
            // setSpan throw. Those two characters are replaced by the 24 dp icon, aligned to the
            // bottom (ImageSpan 0), and 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            int start = title.indexOf("%s");
            titleSpannable.setSpan(span, start, start + 2, 33);
        }
        titleView.setText(titleSpannable);
        RecyclerView recycler = view.findViewById(R.id.tab_manager_recycler);
        // 1 is VERTICAL, and the layout is not reversed.
        recycler.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(null);
        // The callback's dragEnabled is turned off; TabItemHolder starts drags itself when its
        // handle is pressed.
        callback.dragEnabled = false;
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recycler);
        List items;
        // After recreation the unsaved edits are taken back from Registry; a fresh open, or
        // nothing stored, starts from the stored tabs (AppFunctions.loadTabConfig).
        if (savedInstanceState == null || (items = (List) Registry.take("DialogTabManagerItems", true)) == null) {
            items = com.bumptech.glide.AppFunctions.loadTabConfig();
        }
        // The adapter keeps a reference to items, so edits change this list and OK reads them back
        // through adapter.items.
        recycler.setAdapter(adapter = new ReorderAdapter(this, inflater, items));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list itself goes to Registry rather than into the Bundle, and onCreateView takes it
        // back under the same key.
        Registry.register(this.adapter.items, "DialogTabManagerItems");
    }
}
