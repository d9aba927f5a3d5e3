/*
 * Adjusts a lock screen around an animation. kind 0 treats the activity as LockSettingActivity and
 * any other value treats it as LockVerifyActivity. At the start, selected pattern cells are set to
 * state 2, redrawn and locked, or the typed digits are cleared and clicks are blocked. At the end,
 * the pattern is cleared and input re-enabled, or the number view is reset, except that
 * verification keeps input off once failCount is 5.
 */
package video;

import android.view.animation.Animation;

import com.prisario.video.activity.LockSettingActivity;
import com.prisario.video.activity.LockVerifyActivity;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.view.PatternLockView;

import java.util.Iterator;

import lock.PatternCell;

public final class LockAnimationListener implements Animation.AnimationListener {
    /**
     * kind must match the activity's actual class; otherwise the casts in the callbacks throw
     * ClassCastException.
     */
    public final int kind;
    public final VideoBaseActivity activity;

    public LockAnimationListener(VideoBaseActivity activity, int which) {
        this.kind = which;
        this.activity = activity;
    }

    private void onLockSettled(Animation animation) {

    }

    private void onLockReset(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (kind) {
            case 0:
                LockSettingActivity lockSettingActivity = (LockSettingActivity) activity;
                // In pattern mode the pattern is cleared and input re-enabled; otherwise the
                // number view is reset.
                if (lockSettingActivity.patternMode) {
                    lockSettingActivity.patternLockView.clearPattern();
                    lockSettingActivity.patternLockView.inputEnabled = true;
                } else {
                    lockSettingActivity.numberPwdView.reset();
                }
                return;
            default:
                LockVerifyActivity lockVerifyActivity = (LockVerifyActivity) activity;
                if (lockVerifyActivity.usePatternLock) {
                    lockVerifyActivity.patternLockView.clearPattern();
                    // At exactly 5 failures the pattern stays cleared but input remains disabled.
                    if (lockVerifyActivity.failCount != 5) {
                        lockVerifyActivity.patternLockView.inputEnabled = true;
                    }
                } else if (lockVerifyActivity.failCount == 5) {
                    // With 5 failures in number mode, the input state is set to 0 instead of
                    // resetting the view.
                    lockVerifyActivity.numberPwdView.setInputState(0);
                } else {
                    lockVerifyActivity.numberPwdView.reset();
                }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        switch (kind) {
            case 0:
                LockSettingActivity lockSettingActivity = (LockSettingActivity) activity;
                if (lockSettingActivity.patternMode) {
                    PatternLockView patternLockView = lockSettingActivity.patternLockView;
                    // Every selected cell is set to state 2 before postInvalidate, so the next
                    // draw shows them in that state.
                    Iterator iterator = patternLockView.selectedCells.iterator();
                    while (iterator.hasNext()) {
                        ((PatternCell) iterator.next()).state = 2;
                    }
                    patternLockView.postInvalidate();
                    // Input stays disabled until onAnimationEnd turns it back on.
                    lockSettingActivity.patternLockView.inputEnabled = false;
                } else {
                    StringBuilder input = lockSettingActivity.numberLockView.input;
                    // Deleting from 0 to the length empties the view's own buffer in place, so the
                    // view keeps the same StringBuilder.
                    input.delete(0, input.length());
                    // Clicks stay blocked while the animation runs.
                    lockSettingActivity.numberLockView.setCanClick(false);
                }
                return;
            default:
                LockVerifyActivity lockVerifyActivity = (LockVerifyActivity) activity;
                if (lockVerifyActivity.usePatternLock) {
                    // The verify screen gets the same start handling as the setting screen, but
                    // applied to its own views.
                    PatternLockView patternLockView = lockVerifyActivity.patternLockView;
                    Iterator iterator = patternLockView.selectedCells.iterator();
                    while (iterator.hasNext()) {
                        ((PatternCell) iterator.next()).state = 2;
                    }
                    patternLockView.postInvalidate();
                    lockVerifyActivity.patternLockView.inputEnabled = false;
                } else {
                    StringBuilder input = lockVerifyActivity.numberLockView.input;
                    input.delete(0, input.length());
                    lockVerifyActivity.numberLockView.setCanClick(false);
                }
        }
    }
}
