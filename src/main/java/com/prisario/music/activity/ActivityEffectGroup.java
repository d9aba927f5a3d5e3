/*
 * Shows the equalizer effect-group screen: a grid of preset and saved effect groups under a header
 * panel. The header holds the current group name, an on/off switch, a music-volume bar, a boost
 * toggle and an add-custom button. initView builds the grid and header and fills the list with
 * presets. It then fires one change event with every flag set, so the header text, the switch
 * state, a row rebind and a list reload all run once. prepareData builds presets followed by
 * stored groups, and onDataLoaded swaps them in and scrolls to the current group. Event
 * subscriptions and refresh2 calls from AudioFocusManager keep the header in sync, and onDestroy
 * drops both registrations.
 */
package com.prisario.music.activity;

import app.task.EffectPanel;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ScrollWatcher;

import app.video.list.VideoSpanSizeLookup;

import app.util.AppUtils;

import app.adapter.MixedListAdapter2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import audio.AudioFocusController;

import app.player3.Refreshable;
import app.player3.AudioFocusManager;

import event.EffectGroupChangedEvent;

import app.list.decor.GridSpacingDecoration;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import app.util4.Utils;

import app.equalizer.EqualizerManager;

import app.library.MusicDao;

import app.event.EventDispatcher;

import app.event.Subscribe;

import sound.effect.equalizer.musicplayer.R;

/**
 * Implements Refreshable so that AudioFocusManager can call refresh2 once initView adds this
 * activity as a listener.
 */
public class ActivityEffectGroup extends BaseActivity implements Refreshable {
    public RecyclerView recyclerView;
    public MixedListAdapter2 groupAdapter;
    /**
     * Header panel built in initView; onEffectGroupChanged, onResume and refresh2 all read its
     * views, so they assume initView has already run.
     */
    public EffectPanel headerHolder;

