package com.prisario.music.view;

/**
 * Run once the step bar is laid out: pads the label row so that its content spans exactly the
 * step bar's track, which puts each label under its step point.
 */
public final class StepSeekBarSetupTask implements Runnable {
    public final StepSeekBarTextView textView;
    public final StepSeekBar stepSeekBar;

    public StepSeekBarSetupTask(StepSeekBarTextView textView, StepSeekBar stepSeekBar) {
        this.textView = textView;
        this.stepSeekBar = stepSeekBar;
    }

    @Override
    public void run() {
        int[] barOnScreen = new int[2];
        int[] textOnScreen = new int[2];
        stepSeekBar.getLocationOnScreen(barOnScreen);
        textView.getLocationOnScreen(textOnScreen);
        int trackLeft = barOnScreen[0] + stepSeekBar.trackBounds.left;
        int trackRight = barOnScreen[0] + stepSeekBar.trackBounds.right;
        int left = Math.max(0, trackLeft - textOnScreen[0]);
        int right = Math.max(0, textOnScreen[0] + textView.getWidth() - trackRight);
        textView.setPadding(left, textView.getPaddingTop(), right, textView.getPaddingBottom());
    }
}
