/*
 * Lets the user pick one of seven sound effects in a swipeable pager and turn effects on or off.
 * The state lives in two preferences: "preference_effect_enable" (boolean, default false) and
 * "preference_effect_type" (page index, default 2). initView fills the adapter, attaches the pager
 * and calls updateEffectUi(true) to open on the stored effect. Later calls pass false, so the
 * user's page is kept. onClick writes the preferences, and apply styles themed views keyed
 * "selectAll" and "applyButton". onResume and onPause add and remove this activity in
 * ResourceHolder's list and post or cancel its task.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import app.util.AppUtils;
import app.util2.Preferences;
import app.dispatch2.DelegatingTask;
import app.indexbar.TouchDelegateListener;
import app.lyric.EffectPagerAdapter;
import app.lyric.EffectViewHolder;
import app.ui.widget.ResourceHolder;
import app.ui.widget.EffectItem;
import app.audio.effect.VisualizerListener;
import pagetransform.ZoomOutPageTransformer;
import app.event.progress.BaseThemeStyle;
import app.util4.Utils;

import com.bumptech.glide.AppFunctions;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.viewpager.ViewPager;

import java.util.ArrayList;
import java.util.Iterator;

import pager.PageChangeListener;

import sound.effect.equalizer.musicplayer.R;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, PageChangeListener, VisualizerListener {
    public SelectBox effectBox;
    public ViewPager effectPager;
    public TextView useEffectButton;
    public EffectPagerAdapter effectAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) Utils.findChildView(rootView, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        // Inflated with no parent, then added to the toolbar filling its full size; it holds the
        // title text and effectBox.
        View titleView = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(titleView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        ((TextView) titleView.findViewById(com.google.android.material.R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        effectBox = titleView.findViewById(R.id.sound_effect_box);
        effectBox.setOnClickListener(this);
        useEffectButton = rootView.findViewById(R.id.use_effect);
        useEffectButton.setOnClickListener(this);

        effectAdapter = new EffectPagerAdapter(this, getLayoutInflater());
        ArrayList<EffectItem> effectItems = new ArrayList<>();
        // The position in this list is the pager page index and is the value stored in
        // "preference_effect_type", so the default of 2 selects the third item.
        effectItems.add(new EffectItem(R.string.effect_1, R.drawable.effect_icon_1, R.drawable.effect_icon_blur_1, R.color.effect_color_1));
        effectItems.add(new EffectItem(R.string.effect_2, R.drawable.effect_icon_2, R.drawable.effect_icon_blur_2, R.color.effect_color_2));
        effectItems.add(new EffectItem(R.string.effect_3, R.drawable.effect_icon_3, R.drawable.effect_icon_blur_3, R.color.effect_color_3));
        effectItems.add(new EffectItem(R.string.effect_4, R.drawable.effect_icon_4, R.drawable.effect_icon_blur_4, R.color.effect_color_4));
        effectItems.add(new EffectItem(R.string.effect_5, R.drawable.effect_icon_5, R.drawable.effect_icon_blur_5, R.color.effect_color_5));
        effectItems.add(new EffectItem(R.string.effect_6, R.drawable.effect_icon_6, R.drawable.effect_icon_blur_6, R.color.effect_color_6));
        effectItems.add(new EffectItem(R.string.effect_7, R.drawable.effect_icon_7, R.drawable.effect_icon_blur_7, R.color.effect_color_7));
        // The adapter's own list is cleared and refilled in place rather than replaced, then
        // notifyDataSetChanged tells the adapter its data changed.
        ArrayList adapterItems = effectAdapter.items;
        adapterItems.clear();
        adapterItems.addAll(effectItems);
        effectAdapter.notifyDataSetChanged();

        effectPager = rootView.findViewById(R.id.viewpager);
        // The listener list is created lazily here if nothing has added one yet.
        if (effectPager.pageChangeListeners == null) {
            effectPager.pageChangeListeners = new ArrayList<>();
        }
        effectPager.pageChangeListeners.add(this);
        // Keeps two pages on each side of the current one instantiated.
        effectPager.setOffscreenPageLimit(2);
        effectPager.setPageTransformer(false, new ZoomOutPageTransformer());
        effectPager.setAdapter(effectAdapter);

        rootView.findViewById(R.id.viewpager_parent).setOnTouchListener(new TouchDelegateListener(this, 1));
        // Passing true moves the pager to the stored effect before the selection state is drawn.
        updateEffectUi(true);
    }

    /**
     * Acts only when changed is true: it refreshes the button state, then enables rotation on the
     * holder whose position matches the current page and disables it on every other active holder.
     */
    @Override
    public final void onPageSelected(int position, boolean changed) {
        if (changed) {
            updateEffectUi(false);
            Iterator iterator = effectAdapter.activeItems.iterator();
            while (iterator.hasNext()) {
                EffectViewHolder holder = (EffectViewHolder) iterator.next();
                if (holder.position == effectPager.getCurrentItem()) {
                    holder.albumView.setRotateEnabled(true);
                } else {
                    holder.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    /**
     * Example: the stored type is 3 and effects are enabled. On page 5 the button is unselected
     * and shows use_effect. Swiping back to page 3 selects it and shows not_use_effect.
     */
    public final void updateEffectUi(boolean enableChangePosition) {
        boolean useEffect = Preferences.getInstance().getBoolean("preference_effect_enable", false);
        int effectType = Preferences.getInstance().getInt("preference_effect_type", 2);
        if (enableChangePosition) {
            effectPager.setCurrentItem(effectType);
        }
        effectBox.setSelected(useEffect);
        // Selected only when effects are enabled and the visible page is the stored one.
        useEffectButton.setSelected(useEffect && effectPager.getCurrentItem() == effectType);
        // The text is read back from isSelected, so it always matches the selection state just
        // set.
        useEffectButton.setText(useEffectButton.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    /**
     * effectBox only flips the enable flag. Any other view falls through to the logic for the
     * page-dependent button.
     */
    @Override
    public void onClick(View view) {
        if (view == effectBox) {
            boolean useEffect = Preferences.getInstance().getBoolean("preference_effect_enable", false);
            Preferences.getInstance().putBoolean("preference_effect_enable", !useEffect);
            updateEffectUi(false);
            return;
        }

        int effectType = Preferences.getInstance().getInt("preference_effect_type", 2);
        // On the stored page the enable flag is toggled. On another page, effects are forced on
        // and that page becomes the stored type. Example: stored 2, viewing 4, disabled gives
        // enable=true and type=4.
        if (effectPager.getCurrentItem() == effectType) {
            boolean useEffect = Preferences.getInstance().getBoolean("preference_effect_enable", false);
            Preferences.getInstance().putBoolean("preference_effect_enable", !useEffect);
            updateEffectUi(false);
        } else {
            Preferences.getInstance().putBoolean("preference_effect_enable", true);
            // This putInt takes the value first and the key second.
            Preferences.getInstance().putInt(effectPager.getCurrentItem(), "preference_effect_type");
            updateEffectUi(false);
        }

    }

    /**
     * Returns true after styling a view with a known key and false for any other key.
     */
    @Override
    public final boolean apply(BaseThemeStyle theme, Object key, View view) {
        if ("selectAll".equals(key)) {
            // When the theme's color equals its color value, the states come from the theme's size
            // values; otherwise they come from the highlight color and the color value.
            ColorStateList csl = theme.getColor() == theme.getColorValue()
                    ? AppUtils.createCheckedColorStates(theme.getSizeEWidth(), theme.getSizeEHeight())
                    : AppUtils.createCheckedColorStates(AppFunctions.getHighlightColor(theme.isFlagE()), theme.getColorValue());
            ImageViewCompat.setImageTintList((ImageView) view, csl);
            return true;
        } else if ("applyButton".equals(key)) {
            // A 20 dp corner radius and a 1 dp stroke are converted to pixels. The three-state
            // drawable takes a filled ripple, a stroked ripple and null.
            int radius = AppUtils.dpToPx(this, 20.0f);
            int strokeEd = AppUtils.dpToPx(this, 1.0f);
            view.setBackground(AppUtils.createThreeStateDrawable(AppUtils.createRoundRectRipple(radius, theme.getColorValue(), 436207615 + 16777216), AppUtils.createStrokedRipple(radius, strokeEd, theme.getColorValue(), Color.TRANSPARENT, theme.getSizeAOffset()), null));
            TextView textView = (TextView) view;
            ColorStateList csl = AppUtils.createCheckedColorStates(Color.WHITE, theme.getColorValue());
            textView.setTextColor(csl);
            return true;
        }
        return false;
    }

    /**
     * The pages' levels come from ResourceHolder's task (DelegatingTask 24), which this screen
     * joins in onResume; it takes no spectrum of its own.
     */
    @Override
    public final void onSpectrum(float[] fft, float[] bands) {
    }

    @Override
    public final void onActiveChanged(boolean active) {
    }

    /**
     * contains stops a repeated resume from adding this activity twice. The shared task is then
     * posted on the holder's handler.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ResourceHolder resourceHolder = ResourceHolder.getInstance();
        ArrayList binders = (ArrayList) resourceHolder.primary;
        if (!binders.contains(this)) {
            binders.add(this);
        }
        if (!binders.isEmpty()) {
            ((Handler) resourceHolder.secondary).post((DelegatingTask) resourceHolder.extra);
        }
    }

    /**
     * When no listeners remain in the shared list, the shared task is cancelled.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ResourceHolder resourceHolder = ResourceHolder.getInstance();
        ArrayList binders = (ArrayList) resourceHolder.primary;
        binders.remove(this);
        if (binders.isEmpty()) {
            ((Handler) resourceHolder.secondary).removeCallbacks((DelegatingTask) resourceHolder.extra);
        }
    }
}