    /**
     * Kept as a field so setup and configuration changes can remove and re-add this same
     * decoration instead of stacking a second one.
     */
    public GridSpacingDecoration itemDecoration;
    public OffsetGridLayoutManager layoutManager;
    public View toolbarParent;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // EqualizerManager is initialized first because its preferences and currentGroup are read
        // further down and in the event handler.
        EqualizerManager.getInstance().initialize(this);
        AppUtils.matchStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbarParent = view.findViewById(R.id.toolbar_parent);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = view.findViewById(R.id.effect_group_recycle_view);
        if (recyclerView != null) {
            // Removing any earlier decoration keeps spacing from being applied twice if the view
            // is set up again.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            // Three columns in portrait and five in landscape; onConfigurationChanged applies the
            // same rule later.
            int spanCount = 3;
            if (AppUtils.isLandscapeConfig(getResources().getConfiguration())) {
                spanCount = 5;
            }
            OffsetGridLayoutManager manager = new OffsetGridLayoutManager(spanCount);
            manager.itemHeights = new HashMap<>();
            manager.setSpanSizeLookup(new VideoSpanSizeLookup(manager, 1));
            // Spacing is converted from dp to pixels for the device density: 10dp at the top and
            // 16dp at the sides and bottom. The decoration is given the layout manager it works
            // with.
            GridSpacingDecoration decoration = new GridSpacingDecoration();
            decoration.layoutManager = manager;
            decoration.topSpacing = AppUtils.dpToPx(this, 10.0F);
            decoration.sideSpacing = AppUtils.dpToPx(this, 16.0F);
            decoration.bottomSpacing = AppUtils.dpToPx(this, 16.0F);
            itemDecoration = decoration;
            recyclerView.addItemDecoration(itemDecoration);
            layoutManager = manager;
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.addOnScrollListener(new ScrollWatcher(this, 3));

        // List header with the group name, the group switch, the volume bar and the boost button
        EffectPanel header = new EffectPanel();
        header.activity = this;
        header.effectList = recyclerView;
        View headerView = getLayoutInflater().inflate(R.layout.activity_effect_group_header, recyclerView, false);
        header.rootView = headerView;
        header.groupName = (TextView) Utils.findChildView(headerView, R.id.status_bar_space, R.id.effect_group_name);
        header.selectBox = headerView.findViewById(R.id.effect_group_select);
        header.selectBox.setOnSelectChangedListener(header);
        SeekBar seekBar = headerView.findViewById(R.id.effect_group_volume_seek);
        header.volumeSeekBar = seekBar;
        // The bar's maximum equals the stream's maximum volume, so one bar step matches one system
        // volume step.
        seekBar.setMax(AudioFocusManager.getInstance().focusController.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        AudioFocusController controller = AudioFocusManager.getInstance().focusController;
        // Progress is current / streamMax * barMax, truncated by the int cast; with a stream
        // maximum of 16 and a volume of 8 this gives 0.5 * 16 = 8.
        seekBar.setProgress((int) ((float) controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / controller.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * seekBar.getMax()));
        // The header object itself receives the bar, switch, boost and add-custom events.
        seekBar.setOnSeekBarChangeListener(header);
        header.boostButton = headerView.findViewById(R.id.effect_group_boost);
        header.boostButton.setOnClickListener(header);
        // The boost state comes from the "volume" preference; onResume reads it again.
        header.boostButton.setSelected(EqualizerManager.getInstance().preferences.getBoolean("volume"));
        ((TextView) headerView.findViewById(R.id.effect_group_tip_1)).append(" : ");
        ((TextView) headerView.findViewById(R.id.effect_group_tip_2)).append(" : ");
        headerView.findViewById(R.id.add_custom).setOnClickListener(header);
        // Passes the header view and this activity to DataHelper, the same call onThemeChanged
        // makes on the whole root view.
        DataHelper.getInstance().traverseWithHandler(headerView, this);
        headerHolder = header;

        // The adapter starts with presets only; the full list, including stored groups, arrives
        // through onDataLoaded.
        MixedListAdapter2 adapter = new MixedListAdapter2();
        adapter.selection = this;
        adapter.inflater = getLayoutInflater();
        adapter.headerData = headerView;
        groupAdapter = adapter;
        adapter.items = com.bumptech.glide.CommonHelpers.presetEffectGroups(this);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(groupAdapter);
        // Flags 7 set bits 1, 2 and 4, so this one call fills the group name, sets the switch
        // state, rebinds the rows and requests a reload.
        onEffectGroupChanged(new EffectGroupChangedEvent(7));
        // Both registrations are undone in onDestroy.
        AudioFocusManager.getInstance().addListener(this);
        EventDispatcher.getInstance().register(this);
    }

    /**
     * Presets always come first and stored groups from MusicDao follow; onDataLoaded searches this
     * combined list for the current group.
     */
    @Override
    public final Object prepareData(Object arg) {
        List<Object> objectList = new ArrayList<>();
        ArrayList<EffectGroup> effectGroups = MusicDao.getInstance().getEffectGroupList(false);
        objectList.addAll(com.bumptech.glide.CommonHelpers.presetEffectGroups(this));
        objectList.addAll(effectGroups);
        return objectList;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onDataLoaded(Object arg, Object result) {
        List<Object> objectList = (List<Object>) result;
        groupAdapter.items = objectList;
        groupAdapter.notifyDataSetChanged();

        // The position is found with indexOf on the current group, and a match is scrolled to the
        // top of the grid with zero offset.
        int i = objectList.indexOf(EqualizerManager.getInstance().currentGroup);
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(i, 0);
        } else {
            layoutManager.scrollToPosition(i);
        }
    }

    /**
     * Styles one view according to its tag and returns true when the tag is handled, false
     * otherwise. Every branch that uses states pairs equalizer_group_text_color for the unselected
     * state with the theme color for the selected one.
     */
    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        int unSelectedColor = getResources().getColor(R.color.equalizer_group_text_color);
        if ("groupBoost".equals(tag)) {
            // Two oval ring backgrounds with a 50dp corner size, a 1.5dp stroke and a faint white
            // ripple. The plain one uses the unselected color and the other the theme color, and
            // both go into a state drawable whose third state is null.
            Drawable ovalStrokeRipple = AppUtils.createStrokedRipple(AppUtils.dpToPx(this, 50.0F), AppUtils.dpToPx(this, 1.5F), unSelectedColor, Color.TRANSPARENT, 0x1AFFFFFF);
            Drawable selectedColor = AppUtils.createStrokedRipple(AppUtils.dpToPx(this, 50.0F), AppUtils.dpToPx(this, 1.5F), theme.getColorValue(), Color.TRANSPARENT, 0x1AFFFFFF);
            Drawable drawable = AppUtils.createThreeStateDrawable(ovalStrokeRipple, selectedColor, null);
            view.setBackground(drawable);
            ((TextView) view).setTextColor(AppUtils.createCheckedColorStates(unSelectedColor, theme.getColorValue()));
            return true;
        }
        if ("groupEffectText".equals(tag)) {
            ((TextView) view).setTextColor(AppUtils.createCheckedColorStates(unSelectedColor, theme.getColorValue()));
            return true;
        }
        if ("groupSeek".equals(tag)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(theme.getColorValue());
            // The track is half-transparent white and the progress uses the theme color.
            seekBar.setProgressDrawable(AppUtils.createProgressDrawable(0x80FFFFFF, theme.getColorValue(), 10));
            return true;
        }
        if ("groupSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((SelectBox) view, AppUtils.createCheckedColorStates(unSelectedColor, theme.getColorValue()));
            return true;
        }
        if ("effectStroke".equals(tag)) {
            // A 1.5dp outline in the theme color with 10dp rounded corners; no fill color is set.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(AppUtils.dpToPx(this, 1.5F), theme.getColorValue());
            drawable.setCornerRadius(AppUtils.dpToPx(this, 10.0F));
            view.setBackground(drawable);
            return true;
        }
        return false;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        // Re-themes the whole screen through apply and keeps light status-bar mode off.
        DataHelper.getInstance().traverseWithHandler(rootView, this);
        AppUtils.setStatusBarLightMode(getWindow(), false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing to resize when the list view was not found.
        if(recyclerView == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (itemDecoration != null) {
                // Removing and re-adding the same decoration makes RecyclerView recompute item
                // offsets for the new column count.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
            }
            // Same 3-or-5 column rule as initView, judged here from newConfig.orientation.
            int spanCount = 3;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                spanCount = 5;
            }
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-syncs the boost toggle with the stored "volume" flag each time the screen comes back
        // to the foreground.
        headerHolder.boostButton.setSelected(EqualizerManager.getInstance().preferences.getBoolean("volume"));
    }

    @Override
    public final void onDestroy() {
        // Listener and event registrations are removed before super.onDestroy, so no further
        // callbacks reach this activity's views.
        AudioFocusManager.getInstance().removeListener(this);
        EventDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Change flags are bits: 2 refreshes the group name, 1 refreshes the switch state, either one
     * rebinds the grid rows, and 4 reloads the list.
     */
    @Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent event) {
        EffectPanel header = headerHolder;
        TextView groupName = header.groupName;
        if ((event.changeFlags & 2) != 0) {
            EffectGroup currentGroup = EqualizerManager.getInstance().currentGroup;
            // A non-zero presetIndex goes to setText(int) as a string resource id; zero means a
            // stored group, whose own name is shown.
            if (currentGroup.presetIndex != 0) {
                groupName.setText(currentGroup.presetIndex);
            } else {
                groupName.setText(currentGroup.name);
            }
        }
        if ((event.changeFlags & 1) != 0) {
            // The switch and the group name read the same "key_effect_group" flag, so their
            // selected states always match.
            header.selectBox.setSelected(EqualizerManager.getInstance().preferences.getBoolean("key_effect_group"));
            groupName.setSelected(EqualizerManager.getInstance().preferences.getBoolean("key_effect_group"));
        }
        if ((event.changeFlags & 2) != 0 || (event.changeFlags & 1) != 0) {
            // The range starts at position 1 and covers getItemCount() - 1 rows, leaving position
            // 0 out; the "updateState" payload allows a partial rebind of each row.
            groupAdapter.notifyItemRangeChanged(1, groupAdapter.getItemCount() - 1, "updateState");
        }
        if ((event.changeFlags & 4) != 0) {
            // Requests a fresh load of the combined preset and stored list.
            startLoad(null);
        }
    }

    /**
     * Called by AudioFocusManager when the volume may have changed. It returns early while the bar
     * is pressed so the user's drag is not overwritten, and otherwise uses the same scaling as
     * initView.
     */
    @Override
    public final void refresh2() {
        SeekBar seekBar = headerHolder.volumeSeekBar;
        if (seekBar.isPressed()) {
            return;
        }
        AudioFocusController controller = AudioFocusManager.getInstance().focusController;
        seekBar.setProgress((int) ((float) controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / controller.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * seekBar.getMax()));
    }
}
