/*
 * Shows the menu items as a grid under a title row and slides in with the bottom-dialog animation.
 * setupRecyclerView reads getMenuItems once, picks the column count from its size and hands the
 * list to a VideoListAdapter. The title view's maximum width tracks the screen and is computed
 * again on each configuration change. Subclasses can add views next to the title through
 * onCreateExtraView.
 */
package app.dialog4;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.list.VideoListAdapter;
import app.event.progress.BaseThemeStyle;
import app.util.AppUtils;

import com.prisario.music.activity.base.BMusicActivity;

import java.util.ArrayList;

import sound.effect.equalizer.musicplayer.R;

public abstract class BottomGridDialog extends BaseBottomRecyclerDialog {
    public TextView title;

    /**
     * Same handling as BaseBottomRecyclerDialog.apply: "dialogItem" colors text or tints images,
     * "dialogItemBackground" sets a ripple, and any other tag returns false.
     */
    @Override
    public boolean apply(
            BaseThemeStyle baseThemeStyle,
            Object tag,
            View view) {
        if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(baseThemeStyle.getSizeBHeight());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(
                        (ImageView) view,
                        ColorStateList.valueOf(baseThemeStyle.getSizeBHeight()));
            }
        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(AppUtils.createRectRipple(baseThemeStyle.getSizeB()));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.BottomDialogAnim;
    }

    @Override
    public final void setupRecyclerView(
            LayoutInflater layoutInflater,
            RecyclerView recyclerView) {
        // Examples: 3 items give 3 columns, 4 give 4, 5 or 6 give 3, and 7 or more give 4.
        ArrayList list = getMenuItems();
        // Four columns for exactly four or more than six items, otherwise three.
        recyclerView.setLayoutManager(
                new GridLayoutManager(recyclerView.getContext(),
                        list.size() == 4 || list.size() > 6 ? 4 : 3));
        recyclerView.setAdapter(
                new VideoListAdapter(
                        this, layoutInflater, list, 7));
    }

    @Override
    public final void onCreateTitleView(
            LayoutInflater layoutInflater,
            LinearLayout linearLayout) {
        layoutInflater.inflate(R.layout.dialog_base_bottom_grid_title, linearLayout, true);
        this.title = (TextView) linearLayout.findViewById(R.id.bottom_menu_title);
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, where the longer screen side is
        // used; otherwise the shorter one is. For example, a 1080-pixel short side in portrait
        // gives a cap of 1080 × 0.68 = 734 px.
        this.title.setMaxWidth(
                (int) ((((BMusicActivity) this.activity).getResources().getConfiguration().orientation
                                == 2
                        ? AppUtils.getMaxScreenSide(this.activity, false)
                        : AppUtils.getMinScreenSide(this.activity))
                        * 0.68f));
        ImageView imageView = (ImageView) linearLayout.findViewById(R.id.bottom_menu_title_icon);
        // Runs after the title is built, so extra views are added after the inflated title in the
        // same container.
        onCreateExtraView(linearLayout);
    }

    public void onCreateExtraView(LinearLayout linearLayout) {
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Uses the orientation from the new configuration, since the resources may not yet reflect
        // it.
        super.onConfigurationChanged(configuration);
        TextView textView = this.title;
        // title is null if the dialog's content was never built, so the width update is skipped.
        if (textView != null) {
            textView.setMaxWidth(
                    (int) ((configuration.orientation == 2
                            ? AppUtils.getMaxScreenSide(this.activity, false)
                            : AppUtils.getMinScreenSide(this.activity))
                            * 0.68f));
        }
    }
}
