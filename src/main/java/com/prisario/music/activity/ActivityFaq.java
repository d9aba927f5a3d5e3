/*
 * Shows a FAQ list of nine question-and-answer cards with a back button and a send-feedback
 * button. apply styles each view by its tag using the current theme. The adapter and its items are
 * created only when the field is null, so a later initView call on the same instance reuses them.
 * onRefresh, onThemeChanged and onResume each rebind the whole list so that rows reflect the
 * current state and theme.
 */
package com.prisario.music.activity;

import app.task.FaqItem;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;


import app.adapter.FaqAdapter;

import app.event.progress.BaseThemeStyle;

import app.util4.Utils;

import app.lyric.FaqClickListener;

import androidx.core.graphics.ColorUtils;

import com.prisario.music.activity.base.BaseActivity;

import java.util.Arrays;

import sound.effect.equalizer.musicplayer.R;

public class ActivityFaq extends BaseActivity {
    public static int sState;
    public FaqAdapter faqAdapter;

    /**
     * Maps view tags to theme-dependent styling and returns true once a tag is handled. Unknown
     * tags return false, as does "itemTextColor" on a view that is not a TextView.
     */
    @Override
    public final boolean apply(BaseThemeStyle theme, Object tag, View view) {
        if ("faqCardBackground".equals(tag)) {
            // Card background at alpha 0x0D (about 5%), white on dark themes and black on light
            // ones, with 10dp rounded corners.
            view.setBackground(AppUtils.createRoundDrawable(AppUtils.dpToPx(view.getContext(), 10.0F), !theme.isLightTheme() ? 0x0DFFFFFF : 0x0D000000));
            return true;
        }
        if ("faqAnswerText".equals(tag)) {
            ((TextView) view).setTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 153));
            return true;
        }
        if ("faqIcon".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            return true;
        }
        if ("faqHelpfulBtn".equals(tag)) {
            // A 48dp rounded fill with a ripple; the fill and ripple alphas switch between light
            // and dark themes.
            view.setBackground(AppUtils.createRippleRoundDrawable(AppUtils.dpToPx(view.getContext(), 48.0F), !theme.isLightTheme() ? 0x1AFFFFFF : 0x0D000000, theme.isLightTheme() ? 0x1A000000 : 0x33FFFFFF));
            return true;
        }
        if ("faqOutlineBtn".equals(tag)) {
            // A radius of 1000 gives a pill shape at ordinary button sizes; the outline is 1.5dp
            // and both outline and text use the theme color.
            view.setBackground(AppUtils.createStrokedRipple(1000, AppUtils.dpToPx(view.getContext(), 1.5F), theme.getColorValue(), 0, theme.getRippleColor()));
            ((TextView) view).setTextColor(theme.getColorValue());
            return true;
        }
        if ("toolbar".equals(tag)) {
            app.util2.AppUtils.applyToolbarTheme((Toolbar) view, theme, false);
            return true;
        }
        // The disabled fill is the theme color at alpha 77 (about 30%); text is white when enabled
        // and 50% white when disabled.
        if ("buttonConfirm".equals(tag)) {
            // Normal state with ripple, disabled state at reduced alpha
            view.setBackground(AppUtils.createEnableStateDrawable(AppUtils.createRippleRoundDrawable(1000.0F, theme.getColorValue(), 0x33FFFFFF), AppUtils.createRoundDrawable(1000.0F, ColorUtils.setAlphaComponent(theme.getColorValue(), 77))));
            ((TextView) view).setTextColor(AppUtils.createEnabledColorStates(0xFFFFFFFF, 0x80FFFFFF));
            return true;
        }
        if ("itemTextColor".equals(tag) && view instanceof TextView) {
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // The toolbar is looked up through Utils.findChildView with the status-bar space and
        // toolbar ids. Navigation uses FaqClickListener mode 0 and the feedback button uses mode
        // 1.
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.faq_status_bar_space, R.id.faq_toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.faq_title);
        toolbar.setNavigationOnClickListener(new FaqClickListener(this, 0));

        view.findViewById(R.id.faq_send_feedback).setOnClickListener(new FaqClickListener(this, 1));

        RecyclerView recyclerView = view.findViewById(R.id.faq_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created only while the field is null, so its items are built once per
        // activity instance.
        if (faqAdapter == null) {
            faqAdapter = new FaqAdapter(getLayoutInflater(), this, this);
            // Nine items numbered 1 to 9, each built with question and answer string resources;
            // the extra int arrays and trailing numbers are passed to FaqItem as given.
            faqAdapter.setItems(Arrays.asList(
                    new FaqItem(new int[]{R.string.faq_q_download_bold_1, R.string.faq_q_download_bold_2}, 1,
                            R.string.faq_q_download, R.string.faq_a_download),
                    new FaqItem(2, R.string.faq_q_stop_playing, R.string.faq_a_stop_playing_1,
                            R.string.faq_a_stop_playing_2, null, 1),
                    new FaqItem(new int[]{R.string.faq_q_lyrics_bold}, 3, R.string.faq_q_lyrics, R.string.faq_a_lyrics),
                    new FaqItem(4, R.string.faq_q_hide_files, R.string.faq_a_hide_files, 0,
                            new int[]{R.string.hidden_folders}, 3),
                    new FaqItem(null, 5, R.string.faq_q_shuffle_partial, R.string.faq_a_shuffle_partial),
                    new FaqItem(new int[]{R.string.faq_q_play_mode_bold}, 6, R.string.faq_q_play_mode,
                            R.string.faq_a_play_mode),
                    new FaqItem(7, R.string.faq_q_songs_not_displayed, R.string.faq_a_songs_not_displayed_1,
                            R.string.faq_a_songs_not_displayed_2, new int[]{R.string.faq_q_songs_not_displayed_bold}, 2),
                    new FaqItem(new int[]{R.string.faq_q_restore_deleted_bold_1, R.string.faq_q_restore_deleted_bold_2}, 8,
                            R.string.faq_q_restore_deleted, R.string.faq_a_restore_deleted),
                    new FaqItem(new int[]{R.string.faq_q_transfer_bold}, 9, R.string.faq_q_transfer,
                            R.string.faq_a_transfer)));
        }
        recyclerView.setAdapter(faqAdapter);

    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public final void onRefresh() {
        // The null check covers a call that arrives before initView has created the adapter.
        if (faqAdapter != null) {
            faqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onThemeChanged(BaseThemeStyle style) {
        // Base theming runs first, then every row is rebound.
        super.onThemeChanged(style);
        if (faqAdapter != null) {
            faqAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground.
        if (faqAdapter != null) {
            faqAdapter.notifyDataSetChanged();
        }
    }
}
