/*
 * Hosts the equalizer editor: tabs in a ViewPager2 plus a save button, with the last chosen tab
 * stored in Preferences and restored on the next open. When launched with an "effectGroup" extra,
 * it edits that group and hides the save button until a change event with bit 2 arrives. Saving
 * such a group first asks for confirmation before modifying it. Without the extra, saving opens a
 * name dialog prefilled with the first unused default name. EqualizerManager is initialized in
 * handleIntent, before the base class handles the intent, and the event subscription made in
 * initView is dropped in onDestroy.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.util.AppUtils;

import app.video.util.VideoUtil;

import app.event.progress.BaseThemeStyle;
import app.event.progress.DataHelper;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.EffectGroup;

import app.dialog.DismissSaveListener;
import app.dialog.DialogActionListener;

import app.dialog3.ViewDialog;
import app.dialog3.MaterialDialogConfig;

import app.util2.Preferences;

import java.util.ArrayList;

import app.equalizer.EqualizerManager;
import app.equalizer.EqualizerClickListener;
import app.equalizer.EffectGroupSaveListener;

import app.lyric.TabPagerAdapter;

import event.EffectGroupChangedEvent;

import app.event.EventDispatcher;

import app.event.Subscribe;

import sound.effect.equalizer.musicplayer.R;

import app.library.MusicDao;

public class ActivityEqualizer extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    public ViewPager2 viewPager;
    public TabPagerAdapter pagerAdapter;
    public EffectGroup effectGroup;
    public ImageView saveButton;
    /**
     * Read from the "showNewGroupAfterSaved" extra, defaulting to true, and handed to the save
     * listener.
     */
    public boolean showNewGroupAfterSave = true;

    /**
     * Initializes EqualizerManager before the base class processes the intent, so the setup that
     * follows can use it.
     */
    @Override
    public final boolean handleIntent(Bundle savedInstanceState) {
        EqualizerManager.getInstance().initialize(this);
        super.handleIntent(savedInstanceState);
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // A non-null group means an existing group is being edited; it decides the save
            // button's visibility and which dialog onClick opens.
            effectGroup = intent.getParcelableExtra("effectGroup");
            showNewGroupAfterSave = intent.getBooleanExtra("showNewGroupAfterSaved", true);
        }

        AppUtils.matchStatusBarHeight(view.findViewById(R.id.status_bar_space));
        view.findViewById(R.id.equalizer_back).setOnClickListener(this);

        TabLayout tabLayout = view.findViewById(R.id.equalizer_tab_layout);
        viewPager = view.findViewById(R.id.equalizer_view_pager);
        pagerAdapter = new TabPagerAdapter(this, this, 1);
        viewPager.setAdapter(pagerAdapter);
        // Restores the page that onTabSelected stored, defaulting to the first tab; the current
        // item is set before the tabs are attached.
        viewPager.setCurrentItem(Preferences.getInstance().getInt("preference_eq_last_tab", 0));
        pagerAdapter.attachTabs(tabLayout, viewPager);
        tabLayout.addOnTabSelectedListener(this);

        saveButton = view.findViewById(R.id.equalizer_save);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(effectGroup != null ? View.GONE : View.VISIBLE);

        EventDispatcher.getInstance().register(this);

        // The interstitial is requested only on a fresh start, not when the activity is recreated
        // with saved state.
        if (savedInstanceState == null) {
            app.util2.AppUtils.showInterstitialAd(this, null);
        }

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        // Themes the view tree through apply, then tints the save icon with the theme color.
        DataHelper.getInstance().traverseViewTree(rootView, style, this);
        ImageViewCompat.setImageTintList(saveButton, ColorStateList.valueOf(VideoUtil.getThemeColor()));
    }

    @Override
    public final boolean apply(BaseThemeStyle theme, Object type, View view) {
        if ("equalizerTabLayout".equals(type)) {
            TabLayout layout = (TabLayout) view;
            layout.setSelectedTabIndicatorColor(theme.getColorValue());
            // Unselected tabs use white at alpha 0x8A (about 54%) and the selected tab uses the
            // theme color.
            layout.setTabTextColors(0x8AFFFFFF, theme.getColorValue());
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (R.id.equalizer_back == v.getId()) {
            onBackPressed();
            return;
        }
        // Saving only proceeds when AppUtils.allowAction() returns true.
        if (R.id.equalizer_save == v.getId() && AppUtils.allowAction()) {
            // Editing an existing group: OK passes the group to DialogActionListener, and Cancel
            // goes to EqualizerClickListener.
            if (effectGroup != null) {
                MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
                config.title = getString(R.string.modify_effect_title);
                config.message = getString(R.string.modify_effect_message);
                EffectGroup groupIf = effectGroup;
                DialogActionListener dialogActionListener = new DialogActionListener(this, groupIf, 5);
                EqualizerClickListener dialogClickListener = new EqualizerClickListener(this, config, 1);
                config.positiveText = getString(R.string.ok).toUpperCase();
                config.positiveListener = dialogActionListener;
                config.negativeText = getString(R.string.cancel).toUpperCase();
                config.negativeListener = dialogClickListener;
                ViewDialog.showMaterial(this, config);
                return;
            }

            // Copied to a local and passed to the save listener built below.
            boolean showNewGroupAfterSaved = this.showNewGroupAfterSave;
            //保存
            //弹出输入框保存
            EditText editText = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
            VideoUtil.applyEditTextTheme(editText);
            // Existing names are collected so the proposed default name does not clash with any of
            // them.
            ArrayList<EffectGroup> effectGroups = MusicDao.getInstance().getEffectGroupList(true);
            ArrayList<String> effectGroupNames = new ArrayList<>(effectGroups.size());
            for (EffectGroup effectGroup : effectGroups) {
                effectGroupNames.add(effectGroup.name);
            }
            String presetName = getString(R.string.equalizer_new_effect) + " ";
            // Counts up from 1 until prefix plus number is unused, where the prefix is the
            // equalizer_new_effect string plus a space. If prefix1 and prefix2 already exist, the
            // dialog proposes prefix3.
            int newIndex = 1;
            while (effectGroupNames.contains(presetName + newIndex)) {
                newIndex++;
            }
            String newName = presetName + newIndex;
            editText.setText(newName);
            // The whole default name is selected so that typing replaces it, and input is capped
            // at 120 characters.
            Selection.selectAll(editText.getText());
            editText.requestFocus();
            AppUtils.setMaxLength(editText, 120);
            MaterialDialogConfig config = app.util2.AppUtils.createDialogConfig(this);
            config.title = getString(R.string.save);
            config.customView = editText;
            // The keyboard is shown when the dialog opens, and the window pans rather than
            // resizing.
            config.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
            EffectGroupSaveListener effectGroupSaveListener = new EffectGroupSaveListener(editText, this, showNewGroupAfterSaved);
            EqualizerClickListener dialogClickListener = new EqualizerClickListener(this, config, 0);
            config.positiveText = getString(R.string.ok).toUpperCase();
            config.positiveListener = effectGroupSaveListener;
            config.negativeText = getString(R.string.cancel).toUpperCase();
            config.negativeListener = dialogClickListener;
            // The dismiss listener also receives the edit text and this activity.
            config.dismissListener = new DismissSaveListener(editText, this);
            ViewDialog.showMaterial(this, config);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(this);
    }

    @Subscribe
    public void onEffectGroupChanged(EffectGroupChangedEvent event) {
        // Bit 2 of the change flags shows the save button, including when it was hidden for an
        // edited group.
        if (((event.changeFlags & 2) != 0)) {
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the chosen tab position under "preference_eq_last_tab" for initView to restore.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Preferences.getInstance().putInt(tab.getPosition(), "preference_eq_last_tab");
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
