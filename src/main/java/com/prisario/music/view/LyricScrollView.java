/*
 * A ScrollView that can cap its own height and, when a dispatch listener is set, asks the owning
 * LrcNetSaveDialog to stop intercepting while a gesture is under way so the scroll view keeps it.
 * The listener must be a CallbackAdapter whose target is an LrcNetSaveDialog, since
 * dispatchTouchEvent casts it to both. Scrolling itself is left to ScrollView, which gets every
 * event after the flag is updated.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.gift.CallbackAdapter;
import app.ui.dialog.BottomSheetDialogFragment;
import app.dialog.LrcNetSaveDialog;

public class LyricScrollView extends ScrollView {
    /**
     * Zero or less means no cap; only setMaxHeight changes it.
     */
    public int maxHeight;
    public OnDispatchTouchListener dispatchTouchListener;

    public LyricScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        OnDispatchTouchListener getDispatchTouch = this.dispatchTouchListener;
        if (getDispatchTouch != null) {
            // The dialog is looked up again on every event, so a new listener takes effect on the
            // next event.
            BottomSheetDialogFragment dialog = (LrcNetSaveDialog) ((CallbackAdapter) getDispatchTouch).target;
            // The sheet stops taking the gesture on down and takes it again on up or cancel. Cancel is included so the flag
            // is not left set when a parent takes over the gesture. Move events leave it
            // unchanged.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                dialog.requestDisallowIntercept(true);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                dialog.requestDisallowIntercept(false);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public LyricScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setOnDispatchTouchListener(OnDispatchTouchListener onDispatchTouchListener) {
        this.dispatchTouchListener = onDispatchTouchListener;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        // Only the size is replaced; the measure mode is kept. Example: maxHeight 300 with an
        // offered 500 gives 300 in the same mode, while an offered 200 stays 200.
        if (!(this.maxHeight <= 0 || (height = MeasureSpec.getSize(heightMeasureSpec)) <= this.maxHeight)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
