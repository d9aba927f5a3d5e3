/*
 * Draws NumberLockView.LENGTH dots in a centred row and fills the first count of them. The count
 * is pushed in from outside rather than read from the keypad.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The four dots above the number keypad, filled for each digit typed. reset() also clears and
 * re-opens the keypad it watches.
 */
public class NumberPwdView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public NumberLockView lockView;
    public int count;

    public NumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width only shows on the outlined, empty dots.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setLockView(NumberLockView lockView) {
        this.lockView = lockView;
    }

    public void refreshIndicators(int count) {
        setInputState(count);
    }

    /**
     * Shows count filled dots without touching the keypad.
     */
    public void setInputState(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * Clears the linked keypad's digits and unlocks it before emptying the dots, so a new entry
     * can start.
     */
    public void reset() {
        if (lockView != null) {
            lockView.input.setLength(0);
            lockView.setCanClick(true);
        }
        setInputState(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 6 * density;
        float gap = 24 * density;
        // Centres the row: at density 1 and width 200, the span is 72 and the dots sit at x 64,
        // 88, 112 and 136.
        float start = (getWidth() - gap * (NumberLockView.LENGTH - 1)) / 2;
        for (int i = 0; i < NumberLockView.LENGTH; i++) {
            paint.setStyle(i < count ? Paint.Style.FILL : Paint.Style.STROKE);
            // Typed dots are filled blue; the others are grey outlines.
            paint.setColor(i < count ? 0xFF3D7BF7 : 0xFF9E9E9E);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
