/*
 * Runs the sleep timer screen. It offers preset durations (off, 10, 20, 30, 60 and 90 minutes) and
 * a custom minute field, with exactly one check mark shown at a time, plus after-timer options
 * stored in Preferences. Picking an option only updates selectedMinutes and timerChanged. The
 * SleepTimer singleton is written when the user leaves through back or the toolbar arrow. The
 * activity registers as a SleepTimer listener in initView and is removed in onDestroy; when the
 * timer reports its end, the selection returns to off without counting as a change.
 */
package com.prisario.music.activity;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.lyric.SleepEditorActionListener;
import callback.SleepOperationListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;
import com.lb.library.AndroidUtil;

import app.dialog3.ListDialogBuilder;
import app.dialog3.ViewDialog;

import app.util2.AppUtils;
import app.util2.Preferences;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.player3.PlayerManager;
import app.player3.SleepTimer;
import app.player3.SleepTimerListener;

import sound.effect.equalizer.musicplayer.R;

import app.event.progress.BaseThemeStyle;


import app.util4.Utils;

public class ActivitySleep extends BaseActivity implements View.OnClickListener, TextWatcher, SleepTimerListener {
    public static int sState;
    public static final int DEFAULT_MODE = 0;
    /**
     * 是否已更改定时
     */
    public boolean timerChanged;
    /**
     * When true, the next listener callback is swallowed once and the flag resets.
     */
    public boolean skipNextCallback;
    /**
     * Minutes shown as selected. Zero or less means off; a value other than a preset selects the
     * custom row.
     */
    public int selectedMinutes;

    public SelectBox operationSelect;
    public TextView operationText;

    public ImageView itemCloseCheck;
    public ImageView item10Check;
    public ImageView item20Check;
    public ImageView item30Check;
    public ImageView item60Check;
    public ImageView item90Check;
    public ImageView itemCustomCheck;

    public EditText customEdit;

    @Override
    public final boolean apply(BaseThemeStyle themeStyle, Object tag, View skinTarget) {
        if ("sleepDividerColor".equals(tag)) {
            // Dividers get black on light themes and white on dark ones, both with alpha 0x0D,
            // about 5% opaque.
            skinTarget.setBackgroundColor(themeStyle.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF);
            return true;
        } else if ("sleepContent".equals(tag)) {
            int color = themeStyle.getColor();
            // Content panels get a background in the theme color with 4dp rounded corners.
            int cornerRadius = app.util.AppUtils.dpToPx(this, 4);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(cornerRadius);
            skinTarget.setBackground(drawable);
            return true;
        } else if ("sleepEditText".equals(tag)) {
            ((EditText) skinTarget).setTextColor(themeStyle.getTextColorPrimary());
            ((EditText) skinTarget).setHintTextColor(themeStyle.getSecondaryTextColor());
            // Multiplies the field's background drawable by the primary text color, so its
            // underline follows the theme.
            skinTarget.getBackground().setColorFilter(new LightingColorFilter(themeStyle.getTextColorPrimary(), 1));
            return true;
        }
        return false;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        SleepTimer sleepManager = SleepTimer.getInstance();
        // While the timer has not ended (state 2), the remaining time is truncated to whole
        // minutes: 1,530,000 ms gives 25. An ended timer shows as off.
        selectedMinutes = sleepManager.state != 2 ? (int) (sleepManager.remainingTime / TimeUnit.MINUTES.toMillis(1)) : 0;

        Toolbar toolbar = (Toolbar) Utils.findChildView(view, R.id.status_bar_space, R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.sleep_timer);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // 选项点击事件
        View closeItem = findViewById(R.id.sleep_item_close);
        itemCloseCheck = closeItem.findViewById(R.id.sleep_item_close_check);
        closeItem.setOnClickListener(this);

        View item10 = findViewById(R.id.sleep_item_10);
        item10Check = item10.findViewById(R.id.sleep_item_10_check);
        item10.setOnClickListener(this);

        View item20 = findViewById(R.id.sleep_item_20);
        item20Check = item20.findViewById(R.id.sleep_item_20_check);
        item20.setOnClickListener(this);

        View item30 = findViewById(R.id.sleep_item_30);
        item30Check = item30.findViewById(R.id.sleep_item_30_check);
        item30.setOnClickListener(this);

        View item60 = findViewById(R.id.sleep_item_60);
        item60Check = item60.findViewById(R.id.sleep_item_60_check);
        item60.setOnClickListener(this);

        View item90 = findViewById(R.id.sleep_item_90);
        item90Check = item90.findViewById(R.id.sleep_item_90_check);
        item90.setOnClickListener(this);

        View customItem = findViewById(R.id.sleep_item_custom);
        itemCustomCheck = customItem.findViewById(R.id.sleep_item_custom_check);
        customEdit = customItem.findViewById(R.id.sleep_item_custom_edit);
        customEdit.setOnEditorActionListener(new SleepEditorActionListener(this, 1));
        customItem.setOnClickListener(this);

        // The check mark is placed first, so the custom field can show the running custom value.
        // Otherwise the field shows the last saved custom value, or 15 when none has been saved.
        updateCheckedItem();
        if (itemCustomCheck.isSelected()) {
            customEdit.setText(String.valueOf(selectedMinutes));
        } else {
            customEdit.setText(String.valueOf(Preferences.getInstance().getInt("sleep_time", 15)));
        }
        // Attached only after the initial setText, so filling the field here neither marks a
        // change nor moves the check mark.
        customEdit.addTextChangedListener(this);
        // Four characters allow at most 9999 minutes.
        app.util.AppUtils.setMaxLength(customEdit, 4);

        // 结束后运行
        findViewById(R.id.sleep_item_operation_1).setOnClickListener(this);
        findViewById(R.id.sleep_item_operation_2).setOnClickListener(this);

        operationText = findViewById(R.id.sleep_item_operation_text);
        operationSelect = findViewById(R.id.sleep_item_operation_select);
        operationSelect.setOnClickListener(this);
        // The stored value 0 means stop playing; any other value, including the default 1, means
        // exit the player.
        if (Preferences.getInstance().getInt("preference_after_timer_operation", 1) == 0) {
            operationText.setText(R.string.sleep_stop_playing);
        } else {
            operationText.setText(R.string.sleep_exit_player);
        }
        operationSelect.setSelected(Preferences.getInstance().getBoolean("preference_timer_after_play", false));
        // 监听
        ArrayList listeners = SleepTimer.getInstance().listeners;
        // The contains check keeps a second initView from registering the same activity twice.
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_sleep;
    }

