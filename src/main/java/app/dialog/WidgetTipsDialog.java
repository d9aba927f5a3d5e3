/*
 * Walks the user through four widget tips in a ViewPager, each a WidgetItem with a title string
 * and an image. onCreateView builds the item list, copies it into the WidgetPagerAdapter, adds one
 * dot per item to the indicator row and selects page 0. From then on, arrow clicks and page swipes
 * both end in onPageSelected, which keeps the dots, title and arrow state in step. The root
 * frame's shape switches between landscape and portrait values on each configuration change.
 */
package app.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.square.SquareFrameLayout;

import java.util.ArrayList;

import app.dialog3.BaseDialog;
import app.dialog4.ThemedDialogFragment;
import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;
import app.transition.ViewEffectHelper;
import app.util.AppUtils;
import sound.effect.equalizer.musicplayer.R;

public class WidgetTipsDialog extends ThemedDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Holds the inflated root, so it is non-null only after onCreateView, which is why
     * onConfigurationChanged checks it.
     */
    public SquareFrameLayout previewFrame;
    public TextView titleView;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public ViewPager tipsPager;
    /**
     * Also the upper bound for arrow navigation and page selection, so its size must equal the
     * adapter's item count.
     */
    public ArrayList tipItems;
    public LinearLayout indicatorLayout;

    @Override
    public final boolean apply(BaseThemeStyle themeProvider, Object tag, View view) {
        // Arrow views tagged "dialogArrow" get a tint built from the provider's size-C height
        // value and its border color; every other tag is left to the base class.
        if ("dialogArrow".equals(tag)) {
            int borderColor = com.bumptech.glide.AppFunctions.getBorderColor(themeProvider.isFlagC());
            int height = themeProvider.getSizeCHeight();
            ImageViewCompat.setImageTintList((ImageView) view, AppUtils.createColorStates(height, borderColor));
            return true;
        }
        return super.apply(themeProvider, tag, view);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_widget_left:
                // Arrows move one page and stop at the ends: on page 0 left does nothing, and on
                // page 3 of 4 right does nothing.
                if (tipsPager.getCurrentItem() - 1 >= 0)
                    tipsPager.setCurrentItem(tipsPager.getCurrentItem() - 1);
                break;
            case R.id.dialog_widget_right:
                if (tipsPager.getCurrentItem() + 1 < tipItems.size())
                    tipsPager.setCurrentItem(tipsPager.getCurrentItem() + 1);
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (previewFrame != null)
            previewFrame.setSquare(ViewEffectHelper.createTransformation(AppUtils.isLandscapeConfig(newConfig) ? 0.5625F : 1.56F, 0));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_widget, container, false);
        // The layout's root must be a SquareFrameLayout, or this cast throws.
        previewFrame = (SquareFrameLayout) view;
        Configuration newConfig = ((BaseActivity) activity).getResources().getConfiguration();
        if (previewFrame != null)
            previewFrame.setSquare(ViewEffectHelper.createTransformation(AppUtils.isLandscapeConfig(newConfig) ? 0.5625F : 1.56F, 0));
        titleView = view.findViewById(R.id.tips);
        leftArrow = view.findViewById(R.id.dialog_widget_left);
        leftArrow.setOnClickListener(this);
        rightArrow = view.findViewById(R.id.dialog_widget_right);
        rightArrow.setOnClickListener(this);
        ViewPager pager = view.findViewById(R.id.dialog_widget_pager);
        tipsPager = pager;
        pager.addOnPageChangeListener(this);
        WidgetPagerAdapter widgetPagerAdapter = new WidgetPagerAdapter(this);
        tipsPager.setAdapter(widgetPagerAdapter);
        tipItems = new ArrayList();
        tipItems.add(new WidgetItem(R.string.dlg_add_widget_tips_1, R.drawable.widget_tips_01));
        tipItems.add(new WidgetItem(R.string.dlg_add_widget_tips_2, R.drawable.widget_tips_02));
        tipItems.add(new WidgetItem(R.string.dlg_add_widget_tips_3, R.drawable.widget_tips_03));
        tipItems.add(new WidgetItem(R.string.dlg_add_widget_tips_4, R.drawable.widget_tips_04));
        // The adapter's own list is cleared and refilled rather than replaced, then
        // notifyDataSetChanged tells the pager about the four pages.
        ArrayList items = widgetPagerAdapter.items;
        items.clear();
        items.addAll(tipItems);
        widgetPagerAdapter.notifyDataSetChanged();
        indicatorLayout = view.findViewById(R.id.dialog_widget_indicator);
        int dp6 = AppUtils.dpToPx(activity, 6.f);
        int dp10 = AppUtils.dpToPx(activity, 10.f);
        for (int index = 0; index < tipItems.size(); index++) {
            AppCompatImageView imageView = new AppCompatImageView(activity, null);
            imageView.setImageResource(R.drawable.shape_indicator_circle);
            ImageViewCompat.setImageTintList(imageView, AppUtils.createCheckedColorStates(DataHelper.getInstance().getOrCreateProvider().getSizeCWidth(), com.bumptech.glide.AppFunctions.getBorderColor(DataHelper.getInstance().getOrCreateProvider().isFlagC())));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp6, dp6);
            // Dots are 6 dp square with a 10 dp gap before every dot but the first, so four dots
            // span 4 * 6 + 3 * 10 = 54 dp.
            if (index > 0) {
                layoutParams.leftMargin = dp10;
            }
            indicatorLayout.addView(imageView, layoutParams);
        }
        // Sets the title, dot and arrow state for the first page right after setup.
        onPageSelected(0);
        return view;
    }

    @Override
    public final void onDestroyView() {
        BaseDialog.dismissAllForActivity(activity);
        super.onDestroyView();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // Marks only the dot at position as selected and clears the rest.
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
        titleView.setText(((WidgetItem) tipItems.get(position)).titleRes);
        leftArrow.setEnabled(position > 0);
        // Left is disabled on the first page and right on the last, so position 3 with four items
        // disables right.
        rightArrow.setEnabled(position < tipItems.size() - 1);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

}
