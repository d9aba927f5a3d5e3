/*
 * Either saves a security question and answer or checks an entered answer against the saved one,
 * chosen by the KEY_OPERATION_TYPE extra. In set mode the question can be typed or picked from a
 * popup list, and both values are trimmed, checked for emptiness and stored in shared preferences.
 * In check mode the saved question is shown read-only and only the answer is compared. Both modes
 * finish with RESULT_OK on success, which callers such as the lock verify screen read in
 * onActivityResult; a wrong or empty entry only shows a toast and keeps the screen open.
 */
package com.prisario.video.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.lb.library.AndroidUtil;

import app.video.files.WebViewFactoryAdapter;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.BaseThemeStyle;


import app.util.AppUtils;

public class QuestionActivity extends VideoBaseActivity implements View.OnClickListener {
    public static final String KEY_OPERATION_TYPE = "key_operation_type";
    public static final int OPERATION_SET = 0;
    public static final int OPERATION_CHECK = 1;
    public String[] questionOptions;
    public ArrayAdapter optionAdapter;
    /**
     * Stays OPERATION_SET when the intent or its extra is missing.
     */
    public int operationType = OPERATION_SET;
    public EditText questionEdit;
    public EditText answerEdit;
    /**
     * Built lazily on the first tap of the picker and reused afterwards.
     */
    public PopupWindow questionPopup;

    @Override
    public final boolean applySkin(BaseThemeStyle globalThemeStyle, Object tag, View view) {
        // Views tagged "buttonConfirm" get a pill-shaped background (radius 1000 is far larger
        // than the button) made from a theme-colored ripple and a translucent round rect tinted
        // for light or dark themes. Returning true marks the view as handled; other tags fall
        // through to the base class.
        if ("buttonConfirm".equals(tag)) {
            view.setBackground(AppUtils.createEnabledDrawable(AppUtils.createRoundRectRipple(1000.0F, globalThemeStyle.getColorValue(), 0x33FFFFFF), AppUtils.createRoundRect(1000.0F, globalThemeStyle.isLightTheme() ? 0x26000000 : 0x33FFFFFF)));
            ((TextView) view).setTextColor(AppUtils.createColorStateList(Color.WHITE, 0x80FFFFFF));
            return true;
        }
        return super.applySkin(globalThemeStyle, tag, view);
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        AppUtils.matchStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        app.util2.AppUtils.setupToolbar(mToolbar);
        if (getIntent() != null) {
            operationType = getIntent().getIntExtra(KEY_OPERATION_TYPE, OPERATION_SET);
        }
        questionOptions = getResources().getStringArray(R.array.video_secrecy_question_array);
        FrameLayout questionMore = findViewById(R.id.question_more);
        questionMore.setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        TextView secrecyText = findViewById(R.id.secrecy_text);
        questionEdit = findViewById(R.id.question_edit);
        answerEdit = findViewById(R.id.answer_edit);
        // Check mode shows the saved question (empty if none) as read-only text and hides the
        // picker.
        if (operationType == OPERATION_CHECK) {
            mToolbar.setTitle(R.string.video_secrecy_verify);
            secrecyText.setText(R.string.video_secrecy_tip_1);
            questionEdit.setText(((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_security_question", ""));
            questionEdit.setEnabled(false);
            questionEdit.setFocusable(false);
            questionMore.setVisibility(View.GONE);
        } else {
            mToolbar.setTitle(R.string.video_secrecy_setting);
            // Set mode pre-fills the question with a default string resource that the user may
            // edit or replace.
            questionEdit.setText(R.string.video_secrecy_0);
            secrecyText.setText(R.string.video_secrecy_tip_0);

        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.video_activity_question;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.question_more) {
            // Hides the keyboard so it does not cover the dropdown.
            AppUtils.hideKeyboard(questionEdit, this);
            if (questionPopup == null) {
                ListView listView = new ListView(this);
                optionAdapter = new ArrayAdapter(this, R.layout.video_activity_question_item, questionOptions);
                listView.setAdapter(optionAdapter);
                listView.setDividerHeight(0);
                // The width matches the question field as measured when the popup is first built.
                // The final true makes the popup focusable, so a back press or an outside touch
                // dismisses it.
                questionPopup = new PopupWindow(listView, questionEdit.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                questionPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                questionPopup.setTouchable(true);
                questionPopup.setOutsideTouchable(true);
                // Undoes the 0.8 dimming applied each time the popup is shown.
                questionPopup.setOnDismissListener(() -> {
                    Window window1 = getWindow();
                    WindowManager.LayoutParams params1 = window1.getAttributes();
                    params1.alpha = 1f;
                    window1.setAttributes(params1);
                });
                listView.setOnItemClickListener((parent, view, position, id1) -> {
                    questionEdit.setText((String) optionAdapter.getItem(position));
                    questionPopup.dismiss();
                });
            }
            // Dims the whole window while the list is open.
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 0.8f;
            window.setAttributes(params);
            questionPopup.showAsDropDown(questionEdit);
        } else if (id == R.id.btnOk) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            String question = questionEdit.getText().toString().trim();
            String answer = answerEdit.getText().toString().trim();
            if (operationType == OPERATION_CHECK) {
                // If no answer was saved this is null, and equals(null) is false, so the check
                // fails with a toast.
                String correctAnswer = ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).getString("key_security_answer", null);
                if (TextUtils.isEmpty(answer)) {
                    AppUtils.showLongToast(this, R.string.video_input_error);
                    return;
                }
                // The comparison is exact and case-sensitive against the trimmed input.
                if (answer.equals(correctAnswer)) {
                    setResult(RESULT_OK);
                    AndroidUtil.end(this);
                } else {
                    AppUtils.showLongToast(this, R.string.video_secrecy_failed);
                }
            } else if (operationType == OPERATION_SET) {
                // Both the question and the answer must be non-empty before anything is saved.
                if (TextUtils.isEmpty(question)) {
                    AppUtils.showLongToast(this, R.string.video_input_error);
                    return;
                }
                if (TextUtils.isEmpty(answer)) {
                    AppUtils.showLongToast(this, R.string.video_input_error);
                    return;
                }
                // The toast is shown before the two values are written with separate apply calls.
                AppUtils.showLongToast(this, R.string.video_secrecy_successed);

                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_security_question", question).apply();
                ((SharedPreferences) WebViewFactoryAdapter.getInstance().delegate).edit().putString("key_security_answer", answer).apply();
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            }
        }
    }
}
