/*
 * Lyric editor for the Music passed in the "music" extra; without one the activity finishes at
 * once. Existing lyrics arrive through the LyricCallback method updateState, are formatted by
 * LyricLoadTask in the background and are shown by setLyricText, which never overwrites text
 * already in the field. Save and delete menu items start hidden. While save is visible, back asks
 * for confirmation in a dialog instead of leaving. apply restyles the toolbar, the edit field and
 * the paste button for the current theme.
 */
package com.prisario.music.activity;

import app.lyric.LyricEditClickListener;
import app.lyric.LyricEditConfirmListener;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.gift.CallbackAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog3.MaterialDialogConfig;
import app.dialog3.ViewDialog;

import app.transition.ViewEffectHelper;


import lyric.LyricCallback;
import lyric.LyricRequest;

import app.lyric.model.LyricText;

import app.panel.ActionRunnable;

import app.event.progress.BackgroundTask;
import app.event.progress.BaseThemeStyle;

import sound.effect.equalizer.musicplayer.R;

import app.video.files.EditTextWatcher;

import app.util4.Utils;

import app.util.AppUtils;
import app.util.LyricLoadTask;

public class ActivityLyricEdit extends BaseActivity implements LyricCallback {
    public static int sState;
    public static final int DEFAULT_POSITION = 0;
    public LyricText lyricResult;
    public EditText lyricEditText;
    public Music music;
    public String title;
    // 0 before loading, 1 when no lyric was found, 2 when an existing lyric is shown
    public int editMode = 0;
    public MenuItem saveMenuItem;
    public MenuItem deleteMenuItem;
    public final EditTextWatcher textWatcher = new EditTextWatcher(this, 2);
    public View pasteButton;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lryic_edit;
    }

    @Override
    public final boolean isLightStatusBar(BaseThemeStyle themeStyle) {
        return themeStyle.isLightTheme();
    }

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        if ("toolbar".equals(tag)) {
            Toolbar toolbar = (Toolbar) view;
            // Toolbar items are tinted with the theme text color so icons match the title.
            app.util2.AppUtils.applyToolbarTheme(toolbar, themeStyle, false);
            int textColor = themeStyle.getTextColor();
            Menu menu = toolbar.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                ViewEffectHelper.setMenuItemTint(menu.getItem(i), ColorStateList.valueOf(textColor));
            }
            return true;
        } else if ("dialogEditText".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(themeStyle.getTextColor());
            editText.setHintTextColor(themeStyle.getSecondaryTextColor());
            editText.setHintTextColor(themeStyle.isLightTheme() ? 0x4d000000 : 0x4dffffff);
            // The edit field is made transparent so only the text and hint carry the theme.
            view.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("pasteBackground".equals(tag)) {
            // The paste button gets a pill background, translucent black on light themes and
            // translucent white on dark ones, with the theme ripple color.
            int color = themeStyle.isLightTheme() ? 0x1a000000 : 0x1affffff;
            Drawable drawable = AppUtils.createRoundRectRipple(AppUtils.dpToPx(this, 50.0F), color, themeStyle.getRippleColor());
            view.setBackground(drawable);
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            music = intent.getParcelableExtra("music");
        }
        // Finishes without building any views when no Music was passed.
        if (music == null) {
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new LyricEditClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_activity_lyric_edit);
        toolbar.setOnMenuItemClickListener(new CallbackAdapter(this, 22));
        deleteMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_delete);
        saveMenuItem = toolbar.getMenu().findItem(R.id.menu_lyric_save);
        // Both items start hidden, and back checks the save item's visibility to decide whether to
        // ask before leaving.
        deleteMenuItem.setVisible(false);
        saveMenuItem.setVisible(false);

        lyricEditText = (EditText) view.findViewById(R.id.lrc_edit_input);
        lyricEditText.addTextChangedListener(textWatcher);
        pasteButton = findViewById(R.id.btn_paste);
        pasteButton.setOnClickListener(new LyricEditClickListener(this, 1));
        // Posts BackgroundTask 7 with the saved state so it runs after the current UI message.
        lyricEditText.post(new BackgroundTask(7, this, savedInstanceState));
    }

    @Override
    public final void onBackPressed() {
        if (saveMenuItem != null && saveMenuItem.isVisible()) {
            // The dialog opens only when AppUtils.allowAction() returns true; otherwise the press
            // is ignored.
            if (AppUtils.allowAction()) {
                MaterialDialogConfig configure = app.util2.AppUtils.createDialogConfig(this);
                configure.title = getString(R.string.lyric_edit_back_title);
                configure.message = getString(R.string.lyric_edit_back_msg);
                configure.positiveText = getString(R.string.lyric_edit_back_title);
                configure.negativeText = getString(R.string.cancel);
                configure.positiveListener = new LyricEditConfirmListener(this, configure, 0);
                ViewDialog.showMaterial(this, configure);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean canShow(Context context) {
        return true;
    }

    @Override
    public final boolean isLoaded(LyricRequest key) {
        return true;
    }

    @Override
    public final void updateState(LyricRequest key, LyricText lyricText) {
        // Only states 0 and 5 replace the stored result; any other state keeps an earlier one.
        // With none stored, the field is set to empty and editMode becomes 1.
        if (lyricText.state == 0 || lyricText.state == 5) {
            lyricResult = lyricText;
        }
        if (lyricResult != null) {
            // The formatting mode comes from the config value read here and is handed to
            // LyricLoadTask with the stored result.
            int mode = Utils.getConfigValue();
            com.bumptech.glide.AppFunctions.runOnBackground(new LyricLoadTask(this, lyricResult, mode));
        } else {
            setLyricText(null);
        }
    }

    @Override
    public final void requestLoad(LyricRequest key) {

    }

    public final void setLyricText(SpannableStringBuilder builder) {
        // Returns without changes after destroy, or when the field already has text, so typed text
        // is never replaced.
        if (isDestroyed() || !TextUtils.isEmpty(lyricEditText.getText())) {
            return;
        }
        lyricEditText.setText(builder);
        // The hint shows the LRC form: one [mm:ss.xx] timestamp, then the line's text.
        lyricEditText.setHint(getString(R.string.add_lyric_hint) + "\n\n" +
                "Example:\n\n" +
                "[04:18.14]Michael Jackson - Beat It \n" +
                "[00:38.36]They told him\n" +
                "[00:39.38]Don't you ever come around here\n" +
                "[00:41.38]Don't wanna see your face\n" +
                "[00:42.87]You better disappear\n" +
                "[00:44.88]The fire's in their eyes\n" +
                "[00:46.37]And their words are really clear\n" +
                "[00:48.12]So beat it, just beat it" + "\n\n\n\n\n");
        boolean empty = TextUtils.isEmpty(builder);
        // An empty or null lyric gives mode 1 and a loaded lyric gives mode 2. ActionRunnable 8 is
        // posted only in the loaded case.
        editMode = empty ? 1 : 2;
        if (!empty) {
            lyricEditText.post(new ActionRunnable(this, 8));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Focus returns to the edit field each time the activity resumes.
        lyricEditText.requestFocus();
    }
}
