/*
 * Tracks a finger over a 3 by 3 grid of PatternCell objects. It marks each free cell the finger
 * comes close to and keeps the marked cells in selectedCells, in the order they were crossed. A
 * touch down clears the previous pattern and calls showCheckHint, each move adds cells, and
 * lifting the finger reports the result. Drawing joins the selected cells in order and trails a
 * line to the last touch point, while the cell states pick the colours.
 */
package com.prisario.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import lock.LockListener;
import lock.PatternCell;

/**
 * Three by three pattern lock. A drawn pattern of four cells or more goes to the listener as the
 * cell indices in order ("0124"); a shorter one is reported as too short. Cell state 0 is free,
 * 1 selected and 2 wrong (set by the shake animation).
 */
public class PatternLockView extends View {
    public final PatternCell[] cells = new PatternCell[9];
    public final ArrayList<PatternCell> selectedCells = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LockListener listener;
    public boolean inputEnabled = true;
    /**
     * The last touch position, kept for the line drawn from the newest cell to the finger.
     */
    public float touchX, touchY;

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 9; i++) {
            cells[i] = new PatternCell();
        }
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnCompleteListener(LockListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        for (PatternCell cell : cells) {
            cell.state = 0;
        }
        selectedCells.clear();
        invalidate();
    }

    public float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    public float centerX(int index) {
        // The grid is a square on the smaller side, centred in the view. For a 300 by 360 view,
        // cells are 100, the grid starts 30 down, and cell 5 (column 2, row 1) is centred at 250,
        // 180.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
    }

    public float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Asks for a height equal to the width, so the view is square when the parent's height
        // spec allows it.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false while disabled leaves the touch unconsumed.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.showCheckHint();
                }
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                selectAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                finishPattern();
                break;
            default:
                break;
        }
        // Redrawing on every event keeps the trailing line under the finger.
        invalidate();
        return true;
    }

    public void selectAt(float x, float y) {
        // A touch within a third of a cell from a centre selects that cell. Only free cells can be
        // picked, so each cell joins at most once, and cells passed over between two touch samples
        // are not filled in.
        float radius = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            PatternCell cell = cells[i];
            if (cell.state == 0 && Math.hypot(x - centerX(i), y - centerY(i)) < radius) {
                cell.state = 1;
                selectedCells.add(cell);
            }
        }
    }

    public void finishPattern() {
        if (selectedCells.isEmpty() || listener == null) {
            return;
        }
        // Fewer than four cells are reported only by their count, and no string is built; with no
        // listener, even a long pattern is dropped.
        if (selectedCells.size() < 4) {
            listener.onPatternTooShort(selectedCells.size());
            return;
        }
        StringBuilder password = new StringBuilder();
        for (PatternCell cell : selectedCells) {
            // Indices 0 to 8 take one digit each, so the string's length equals the cell count.
            password.append(indexOf(cell));
        }
        listener.onInput(password.toString());
    }

    public int indexOf(PatternCell cell) {
        for (int i = 0; i < 9; i++) {
            if (cells[i] == cell) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float radius = cellSize() / 8;
        // Only the first selected cell's state decides whether the pattern is drawn as wrong, in
        // red.
        boolean wrong = !selectedCells.isEmpty() && selectedCells.get(0).state == 2;
        int lineColor = wrong ? 0xFFF44336 : 0xFF3D7BF7;
        paint.setColor(lineColor);
        for (int i = 1; i < selectedCells.size(); i++) {
            int from = indexOf(selectedCells.get(i - 1));
            int to = indexOf(selectedCells.get(i));
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (inputEnabled && !wrong && !selectedCells.isEmpty()) {
            int last = indexOf(selectedCells.get(selectedCells.size() - 1));
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        for (int i = 0; i < 9; i++) {
            int state = cells[i].state;
            paint.setColor(state == 0 ? 0xFF9E9E9E : lineColor);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
    }
}
