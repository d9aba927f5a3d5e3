package com.prisario.music.model.soundclip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.audio.LogUtils;

import audio.OnInputTimeChangedListener;

/**
 * The audio editor's start and end time field, shown as mm:ss.SSS. A typed time is read when
 * editing finishes (done key or focus lost), kept within the min and max time, and handed to the
 * listener.
 */
public class TimeEditText extends EditText implements LogUtils, TextView.OnEditorActionListener {
    public boolean editing;
    public int minTime;
    public int maxTime = Integer.MAX_VALUE;
    public OnInputTimeChangedListener inputTimeChangedListener;

    public TimeEditText(Context context) {
        this(context, null);
    }

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(this);
    }

    /** 75250 ms gives "01:15.250". */
    public static String format(int msec) {
        return String.format(java.util.Locale.US, "%02d:%02d.%03d", msec / 60000, msec / 1000 % 60, msec % 1000);
    }

    /** Reads "mm:ss.SSS", "ss.SSS" or "ss"; -1 when the text is no time. */
    public static int parse(String text) {
        try {
            String[] parts = text.trim().split(":");
            double seconds = Double.parseDouble(parts[parts.length - 1]);
            int minutes = parts.length > 1 ? Integer.parseInt(parts[parts.length - 2].trim()) : 0;
            return (int) Math.round((minutes * 60 + seconds) * 1000);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        this.inputTimeChangedListener = listener;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            editing = true;
        } else if (editing) {
            finishEditing();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            finishEditing();
            return true;
        }
        return false;
    }

    /**
     * Ends the edit: a time that can't be read is dropped, any other is clamped and handed on.
     */
    public void finishEditing() {
        editing = false;
        int msec = parse(getText().toString());
        if (msec < 0) {
            return;
        }
        msec = Math.max(minTime, Math.min(maxTime, msec));
        if (inputTimeChangedListener != null) {
            inputTimeChangedListener.onInputTimeChanged(this, msec);
        }
    }
}