    @Override
    public final void onSleepStateChanged(int state, long remainingTime) {
        if (skipNextCallback) {
            skipNextCallback = false;
            return;
        }
        // state 2: the timer has ended
        if (state != 2) {
            return;
        }
        // Resets to off without setting timerChanged, so leaving the screen afterwards does not
        // write the timer again.
        selectedMinutes = 0;
        timerChanged = false;
        updateCheckedItem();
    }

    /**
     * Clears all seven check marks; every path that sets a mark calls this first.
     */
    public final void resetCheckedItems() {
        itemCloseCheck.setSelected(false);
        item10Check.setSelected(false);
        item20Check.setSelected(false);
        item30Check.setSelected(false);
        item60Check.setSelected(false);
        item90Check.setSelected(false);
        itemCustomCheck.setSelected(false);
    }

    /**
     * Maps selectedMinutes to one row. For example, 45 matches no preset and selects the custom
     * row.
     */
    public final void updateCheckedItem() {
        resetCheckedItems();
        if (selectedMinutes <= 0) {
            itemCloseCheck.setSelected(true);
        } else if (selectedMinutes == 10) {
            item10Check.setSelected(true);
        } else if (selectedMinutes == 20) {
            item20Check.setSelected(true);
        } else if (selectedMinutes == 30) {
            item30Check.setSelected(true);
        } else if (selectedMinutes == 60) {
            item60Check.setSelected(true);
        } else if (selectedMinutes == 90) {
            item90Check.setSelected(true);
        } else {
            itemCustomCheck.setSelected(true);
        }
    }

