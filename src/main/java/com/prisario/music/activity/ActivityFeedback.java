/*
 * Hosts a feedback form where the user picks tags, types a message and adds attachments before
 * submitting. initView builds the toolbar, the tag chips, the input field and a horizontal
 * attachment list. It creates the FeedbackInfo and AttachmentAdapter only while they are still
 * null, so later calls reuse them. onOrientationChanged re-inflates the layout, runs initView and
 * applySkin again, and puts the typed text back. apply styles views by their tag string, and
 * onActivityResult hands a picked attachment to the IO executor together with resultHandler.
 */
package com.prisario.music.activity;

import app.task.TagSelectListener;
import app.task.ThemeAttrApplier;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.FeedbackTagCloud;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gift.CallbackAdapter;
import app.util.AppUtils;
import app.util.LayoutListener;
import app.util.Logger;

import app.adapter.AttachmentAdapter;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.music.activity.base.BaseActivity;

import app.feedback.FeedbackInfo;

import app.lyric.FeedbackClickListener;

import task.LoadResult;

import app.callback.AttachmentCallback;

import androidx.core.graphics.ColorUtils;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import app.video.files.EditTextWatcher;

import app.event.progress.BaseThemeStyle;
import app.event.progress.BackgroundTask;

import app.concurrent.ResourceHelper;

import app.ui.dialog.ActionTask;

import app.util4.Utils;

import sound.effect.equalizer.musicplayer.R;

public class ActivityFeedback extends BaseActivity {
    public static int sState;

    /**
     * Created on the first initView and then kept, so the selected tags survive the layout being
     * rebuilt.
     */
    public FeedbackInfo feedbackInfo;
    public EditText inputEdit;
    public TextView submitButton;
    public RecyclerView attachmentRecycler;
    public AttachmentAdapter attachmentAdapter;
    /**
     * Receives the outcome of the attachment work queued in onActivityResult; it is built at
     * construction with this activity.
     */
    public final app.backup.CallbackAdapter resultHandler = new app.backup.CallbackAdapter(this);
    public static final int INITIAL_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public final void onOrientationChanged(boolean orientationChange) {
        // The adapter is detached from the old RecyclerView because initView attaches the same
        // instance to the newly inflated one.
        attachmentRecycler.setAdapter(null);
        // 保存当前反馈文本输入框内容
        Editable input = inputEdit.getText();
        // An empty Bundle, so initView runs without saved state; the kept feedbackInfo and
        // attachmentAdapter carry the data across instead.
        Bundle bundle = new Bundle();
        setContentView(getLayoutInflater().inflate(R.layout.activity_feedback, null));
        initView(rootView, bundle);
        applySkin();
        // The text is restored last, after initView has added inputWatcher to the new field, so
        // the watcher also sees the restored text.
        inputEdit.setText(input);
    }

