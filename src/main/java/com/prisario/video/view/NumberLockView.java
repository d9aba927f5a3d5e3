/*
 * Builds a keypad of four rows and three columns in code and collects up to four digits in input.
 * Each accepted key press updates input and reports the new length to the listener. The fourth
 * digit locks the keypad and posts a delayed task, and NumberPwdView.reset() empties input and
 * unlocks the keypad again.
 */
package com.prisario.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.equalizer.BackgroundTask;

import password.PasswordListener;

/**
 * Number keypad of the private video lock: 1 to 9, 0 and a delete key. Once four digits are typed
 * the entry is handed to the listener a moment later (BackgroundTask kind 27).
 */
public class NumberLockView extends LinearLayout {
    public static final int LENGTH = 4;
    public final StringBuilder input = new StringBuilder();
    public PasswordListener listener;
    public boolean canClick = true;

    public NumberLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Index 9 is left blank and gets no click listener; the last key deletes.
        String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B" };
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                String key = keys[row * 3 + col];
                TextView button = new TextView(context);
                button.setText(key);
                button.setTextSize(24);
                button.setGravity(Gravity.CENTER);
                // the theme gives the keys the colour of list text
                button.setTag("itemTextColor");
                button.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
                if (!key.isEmpty()) {
                    button.setOnClickListener(v -> onKey(key));
                }
                // Zero width with weight 1 splits each row into three equal columns.
                line.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
    }

    public void setOnCompleteListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void onKey(String key) {
        if (!canClick) {
            return;
        }
        // Delete on an empty entry still reports length 0 to the listener, while a fifth digit
        // returns before any report.
        if ("\u232B".equals(key)) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < LENGTH) {
            input.append(key);
        } else {
            return;
        }
        if (listener != null) {
            // For the keys 1, 2, 3 and then delete, the listener hears 1, 2, 3 and 2.
            listener.onDigitEntered(input.length());
            if (input.length() == LENGTH) {
                // Locking needs a listener: with none set, the four digits are kept, the keys stay
                // active, nothing is posted, and later digits are dropped by the length check.
                canClick = false;
                postDelayed(new BackgroundTask(this, 27), 100L);
            }
        }
    }
}