    @Override
    public final void onBackPressed() {
        // Without a change, the timer is left untouched and the screen just closes.
        if (timerChanged) {
            int minutes;
            if (itemCustomCheck.isSelected()) {
                // The trimmed text is parsed with -1 as the fallback. Empty, non-numeric or
                // non-positive input shows an error toast and returns, keeping the screen open; a
                // positive value is saved as sleep_time.
                minutes = app.util.AppUtils.parseIntOr(-1, app.util.AppUtils.getTrimmedText(customEdit, false));
                if (minutes > 0) {
                    Preferences.getInstance().putInt(minutes, "sleep_time");
                } else {
                    app.util.AppUtils.showLongToast(this, R.string.input_error);
                    return;
                }
            } else {
                minutes = selectedMinutes;
            }
            SleepTimer sleepManager = SleepTimer.getInstance();
            // Converts whole minutes to milliseconds; 30 becomes 1,800,000.
            long remainingTime = TimeUnit.MINUTES.toMillis(minutes);
            sleepManager.remainingTime = remainingTime;
            if (sleepManager.remainingTime <= 0) {
                app.util.AppUtils.showLongToast(this, R.string.sleep_close);
            } else {
                long min = sleepManager.remainingTime / TimeUnit.MINUTES.toMillis(1);
                // point is the leftover seconds as hundredths of a minute. For example, 90,000 ms
                // gives min 1 and 30 s, so 30 / 60 * 100 = 50 and the toast shows 1.50. Whole
                // minutes give point 0 and show just the number.
                long point = (long) ((((sleepManager.remainingTime / 1000) % 60 / 60.0f)) * 100);
                StringBuilder builder = new StringBuilder().append(min);
                if (point > 0) {
                    builder.append(".").append(point);
                }
                app.util.AppUtils.showToastMessage(this, getString(R.string.sleep_mode_tips, builder.toString()));
            }
            // 启动定时器
            if (sleepManager.remainingTime <= 0) {
                // Off cancels through PlayerManager and drops any pending message 0 on the timer's
                // handler. Listeners get state 2 only if the timer had not already ended, which
                // avoids a duplicate end notice.
                PlayerManager.getInstance().cancelSleepTimer();
                sleepManager.mHandler.removeMessages(0);
                if (sleepManager.state != 2) {
                    sleepManager.notifyListeners(2, 0);
                }
            } else {
                // endTime uses elapsedRealtime, which keeps counting while the device sleeps;
                // sending message 0 on the handler starts the timer.
                sleepManager.endTime = SystemClock.elapsedRealtime() + sleepManager.remainingTime;
                sleepManager.mHandler.sendEmptyMessage(0);
            }
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each preset row marks a change and redraws the check marks. The custom row only moves
        // the mark; its value is read from the field when the screen is left.
        if (id == R.id.sleep_item_close) {
            timerChanged = true;
            selectedMinutes = 0;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_10) {
            timerChanged = true;
            selectedMinutes = 10;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_20) {
            timerChanged = true;
            selectedMinutes = 20;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_30) {
            timerChanged = true;
            selectedMinutes = 30;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_60) {
            timerChanged = true;
            selectedMinutes = 60;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_90) {
            timerChanged = true;
            selectedMinutes = 90;
            updateCheckedItem();
        } else if (id == R.id.sleep_item_custom) {
            timerChanged = true;
            resetCheckedItems();
            itemCustomCheck.setSelected(true);
        } else if (id == R.id.sleep_item_operation_1) {
            if (app.util.AppUtils.allowAction()) {
                ArrayList<String> positionList = new ArrayList<>(2);
                positionList.add(getString(R.string.sleep_stop_playing));
                positionList.add(getString(R.string.sleep_exit_player));
                ListDialogBuilder dialogBuilder = AppUtils.createListDialogConfig(this);
                dialogBuilder.items = positionList;
                // Dialog indexes follow the list order, 0 for stop playing and 1 for exit,
                // matching how initView reads the same preference.
                dialogBuilder.selectedIndex = Preferences.getInstance().getInt("preference_after_timer_operation", 1);
                dialogBuilder.listener = new SleepOperationListener(0, this);
                ViewDialog.showList(this, dialogBuilder);
            }
        } else if (id == R.id.sleep_item_operation_2 || id == R.id.sleep_item_operation_select) {
            // Toggles the stored flag. Turning it off also clears PlayerManager.sleepTimerOn and
            // stops the timer, but only when that flag was set.
            boolean selected = !operationSelect.isSelected();
            operationSelect.setSelected(selected);
            Preferences.getInstance().putBoolean("preference_timer_after_play", selected);
            if (!selected) {
                PlayerManager instance = PlayerManager.getInstance();
                if (instance.sleepTimerOn) {
                    instance.sleepTimerOn = false;
                    SleepTimer.getInstance().stopSleepTimer();
                }
            }
        }
    }

    /**
     * Removes this activity from the singleton's listener list before the base teardown, so the
     * timer stops calling back into a destroyed screen.
     */
    @Override
    public final void onDestroy() {
        // 取消监听
        SleepTimer.getInstance().listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the custom field moves the check mark to the custom row and marks the timer
        // as changed.
        resetCheckedItems();
        itemCustomCheck.setSelected(true);
        if (!timerChanged) {
            timerChanged = true;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