    /**
     * Returns true when the tag names a view it styled and false otherwise;
     * "activityBackgroundColor" counts as handled only when isFlagA is true, otherwise it falls
     * through to false.
     */
    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View view) {
        int bgColor = -460552;
        if ("activityBackgroundColor".equals(tag)) {
            if (themeStyle.isFlagA()) {
                view.setBackgroundColor(bgColor);
                return true;
            }
        } else if ("toolbar".equals(tag)) {
            app.util2.AppUtils.applyToolbarTheme((Toolbar) view, themeStyle, false);
            return true;
        } else if ("tagItemText".equals(tag)) {
            TextView textView = (TextView) view;
            int textColor = themeStyle.getSizeA();
            // The text colour switches on the checked state, with the theme's text colour as one
            // of the two entries.
            textView.setTextColor(AppUtils.createCheckedColorStates(textColor, -1));
            int radius = AppUtils.dpToPx(view.getContext(), 48.0f);
            int rippleColor = themeStyle.isFlagA() ? 218103808 : 452984831;
            int borderColor = themeStyle.isFlagA() ? 637534208 : 872415231;
            Drawable drawable1 = AppUtils.createRoundRectRipple(radius, rippleColor, borderColor);
            Drawable drawable2 = AppUtils.createRoundRectRipple(radius, themeStyle.getColorValue(), 872415231);
            // Both ripples use a 48dp corner radius and feed a three-state drawable; the colour
            // pair for the first ripple depends on isFlagA, and the second uses the theme colour.
            Drawable bg = AppUtils.createThreeStateDrawable(drawable1, drawable2, null);
            view.setBackground(bg);
            return true;
        } else if ("editBackground".equals(tag)) {
            view.setBackground(AppUtils.createRoundRect(AppUtils.dpToPx(view.getContext(), 12.0f), themeStyle.isFlagA() ? -1 : 452984831));
            return true;
        } else if ("inputEdit".equals(tag)) {
            EditText editText = (EditText) view;
            editText.setTextColor(themeStyle.getSizeA());
            // Hint and highlight reuse the theme colours at alpha 77 of 255, about 30 percent
            // opacity.
            editText.setHintTextColor(ColorUtils.setAlphaComponent(themeStyle.getSizeA(), 77));
            editText.setHighlightColor(ColorUtils.setAlphaComponent(themeStyle.getColorValue(), 77));
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // The enabled state gets a ripple in the theme colour, and the disabled state gets a
            // plain shape in that colour at alpha 77 of 255.
            view.setBackground(AppUtils.createEnabledDrawable(
                    AppUtils.createRoundRectRipple(1000.0f, themeStyle.getColorValue(), 872415231),
                    AppUtils.createRoundRect(1000.0f, ColorUtils.setAlphaComponent(themeStyle.getColorValue(), 77))));
            ((TextView) view).setTextColor(AppUtils.createEnabledColorStates(-1, -2130706433));
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationOnClickListener(new FeedbackClickListener(this, 0));
        toolbar.inflateMenu(R.menu.menu_faq_entry);
        toolbar.setOnMenuItemClickListener(new CallbackAdapter(this, 20));
        // Built only once; later calls, such as the one from onOrientationChanged, keep the same
        // object and its selectedTags.
        if (feedbackInfo == null) {
            FeedbackInfo info = new FeedbackInfo(this);
            info.appName = getString(R.string.music_player);
            info.versionName = "5.9.7";
            info.authority = getString(R.string.file_provider_name);
            info.email = "feedback@mail.example";
            feedbackInfo = info;
        }
        FeedbackInfo feedback = feedbackInfo;

        FlexboxLayout defaultCheckedTags = view.findViewById(R.id.feedback_tags);
        FlexboxLayout checkedTags = view.findViewById(R.id.feedback_flex_selected_tags);
        // A fresh controller is built on each initView and wired by field assignment to the kept
        // FeedbackInfo and the two newly inflated flex layouts.
        FeedbackTagCloud tagController = new FeedbackTagCloud();
        tagController.theme = new ThemeAttrApplier(0);
        tagController.info = feedback;
        tagController.defaultTags = defaultCheckedTags;
        tagController.selectedLayout = checkedTags;
        tagController.tagViews = new HashMap<>();
        tagController.freeChips = new LinkedList<>();
        tagController.inflater = LayoutInflater.from(checkedTags.getContext());
        // Restore the selection state of every default tag
        for (int i = 0; i < ((ViewGroup) (FlexboxLayout) tagController.defaultTags).getChildCount(); i++) {
            ViewGroup tags = (FlexboxLayout) tagController.defaultTags;
            TextView tagView = (TextView) tags.getChildAt(i);
            String tagText = tagView.getText().toString();
            ((HashMap) tagController.tagViews).put(tagText, LoadResult.create(tagView, null));
            tagView.setSelected(((ArrayList) ((FeedbackInfo) tagController.info).selectedTags).contains(tagText));
            tagView.setOnClickListener(new TagSelectListener(tagController, tagView, tagText));
            if (tagView.isSelected()) {
                // Selected chips are also passed to selectTag; for example, if selectedTags holds
                // "Crash", the chip with that text is marked selected and then handed to
                // selectTag.
                tagController.selectTag(tagText);
            }
        }

        submitButton = view.findViewById(R.id.feedback_submit);
        // The submit button starts disabled each time the view is built, and this method does not
        // enable it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new FeedbackClickListener(this, 1));
        inputEdit = view.findViewById(R.id.feedback_input);
        inputEdit.addTextChangedListener(inputWatcher);
        attachmentRecycler = view.findViewById(R.id.feedback_attachment_recycler);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so attachments scroll sideways.
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        if (this.attachmentAdapter == null) {
            this.attachmentAdapter = new AttachmentAdapter(getLayoutInflater());
            attachmentAdapter.setItems(null);
            attachmentAdapter.listener = attachmentCallback;
        }
        // Reattached on every call, which pairs with the detach in onOrientationChanged.
        attachmentRecycler.setAdapter(this.attachmentAdapter);
        ScrollView scrollView = view.findViewById(R.id.feedback_scroll_view);
        // 最小高度是4行字符的高度
        inputEdit.setMinimumHeight((int) (inputEdit.getTextSize() * 4.0f));
        BackgroundTask layoutTask = new BackgroundTask(4, this, scrollView);
        ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();
        // The layout listener is added only while the observer is alive; otherwise layoutTask is
        // never registered.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new LayoutListener(scrollView, 0, layoutTask));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean debug = Logger.inCompany;
        FeedbackInfo info = feedbackInfo;
        // Only an OK result for request 12309 is processed; any other result code for it is
        // ignored.
        if (requestCode == 12309) {
            if (resultCode == RESULT_OK) {
                // The returned attachment is processed off the main thread
                ResourceHelper.getIoExecutor().execute(new androidx.emoji2.text.TripleTask(info, 3, data, resultHandler));
            }
        } else if (requestCode == 12310) {
            // Request 12310 runs ActionTask whatever the result code.
            runTask(new ActionTask(this));
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Field initializers run at construction, so inputWatcher and attachmentCallback exist before
     * initView reads them, even though they are declared below it.
     */
    public final EditTextWatcher inputWatcher = new EditTextWatcher(this, 1);

    public final AttachmentCallback attachmentCallback = new AttachmentCallback(this, 11);
}
